/*
 * Tests the about screen after opening it from MainActivity's drawer through ScreenTestSupport. It
 * covers the shown version and the privacy link, then the update check in its three outcomes: up
 * to date, a newer version, and failure. Every check goes through the check helper, which also
 * asserts that the button is locked while the check runs and unlocked afterwards. Tests that
 * change the server's version data restore it in a finally block, so later tests see the original.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The about screen, opened from MainActivity's drawer: version, privacy link, update check. */
@RunWith(RobolectricTestRunner.class)
public class HakkindaTest {
    @BeforeClass
    public static void server() throws Exception { TestSupport.startServer(); }
    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
    }

    /**
     * An instance field, and JUnit creates a new test instance per test, so each test gets its own
     * screens.
     */
    private final ScreenTestSupport screens = new ScreenTestSupport();

    private Hakkinda openFromDrawer() throws Exception {
        screens.startMain();
        return screens.open(R.id.nav_item_hakkinda, Hakkinda.class);
    }

    /** Taps "check for updates": the button is locked while the check runs and freed after. */
    private static void check(Hakkinda about) throws Exception {
        Button button = about.findViewById(R.id.hakkinda_guncel_kontrol_et_btn);
        button.performClick();
        // Read right after the click and before settle, because the button is disabled and shows
        // the in-progress text only while the check is pending.
        assertFalse(button.isEnabled());
        assertEquals(about.getString(R.string.mtn_actvty_hakkinda_kontrol_ediliyor), button.getText().toString());
        TestSupport.settle();
        assertTrue(button.isEnabled());
        assertEquals(about.getString(R.string.mtn_actvty_hakkinda_guncelleme_kontrol_et), button.getText().toString());
    }

    @Test
    public void versionPrivacyAndAnUpToDateCheck() throws Exception {
        // The stand-in's version.json names 87, the version this build is.
        Hakkinda about = openFromDrawer();
        assertEquals("V 87 Altostratus ?", ((TextView) about.findViewById(R.id.hakkinda_versiyon_text)).getText().toString());
        about.findViewById(R.id.privacy_btn).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://weatherapp.example/app_privacy/", privacy.getDataString());
        // Kept so that assertSame can prove an up-to-date result shows no new dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        check(about);
        assertEquals(about.getString(R.string.mtn_actvty_hakkinda_uygulama_guncel), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        about.onBackPressed();
        // Back on the main screen after the about screen closes, main keeps running.
        screens.returnToMain(about);
        assertFalse(screens.main.isFinishing());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndTheAppCloses() throws Exception {
        Hakkinda about = openFromDrawer();
        // Returns the previous data so the finally block can put it back even if the check fails.
        String old = ScreenTestSupport.standInDataWith("version.json",
                "{\"version_code\": 88, \"release_notes\": \"Rain alerts||Faster maps\"}");
        try {
            check(about);
        } finally {
            ScreenTestSupport.restoreStandInData(old);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals(about.getString(R.string.mtn_actvty_hakkinda_guncelleme_var), shown.getTitle().toString());
        // The notes are split on ||: Rain alerts||Faster maps becomes the lines Rain alerts and
        // Faster maps after the message's own text.
        assertTrue(shown.getMessage().toString().endsWith("\nRain alerts\nFaster maps"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // The store link names this app's package. Accepting closes the about screen, and the main
        // screen too once the test returns to it.
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
        assertTrue(about.isFinishing());
        screens.returnToMain(about);
        assertTrue(screens.main.isFinishing());
    }

    @Test
    public void failedChecksSayWhy() throws Exception {
        Hakkinda about = openFromDrawer();
        ConnectivityManager connectivity = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // With no active network, the check stops with the no-internet toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        check(about);
        assertEquals(about.getString(R.string.mtn_actvty_hakkinda_internet_yok), ShadowToast.getTextOfLatestToast());
        // The network is back before the second check, so that check's error toast comes from the
        // version data alone.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        String old = ScreenTestSupport.standInDataWith("version.json", null);
        try {
            check(about);
        } finally {
            ScreenTestSupport.restoreStandInData(old);
        }
        assertEquals(about.getString(R.string.mtn_sctvty_hakkinda_guncelleme_kontrol_hata), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }
}
