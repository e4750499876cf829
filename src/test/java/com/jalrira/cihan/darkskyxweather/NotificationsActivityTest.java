/*
 * Tests the notifications screen reached from MainActivity's drawer, for a locked user and for
 * premium users. Purchases are set through BillingHost before the screen opens, and severe alerts
 * are stored straight into WeatherDatabase. Work queued under the unique names "uyari_notify" and
 * "next_hour_notify" is read back from WorkManager. The switches, sliders and texts are driven and
 * checked against the alert preferences file, and a picked alert place is followed back into
 * MainActivity. A ScreenTestSupport instance per test keeps the main activity so results and
 * temperatures can be read from it afterwards.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.weather.AirQualityData;
import app.weather.WeatherDatabase;

/**
 * The alert and next-hour-rain notification settings, opened from MainActivity's drawer. They are
 * premium: the account's purchases reach the app through BillingHost (the Play Store) and the
 * app's own AdPurchaseManager, built when the app comes to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillingHost.class, instrumentedPackages = BillingHost.PLAY_BILLING)
public class NotificationsActivityTest {
    @BeforeClass
    public static void server() throws Exception { TestSupport.startServer(); }
    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
    }

    /**
     * Holds the started main activity (screens.main) for the whole test, so the notifications
     * screen can return to it.
     */
    private final ScreenTestSupport screens = new ScreenTestSupport();

    private NotificationsActivity openFromDrawer() throws Exception {
        screens.startMain();
        // Opens the screen through the drawer item, so it gets the same intent main sends.
        NotificationsActivity screen = screens.open(R.id.nav_item_notifications, NotificationsActivity.class);
        TestSupport.settle();
        return screen;
    }

    /** The state of the newest request under the unique name, or null when there is none. */
    private static WorkInfo work(String uniqueName) throws Exception {
        // getWorkInfosForUniqueWork gives a future; get() blocks until WorkManager's database
        // answers.
        List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(uniqueName).get();
        return infos.isEmpty() ? null : infos.get(infos.size() - 1);
    }

    private static SharedPreferences prefs() {
        // The file holding the switch, quiet-hours and sensitivity values, read through
        // NotificationsActivity's own name and keys.
        return RuntimeEnvironment.getApplication().getSharedPreferences(NotificationsActivity.alertPrefsName(), 0);
    }

    private static AirQualityData alert(String place, double lat, double lon, Date date) {
        AirQualityData alert = new AirQualityData();
        alert.setPlace(place);
        alert.setLatitude(lat);
        alert.setLongitude(lon);
        alert.setDate(date);
        return alert;
    }

    @Test
    public void withoutAPurchaseOnlyTheRecentAlertsShow() throws Exception {
        // The one-year product bought 400 days ago has run out: the app consumes it and stays locked.
        BillingHost.buy("reklam_kaldir_1yil", System.currentTimeMillis() - 400 * 86400000L);
        // Alerts stored as WorkManager_AlertNotify stores them; the same place and time twice.
        Calendar hourAgo = Calendar.getInstance();
        // One hour back with seconds and milliseconds zeroed, so both Ankara rows carry exactly
        // the same time.
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        hourAgo.set(Calendar.SECOND, 0);
        hourAgo.set(Calendar.MILLISECOND, 0);
        // Two hours back, so Trabzon sorts after Ankara.
        Date earlier = new Date(hourAgo.getTimeInMillis() - 3600000L);
        WeatherDatabase db = WeatherDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertSevereWeatherAlarm(alert("Ankara", 39.93, 32.85, hourAgo.getTime()));
        // The exact duplicate is stored twice; the list shows it once.
        db.insertSevereWeatherAlarm(alert("Ankara", 39.93, 32.85, hourAgo.getTime()));
        db.insertSevereWeatherAlarm(alert("Trabzon", 41.0, 39.72, earlier));

        NotificationsActivity screen = openFromDrawer();
        ListView recent = screen.findViewById(R.id.actvty_notify_lasest_list);
        DateFormat shortFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        assertEquals(2, recent.getAdapter().getCount());
        // Each row is the short date-time, a space, then the place, newest first.
        assertEquals(shortFormat.format(hourAgo.getTime()) + " Ankara", recent.getAdapter().getItem(0));
        assertEquals(shortFormat.format(earlier) + " Trabzon", recent.getAdapter().getItem(1));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.uyari_notification_odeme_mesaj_text).getVisibility());
        for (int id : new int[]{R.id.uyari_notification_switch, R.id.actvty_notify_nhr_switch, R.id.actvty_notify_nhr_sound_option_switch,
                R.id.dont_disturb_time_rangeslider, R.id.actvty_notify_nhr_sensi_slider, R.id.actvty_notify_random_listview}) {
            // Every premium control is disabled while the payment message shows.
            assertFalse(screen.findViewById(id).isEnabled());
        }
        assertFalse(((CompoundButton) screen.findViewById(R.id.uyari_notification_switch)).isChecked());
        assertFalse(((CompoundButton) screen.findViewById(R.id.actvty_notify_nhr_switch)).isChecked());
        // The alert-place list is never filled for a locked user.
        assertNull(((ListView) screen.findViewById(R.id.actvty_notify_random_listview)).getAdapter());
        assertNull(work("uyari_notify"));
        // Opening the screen locked queues neither job.
        assertNull(work("next_hour_notify"));
        assertEquals(0, WeatherApp.getPurchaseStatus(screen, "reklam_kaldir_1yil"));
        // The expired yearly product leaves status 0 and the ad-free state -1.
        assertEquals(-1, AdPurchaseManager.yearlyAdFreeState);
        screen.onBackPressed();
        // Leaving without picking a place returns RESULT_CANCELED to main.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void withAPurchaseTheSwitchesStartAndCancelTheirWorkAndTheOptionsAreSaved() throws Exception {
        // A lifetime product bought a day ago unlocks the screen.
        BillingHost.buy("reklamlari_kaldir", System.currentTimeMillis() - 86400000L);
        NotificationsActivity screen = openFromDrawer();
        assertEquals(View.GONE, screen.findViewById(R.id.uyari_notification_odeme_mesaj_text).getVisibility());
        CompoundButton severe = screen.findViewById(R.id.uyari_notification_switch);
        CompoundButton rain = screen.findViewById(R.id.actvty_notify_nhr_switch);
        CompoundButton sound = screen.findViewById(R.id.actvty_notify_nhr_sound_option_switch);
        // A premium user starts with both on; the user turns them off and on again.
        assertTrue(severe.isChecked() && rain.isChecked() && sound.isEnabled());
        severe.performClick();
        rain.performClick();
        // Turning a switch off writes false at once; the defaults of true prove a value was
        // stored.
        assertFalse(prefs().getBoolean(NotificationsActivity.severeAlertKey(), true));
        assertFalse(prefs().getBoolean(NotificationsActivity.nhrNotifyKey(), true));
        assertFalse(sound.isEnabled());
        severe.performClick();
        rain.performClick();
        assertEquals(WorkInfo.State.ENQUEUED, work("uyari_notify").getState());
        // WorkManager tags each request with its worker's class name, which ties each unique name
        // to the worker it runs.
        assertTrue(work("uyari_notify").getTags().contains(WorkManager_AlertNotify.class.getName()));
        assertEquals(WorkInfo.State.ENQUEUED, work("next_hour_notify").getState());
        assertTrue(work("next_hour_notify").getTags().contains(WorkManager_NextHourRain.class.getName()));
        assertTrue(prefs().getBoolean(NotificationsActivity.severeAlertKey(), false));
        assertTrue(prefs().getBoolean(NotificationsActivity.nhrNotifyKey(), false));
        // The confirmation names the place the main screen started with.
        assertEquals(screen.getString(R.string.mtn_actvty_severe_notify_onay_mesaj_text) + ": Ankara",
                ((TextView) screen.findViewById(R.id.uyari_notification_onay_mesaj_text)).getText().toString());
        // Turning rain on schedules its first check five seconds out.
        assertEquals(5, screen.getSharedPreferences("next_hour_rain", 0).getInt("delay_time_second", 0));

        // Quiet hours: notifications sound from 07:00 to 22:59.
        ((RangeSlider) screen.findViewById(R.id.dont_disturb_time_rangeslider)).setValues(7f, 22f);
        assertEquals(7f, prefs().getFloat(NotificationsActivity.dontNotifyMinTimeKey(), 0), 0);
        // The slider values are stored as floats; 23 is the default upper bound when none is
        // saved.
        assertEquals(22f, prefs().getFloat(NotificationsActivity.dontNotifyMaxTimeKey(), 23), 0);
        assertTrue(((TextView) screen.findViewById(R.id.uyari_notification_dont_disturb_textview)).getText().toString().endsWith(
                " " + screen.formatTime(7, 0) + " - " + screen.formatTime(22, 59)));
        ((Slider) screen.findViewById(R.id.actvty_notify_nhr_sensi_slider)).setValue(35f);
        // The float slider value is stored as the int 35, against a default of 60.
        assertEquals(35, prefs().getInt(NotificationsActivity.nhrSensitivityKey(), 60));
        assertTrue(((TextView) screen.findViewById(R.id.actvty_notify_nhr_sensi_text)).getText().toString().endsWith(" 35%"));
        sound.performClick();
        // The sound option is saved on its own click while rain stays on.
        assertFalse(prefs().getBoolean(NotificationsActivity.nhrNotifySoundOptionKey(), true));

        severe.performClick();
        rain.performClick();
        assertEquals(WorkInfo.State.CANCELLED, work("uyari_notify").getState());
        // Turning a switch off cancels its unique work, whose newest request then reads CANCELLED.
        assertEquals(WorkInfo.State.CANCELLED, work("next_hour_notify").getState());
    }

    @Test
    public void aPickedAlertPlaceLoadsInMain() throws Exception {
        // A yearly product bought a day ago is still inside its year, so the screen unlocks.
        BillingHost.buy("reklam_kaldir_1yil", System.currentTimeMillis() - 86400000L);
        NotificationsActivity screen = openFromDrawer();
        // Ankara's temperature, read before the pick for comparison.
        int ankara = CurrentWeatherFragmentTest.degrees(screens.main.currentFragment);
        // The places the backend stand-in lists, as the screen lays them out.
        ListView places = screen.findViewById(R.id.actvty_notify_random_listview);
        // One row for each place SevereNotifyClient's list holds.
        assertEquals(SevereNotifyClient.loadNotifyList().size(), places.getAdapter().getCount());
        // A ListView creates no child rows until it is laid out; 2000 px is tall enough for the
        // first row to exist.
        TestSupport.layOut(places, 2000);
        View izmir = places.getChildAt(0);
        assertEquals("İzmir", ((TextView) izmir.findViewById(R.id.here_notify_random_row_yer_textview)).getText().toString());
        // The row's link button finishes the screen with the picked place.
        izmir.findViewById(R.id.here_notify_random_row_link_button).performClick();
        assertTrue(screen.isFinishing());
        // Hands the finished screen back to main so main handles its result and loads the place
        // before the temperature is read again.
        screens.returnToMain(screen);
        // İzmir is over ten degrees warmer than Ankara in weather-places.json.
        assertTrue(CurrentWeatherFragmentTest.degrees(screens.main.currentFragment) - ankara >= 10);
    }
}
