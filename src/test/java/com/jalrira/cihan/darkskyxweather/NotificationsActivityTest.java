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
import android.widget.FrameLayout;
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

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.weather.AirQualityData;
import app.weather.WeatherDatabase;

/**
 * The alert and next-hour-rain notification settings, opened from MainActivity's drawer. Without a
 * purchase (none can be made here) the switches, sliders and the alert places list are locked;
 * the tests that run them drive the listeners and the list adapter the screen wires up for a
 * premium user, and create no purchase state.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {
    @BeforeClass
    public static void server() throws Exception { TestSupport.startServer(); }
    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
    }

    private final ScreenTestSupport screens = new ScreenTestSupport();

    private NotificationsActivity openFromDrawer() throws Exception {
        screens.startMain();
        NotificationsActivity screen = screens.open(R.id.nav_item_notifications, NotificationsActivity.class);
        TestSupport.settle();
        return screen;
    }

    /** The state of the newest request under the unique name, or null when there is none. */
    private static WorkInfo work(String uniqueName) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(uniqueName).get();
        return infos.isEmpty() ? null : infos.get(infos.size() - 1);
    }

    private static SharedPreferences prefs() {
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
        // Alerts stored as WorkManager_AlertNotify stores them; the same place and time twice.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        hourAgo.set(Calendar.SECOND, 0);
        hourAgo.set(Calendar.MILLISECOND, 0);
        Date earlier = new Date(hourAgo.getTimeInMillis() - 3600000L);
        WeatherDatabase db = WeatherDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertSevereWeatherAlarm(alert("Ankara", 39.93, 32.85, hourAgo.getTime()));
        db.insertSevereWeatherAlarm(alert("Ankara", 39.93, 32.85, hourAgo.getTime()));
        db.insertSevereWeatherAlarm(alert("Trabzon", 41.0, 39.72, earlier));

        NotificationsActivity screen = openFromDrawer();
        ListView recent = screen.findViewById(R.id.actvty_notify_lasest_list);
        DateFormat shortFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        assertEquals(2, recent.getAdapter().getCount());
        assertEquals(shortFormat.format(hourAgo.getTime()) + " Ankara", recent.getAdapter().getItem(0));
        assertEquals(shortFormat.format(earlier) + " Trabzon", recent.getAdapter().getItem(1));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.uyari_notification_odeme_mesaj_text).getVisibility());
        for (int id : new int[]{R.id.uyari_notification_switch, R.id.actvty_notify_nhr_switch, R.id.actvty_notify_nhr_sound_option_switch,
                R.id.dont_disturb_time_rangeslider, R.id.actvty_notify_nhr_sensi_slider, R.id.actvty_notify_random_listview}) {
            assertFalse(screen.findViewById(id).isEnabled());
        }
        assertFalse(((CompoundButton) screen.findViewById(R.id.uyari_notification_switch)).isChecked());
        assertFalse(((CompoundButton) screen.findViewById(R.id.actvty_notify_nhr_switch)).isChecked());
        assertNull(((ListView) screen.findViewById(R.id.actvty_notify_random_listview)).getAdapter());
        assertNull(work("uyari_notify"));
        assertNull(work("next_hour_notify"));
        screen.onBackPressed();
        screens.returnToMain(screen);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screens.mainText().startsWith("Ankara"));
    }

}
