/*
 * Tests the next-hour rain notification for a premium user. Each test opens the notifications
 * screen from MainActivity's drawer and sets the quiet-hours or sensitivity sliders. It then
 * switches rain notifications off and on, which enqueues the unique work "next_hour_notify" with a
 * five-second delay, and waits for that run. The notification posted under id 2 is checked for its
 * custom view texts, channel sound and group alert behaviour. The delay the worker stores for its
 * next run in the "next_hour_rain" preferences is checked too, and a stored last notification is
 * edited by hand to test repeat suppression.
 */
package com.jalrira.cihan.darkskyxweather;

import static com.jalrira.cihan.darkskyxweather.WorkSupport.ISTANBUL_LAT;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.ISTANBUL_LON;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.context;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.queued;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.savePlace;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.shown;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.work.WorkInfo;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The next-hour rain notification of a premium user (the purchase made through BillingHost), started
 * by the user's switch. weather-places.json gives Istanbul rain from minute 9 to 47 peaking at
 * 2.6 mm/h (about 1.1 mm/h over the hour), London light rain for the first 22 minutes (about
 * 0.15 mm/h), and Erzurum no minute forecast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillingHost.class, instrumentedPackages = BillingHost.PLAY_BILLING)
public class NextHourRainTest {
    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the server answers the weather requests from
        // weather-places.json.
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        // Without this grant Android 13 and later would drop the posted notifications, and every
        // rain() lookup would be null.
        shadowOf(context()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PhoneHost.online(context());
        // A lifetime purchase dated a day ago, so the premium controls are enabled and the rain
        // switch starts on.
        BillingHost.buy("reklamlari_kaldir", System.currentTimeMillis() - 86400000L);
    }

    /** MainActivity started for the last place, and the notifications screen opened from its drawer. */
    private static NotificationsActivity openNotifications() throws Exception {
        // setup() takes the activity to resumed; settling lets the last place's weather load
        // before the drawer is used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ((NavigationView) main.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_item_notifications, 0);
        // The drawer item starts NotificationsActivity for result; building it from the captured
        // intent gives it the same extras main sent.
        return Robolectric.buildActivity(NotificationsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The user turns rain notifications (on for a premium user) off and on: a check runs five seconds later. */
    private static void switchRainOffAndOn(NotificationsActivity screen) throws Exception {
        screen.findViewById(R.id.actvty_notify_nhr_switch).performClick();
        screen.findViewById(R.id.actvty_notify_nhr_switch).performClick();
        // Blocks until the unique work has run, so the notification and the stored delay are final
        // when this returns.
        WorkSupport.awaitRun("next_hour_notify");
    }

    private static NotificationManager manager() {
        return context().getSystemService(NotificationManager.class);
    }

    private static Notification rain() {
        // Null when nothing is posted under id 2, which is how the tests check that no rain was
        // announced.
        return shadowOf(manager()).getNotification(2);
    }

    private static int nextRunSeconds() {
        // Seconds until the next check as the worker stored them; 0 when never written, and -1
        // once the checks have stopped.
        return context().getSharedPreferences("next_hour_rain", 0).getInt("delay_time_second", 0);
    }

    @Test
    public void comingRainIsPostedWithItsSoundSilentInQuietHoursOnceAndLookedAtAgain() throws Exception {
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        NotificationsActivity screen = openNotifications();
        // Notifications may sound only in the hour after next: now is quiet.
        float soundHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        ((RangeSlider) screen.findViewById(R.id.dont_disturb_time_rangeslider)).setValues(soundHour, soundHour);
        switchRainOffAndOn(screen);
        assertTrue(text(shown(rain(), false), R.id.nhr_notify_metin_textview).contains("starting in 9 min"));
        assertEquals("Istanbul", text(shown(rain(), false), R.id.nhr_notify_yer_textview));
        Uri sound = manager().getNotificationChannel(rain().getChannelId()).getSound();
        assertEquals(Uri.parse("android.resource://" + context().getPackageName() + "/" + R.raw.bildirim_sesi2), sound);
        // With GROUP_ALERT_SUMMARY only a group summary makes noise, so the channel keeps its
        // sound while this notification stays silent.
        assertEquals(Notification.GROUP_ALERT_SUMMARY, rain().getGroupAlertBehavior());
        // An hour averaging at least 0.8 mm/h is looked at again in 30 minutes.
        assertEquals(WorkInfo.State.ENQUEUED, queued("next_hour_notify"));
        // Istanbul averages about 1.1 mm/h over the hour, at or above 0.8, so the next check is 30
        // minutes away.
        assertEquals(30 * 60, nextRunSeconds());
        // Found again unchanged minutes later, the rain is not announced again.
        manager().cancelAll();
        switchRainOffAndOn(screen);
        assertNull(rain());
    }

    @Test
    public void sensitivityDecidesOnLightRainAndAPlaceWithoutMinutesStopsTheChecks() throws Exception {
        savePlace("London", 51.5074, -0.1278);
        NotificationsActivity screen = openNotifications();
        // At the default 60 % light rain is not announced, and is looked at again in an hour.
        switchRainOffAndOn(screen);
        assertNull(rain());
        // London's roughly 0.15 mm/h is too light at 60 %, so nothing is posted and the next check
        // is a full hour away.
        assertEquals(60 * 60, nextRunSeconds());
        // At 100 % it is, and looked at again in 30 minutes.
        ((Slider) screen.findViewById(R.id.actvty_notify_nhr_sensi_slider)).setValue(100f);
        switchRainOffAndOn(screen);
        assertEquals("London", text(shown(rain(), false), R.id.nhr_notify_yer_textview));
        assertEquals(30 * 60, nextRunSeconds());
        // The same rain found again twenty minutes after that notification is not announced again.
        manager().cancelAll();
        SharedPreferences record = context().getSharedPreferences("next_hour_rain", 0);
        // The last notified rain is kept as JSON under "json"; its "zaman" field is the time it
        // was posted.
        JSONObject last = new JSONObject(record.getString("json", ""));
        last.put("zaman", System.currentTimeMillis() - 20 * 60000L);
        // Backdated by twenty minutes and written with commit(), so the file is updated before the
        // worker reads it.
        record.edit().putString("json", last.toString()).commit();
        switchRainOffAndOn(screen);
        assertNull(rain());
        // Erzurum has hourly but no minute forecast: the checks stop.
        savePlace("Erzurum", 39.9043, 41.2679);
        switchRainOffAndOn(screen);
        assertEquals(WorkInfo.State.CANCELLED, queued("next_hour_notify"));
        // The stored delay becomes -1 and the unique work is cancelled, so no further checks run
        // until the switch is used again.
        assertEquals(-1, nextRunSeconds());
    }
}
