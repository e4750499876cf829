/*
 * Drives the Odemeler screen as MainActivity's drawer opens it, and checks that nothing on it can
 * unlock the ad-free state. Each test starts from TestSupport.freshProcess against the server
 * started once for the class. openFromDrawer goes through ScreenTestSupport, which remembers the
 * launch so returnToMain can hand the screen's result back to MainActivity. The last two tests
 * swap in BillingHost, and BillingHost.buy must record the purchase before the screen opens so
 * Play Billing reports it on first query. assertNotAdFree is the shared end check.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import org.joda.time.DateTime;

import java.util.Date;

/**
 * The payments screen, opened from MainActivity's drawer. Play Billing (the real client) finds no
 * store app here and reports billing unavailable; the redeem code goes to the stand-in, which
 * refuses every code: neither may unlock the ad-free state. The products and a purchase's expiry
 * come from the Play Store through BillingHost, with what the test itself bought.
 */
@RunWith(RobolectricTestRunner.class)
public class OdemelerTest {
    /**
     * Runs once before any test of the class, so every test talks to the same server.
     */
    @BeforeClass
    public static void server() throws Exception { TestSupport.startServer(); }
    @Before
    public void fresh() throws Exception {
        // Clears the process state so preferences and purchases written by an earlier test cannot
        // leak into this one.
        TestSupport.freshProcess();
    }

    /**
     * JUnit builds a new instance for each test, so the main activity and launch this holds never
     * carry over between tests.
     */
    private final ScreenTestSupport screens = new ScreenTestSupport();

    /**
     * Settles after the screen is built so billing callbacks posted during its start have landed
     * before any assertion reads the list or the expiry line.
     */
    private Odemeler openFromDrawer() throws Exception {
        screens.startMain();
        Odemeler payments = screens.open(R.id.nav_item_reklamlari_kaldir, Odemeler.class);
        TestSupport.settle();
        return payments;
    }

    /**
     * Both product ids must read -1 from getPurchaseStatus, meaning nothing was recorded for
     * either, and MainActivity must still report ads.
     */
    private static void assertNotAdFree(MainActivity main) {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1, WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir"));
        assertEquals(-1, WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil"));
        assertFalse(main.hasRemovedAds());
    }

    @Test
    public void withBillingUnavailableThereIsNothingToBuy() throws Exception {
        Odemeler payments = openFromDrawer();
        // The app coming to the foreground builds AdPurchaseManager, which asks Play Billing too
        // and gets no answer to act on.
        screens.main.lifecycleObserver.onStart(screens.main);
        TestSupport.settle();
        // An empty payments preferences file shows that no billing callback wrote a purchase while
        // billing was unavailable.
        assertTrue(payments.getSharedPreferences(WeatherApp.GetPaymentsPrefsName(), 0).getAll().isEmpty());
        ListView list = payments.findViewById(R.id.odemeler_listview);
        // With no products returned the list never gets an adapter, and the expiry line below
        // stays hidden.
        assertEquals(null, list.getAdapter());
        assertEquals(View.GONE, payments.findViewById(R.id.odemeler_odeme_gecerli_gun).getVisibility());
        // Buying with no row chosen only shows the pick-from-list toast.
        payments.findViewById(R.id.reklam_kaldir_btn).performClick();
        assertEquals(payments.getString(R.string.mtn_listeden_oge_sec), ShadowToast.getTextOfLatestToast());
        payments.findViewById(R.id.reklam_kaldir_iptal_btn).performClick();
        assertTrue(payments.isFinishing());
        // Handing the result back lets MainActivity's launcher run its callback; the cancel button
        // leaves RESULT_CANCELED, so nothing is unlocked.
        screens.returnToMain(payments);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payments).getResultCode());
        assertNotAdFree(screens.main);
    }

    @Test
    public void redeemCodeIsRefusedByTheBackend() throws Exception {
        Odemeler payments = openFromDrawer();
        Button send = payments.findViewById(R.id.kod_gonder_button);
        EditText code = payments.findViewById(R.id.odeme_kod_text);
        // An empty code is not sent.
        send.performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(send.isEnabled());
        // Without a network the code is not sent either.
        ConnectivityManager connectivity = (ConnectivityManager) payments.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored once the offline case has been checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        code.setText(" ABC-123 ");
        send.performClick();
        assertEquals(payments.getString(R.string.mtn_actvty_hakkinda_internet_yok), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        send.performClick();
        // While the request is in flight the button is disabled and shows the checking text, which
        // keeps the code from being sent twice.
        assertFalse(send.isEnabled());
        assertEquals(payments.getString(R.string.mtn_actvty_hakkinda_kontrol_ediliyor), send.getText().toString());
        // Settling lets the server's refusal come back; the button is then enabled again, the
        // screen stays open and no "code" key is stored.
        TestSupport.settle();
        assertEquals(payments.getString(R.string.mtn_code_onaylanmadi_mesaj), ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        assertFalse(payments.isFinishing());
        assertFalse(payments.getSharedPreferences(WeatherApp.GetPaymentCodeKey(), 0).contains("code"));
        assertNotAdFree(screens.main);
    }

    /** The store's products, sorted by price, and the expiry line of a one-year purchase bought 30 days ago. */
    @Test
    @Config(shadows = BillingHost.class, instrumentedPackages = BillingHost.PLAY_BILLING)
    public void productRowsAndExpiryAsTheScreenShowsThem() throws Exception {
        // Bought 30 days ago, a one-year purchase runs out about 335 days from now, so it is still
        // valid when the screen opens.
        DateTime bought = DateTime.now().minusDays(30);
        BillingHost.buy("reklam_kaldir_1yil", bought.getMillis());
        Odemeler payments = openFromDrawer();
        ListView list = payments.findViewById(R.id.odemeler_listview);
        // A ListView creates its row views only once laid out; 2000 pixels of height is enough for
        // both rows to exist as children 0 and 1.
        TestSupport.layOut(list, 2000);
        // The higher-priced product comes first: $9.99, then $3.99.
        assertEquals("Remove ads | $9.99", TestSupport.screenText(list.getChildAt(0)));
        assertEquals("Remove ads for a year | $3.99", TestSupport.screenText(list.getChildAt(1)));
        Date until = bought.plusYears(1).toDate();
        TextView expiry = payments.findViewById(R.id.odemeler_odeme_gecerli_gun);
        // The expected line is the validity label, ": ", then until in the activity's locale date
        // format and time format, joined by a space.
        assertEquals(payments.getString(R.string.odemeler_odeme_gecerlilik) + ": " + android.text.format.DateFormat.getDateFormat(payments).format(until)
                + " " + android.text.format.DateFormat.getTimeFormat(payments).format(until), expiry.getText().toString());
        // A valid purchase is shown in the pastelYesil6 colour; an expired one is red, as the next
        // test checks.
        assertEquals(payments.getColor(R.color.pastelYesil6), expiry.getCurrentTextColor());
        // Buy on a tapped row: the ads are already removed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        payments.findViewById(R.id.reklam_kaldir_btn).performClick();
        // Because the one-year purchase is still active, the buy button answers that ads are
        // already removed instead of starting a purchase.
        assertEquals(payments.getString(R.string.odemeler_reklamlar_zaten_kaldirilmis), ShadowToast.getTextOfLatestToast());
    }

    /** A one-year purchase that ran out is consumed by the app; the screen then says it expired. */
    @Test
    @Config(shadows = BillingHost.class, instrumentedPackages = BillingHost.PLAY_BILLING)
    public void anExpiredPurchaseShowsTheExpiredLine() throws Exception {
        // 400 days is more than a year, so the purchase has expired by the time the screen reads
        // it.
        BillingHost.buy("reklam_kaldir_1yil", DateTime.now().minusDays(400).getMillis());
        Odemeler payments = openFromDrawer();
        TextView expiry = payments.findViewById(R.id.odemeler_odeme_gecerli_gun);
        assertEquals(payments.getString(R.string.mtn_odeme_suresi_doldu_mesaj), expiry.getText().toString());
        assertEquals(Color.RED, expiry.getCurrentTextColor());
        // Once the expired purchase is consumed, MainActivity shows ads again.
        assertFalse(screens.main.hasRemovedAds());
    }
}
