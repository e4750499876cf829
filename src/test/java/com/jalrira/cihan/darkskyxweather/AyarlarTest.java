/*
 * Robolectric tests of the Ayarlar settings screen. Each test opens the screen through
 * ScreenTestSupport from MainActivity's drawer, changes a control, then goes back so MainActivity
 * reloads. It then checks both the "Ayarlar" shared preferences and what the main screen shows.
 * Preferences are read straight from the file the screen writes, so every stored key and value is
 * asserted next to its visible effect. The helpers read the main screen's text, for example the
 * pressure in a given unit.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.slider.Slider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen, opened from MainActivity's drawer and returned to it. */
@RunWith(RobolectricTestRunner.class)
public class AyarlarTest {
    @BeforeClass
    public static void server() throws Exception { TestSupport.startServer(); }
    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
    }

    /**
     * A fresh ScreenTestSupport per test instance keeps the started MainActivity from leaking
     * between tests.
     */
    private final ScreenTestSupport screens = new ScreenTestSupport();
    private MainActivity main;

    private Ayarlar openFromDrawer() throws Exception {
        main = screens.startMain().main;
        return screens.open(R.id.nav_item_ayarlar, Ayarlar.class);
    }

    private void backToMain(Ayarlar ayarlar) throws Exception {
        ayarlar.onBackPressed();
        screens.returnToMain(ayarlar);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Ayarlar", Context.MODE_PRIVATE);
    }

    /** The pressure the main screen shows in the unit, as text. */
    private String shownPressure(String unit) {
        String text = screens.mainText();
        // "Pressure | 1013.2 mbar " yields "1013.2". The trailing space stops the unit from
        // matching a longer word.
        Matcher shown = Pattern.compile("Pressure \\| ([0-9.]+) " + unit + " ").matcher(text);
        assertTrue(text, shown.find());
        return shown.group(1);
    }

    @Test
    public void unitChoiceReloadsTheWeatherInThatUnit() throws Exception {
        Ayarlar ayarlar = openFromDrawer();
        double mbar = Double.parseDouble(shownPressure("mbar"));
        ayarlar.findViewById(R.id.basinc_inHg_unit_radio).performClick();
        backToMain(ayarlar);
        assertEquals(2, prefs().getInt(Ayarlar.getPressureUnitKey(), 0));
        // One mbar is 0.02953 inHg. For example, 1013 mbar must show about 29.91 inHg, within
        // 0.01.
        assertEquals(mbar * 0.02953, Double.parseDouble(shownPressure("inHg")), 0.01);
    }

    @Test
    public void dataSourceChoiceReloadsFromThatSource() throws Exception {
        // The stand-in's settings put the Dark Sky cut-off 30 days ahead, so Dark Sky is offered.
        Ayarlar ayarlar = openFromDrawer();
        // The day's summary: built by the app from WeatherKit data, given by Dark Sky.
        assertTrue(screens.mainText().contains(" today, with a high of "));
        // This sentence appears only after the other source is chosen, so it must be absent
        // before.
        assertFalse(screens.mainText().contains(" throughout the day."));
        assertEquals(View.VISIBLE, ayarlar.findViewById(R.id.weather_source_darksky_radio).getVisibility());
        ayarlar.findViewById(R.id.weather_source_darksky_radio).performClick();
        backToMain(ayarlar);
        assertEquals("darksky", prefs().getString("weather_data_source", null));
        assertTrue(screens.mainText().contains(" throughout the day."));
    }

    @Test
    public void simplifiedMainScreenReloadsWithoutItsBottomBlock() throws Exception {
        Ayarlar ayarlar = openFromDrawer();
        View bottom = main.findViewById(R.id.main_screen_current_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        ayarlar.findViewById(R.id.ana_ekran_basitlestir_switch).performClick();
        backToMain(ayarlar);
        assertTrue(prefs().getBoolean(Ayarlar.getSimpleMainScreenKey(), false));
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void radarOptionReloadsTheMiniMap() throws Exception {
        Ayarlar ayarlar = openFromDrawer();
        WebView miniMap = main.findViewById(R.id.cf_radar_web_view);
        // Before the change, the mini map's URL asks for satellite=0.
        assertTrue(shadowOf(miniMap).getLastLoadedUrl().contains("&satellite=0"));
        ayarlar.findViewById(R.id.radar_satellite_switch).performClick();
        ayarlar.findViewById(R.id.radar_show_map_legend_switch).performClick();
        // A tap on the opacity slider, three quarters along.
        Slider opacity = ayarlar.findViewById(R.id.radar_opacity_slider);
        // The touch point is three quarters of the width, at half the height. The down and up
        // events 50 ms apart at one point act as a tap, not a drag.
        float x = opacity.getWidth() * 0.75f;
        float y = opacity.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        opacity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        opacity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        float stored = prefs().getFloat(Ayarlar.getRadarOpacityValueKey(), 0f);
        // A range rather than an exact value allows for the slider's step snapping.
        assertTrue(stored > 50 && stored < 100);
        backToMain(ayarlar);
        assertTrue(prefs().getBoolean(Ayarlar.getRadarSatelliteEnableKey(), false));
        assertFalse(prefs().getBoolean(Ayarlar.getShowRadarMapLegendKey(), true));
        String url = shadowOf(miniMap).getLastLoadedUrl();
        // The map gets (100 - stored) / 100 as its opacity. For example, a stored 75 gives "0.25".
        assertTrue(url, url.contains("&opacity=" + (100 - stored) / 100f + "&satellite=1"));
    }

    @Test
    public void solidBackgroundColourIsPickedAndApplied() throws Exception {
        Ayarlar ayarlar = openFromDrawer();
        CompoundButton colourSwitch = ayarlar.findViewById(R.id.select_background_color_switch);
        // Cancelling the picker before any colour was ever stored turns the switch back off.
        colourSwitch.performClick();
        // Idling the main looper lets the dialog's dismiss callbacks run before the switch is
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(colourSwitch.isChecked());
        // A cancel before any colour was chosen stores no key at all.
        assertFalse(prefs().contains(Ayarlar.getBackColorKey()));
        colourSwitch.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(colourSwitch.isChecked());
        backToMain(ayarlar);
        ImageView background = main.findViewById(R.id.arkaplan_resim);
        // With no bitmap in the image, the colour set as the view's background is what shows.
        assertNull(((BitmapDrawable) background.getDrawable()).getBitmap());
        assertEquals(prefs().getInt(Ayarlar.getBackColorKey(), 0), ((ColorDrawable) background.getBackground()).getColor());
        // Turning the animation back on locks the colour switch.
        ayarlar = Robolectric.buildActivity(Ayarlar.class).setup().get();
        ayarlar.findViewById(R.id.animation_disable_switch).performClick();
        assertFalse(ayarlar.findViewById(R.id.select_background_color_switch).isEnabled());
    }

    @Test
    public void notificationBarAndWidgetOpacityAreStoredForTheirReaders() throws Exception {
        // Without the notification permission a stored "on" is turned off when the screen opens.
        prefs().edit().putBoolean(Ayarlar.getNotifBarKey(), true).commit();
        Ayarlar ayarlar = openFromDrawer();
        assertFalse(((CompoundButton) ayarlar.findViewById(R.id.bildirim_switch)).isChecked());
        assertFalse(prefs().getBoolean(Ayarlar.getNotifBarKey(), true));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ayarlar.findViewById(R.id.bildirim_switch).performClick();
        // Settling lets the posting of the status bar notification run before the check.
        TestSupport.settle();
        assertTrue(prefs().getBoolean(Ayarlar.getNotifBarKey(), false));
        // The status bar notification is looked up under id 1.
        assertTrue(shadowOf(manager).getNotification(1) != null);
        ayarlar.findViewById(R.id.bildirim_switch).performClick();
        assertFalse(prefs().getBoolean(Ayarlar.getNotifBarKey(), true));
        assertNull(shadowOf(manager).getNotification(1));

        // The bar shows 100 - stored transparency; release stores the complement again.
        SeekBar w4x3 = ayarlar.findViewById(R.id.ayar_w4x3_seekbar);
        // 20 is shown because the stored transparency is 80.
        assertEquals(20, w4x3.getProgress());
        w4x3.setProgress(35);
        // setProgress alone stores nothing. Calling the listener's release callback stores the
        // value, as lifting a finger would; here 100 - 35 = 65.
        shadowOf(w4x3).getOnSeekBarChangeListener().onStopTrackingTouch(w4x3);
        assertEquals(65, prefs().getInt("widget4x3_seffaf_seekbar", 0));
        assertTrue(TestSupport.screenText(ayarlar.findViewById(R.id.ayar_w4x3_text)).endsWith(" 35 %"));
    }

    @Test
    public void premiumChoicesStayLockedWithoutAPurchase() throws Exception {
        Ayarlar ayarlar = openFromDrawer();
        String premiumWarning = ayarlar.getString(R.string.mtn_premium_uyari);
        // Widget refresh interval: locked at 12 hours, nothing stored.
        assertFalse(ayarlar.findViewById(R.id.ayar_widget_refresh_seekbar).isEnabled());
        // Progress 720 is shown as 12 h, so the bar counts minutes.
        assertEquals(720, ((SeekBar) ayarlar.findViewById(R.id.ayar_widget_refresh_seekbar)).getProgress());
        assertTrue(TestSupport.screenText(ayarlar.findViewById(R.id.ayar_widget_refresh_text)).endsWith(": 12 h"));
        assertFalse(prefs().contains(Ayarlar.getWidgetRefreshTimeKey()));
        // Radar base layer: the warning as title and every listed layer disabled.
        ayarlar.findViewById(R.id.radar_layer_btn).performClick();
        AlertDialog layers = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.screenText(layers.getWindow().getDecorView()).startsWith(premiumWarning));
        ListView list = layers.getListView();
        // The list is laid out first; a list that was never laid out has no child views to check.
        TestSupport.layOut(list, 4000);
        // At least one row must exist, so the loop below cannot pass on an empty list.
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(list.getChildAt(i).isEnabled());
        }
        layers.dismiss();
        // Radar colours: the warning as title and every scheme disabled.
        ayarlar.findViewById(R.id.radar_second_layer_btn).performClick();
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.screenText(colours.getWindow().getDecorView()).startsWith(premiumWarning));
        RadioGroup schemes = colours.findViewById(R.id.radar_map_legend_radiogroup);
        // Every scheme radio must be disabled, not just the group, because each child takes its
        // own clicks.
        for (int i = 0; i < schemes.getChildCount(); i++) {
            assertFalse(schemes.getChildAt(i).isEnabled());
        }
    }
}
