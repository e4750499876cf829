/*
 * Robolectric tests of the severe-alert work, driven from MainActivity's drawer through the switch
 * on NotificationsActivity. The server is started once per class. Each test begins on a fresh
 * process with the notification permission granted and the phone marked online. Helpers open the
 * screen, store an alarm of a given age, read the first posted notification, and toggle the alerts
 * switch twice to trigger a check whose final WorkInfo state is returned. The tests compare posted
 * notifications, stored alarms, queued work and the backend's report list before and after each
 * check or reboot.
 */
package com.jalrira.cihan.darkskyxweather;

import static com.jalrira.cihan.darkskyxweather.WorkSupport.context;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.queued;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.savePlace;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.shown;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.work.WorkInfo;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

import app.weather.AirQualityData;
import app.weather.WeatherDatabase;

/**
 * Severe-weather alerts: HERE's alerts for the last place, posted once, stored and reported to the
 * backend. They are premium: without a purchase nothing starts their work; a purchase reaches the
 * app through BillingHost (the Play Store) when MainActivity brings the app to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillingHost.class, instrumentedPackages = BillingHost.PLAY_BILLING)
public class AlertNotifyTest {
    // places.json: a type 1 alert for Izmir, a type 4 alert for Trabzon.
    private static final double IZMIR_LAT = 38.4237, IZMIR_LON = 27.1428, TRABZON_LAT = 41.0027, TRABZON_LON = 39.7168;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        // Granting the permission first means a missing notification comes from the alert logic,
        // not from a refused permission.
        shadowOf(context()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PhoneHost.online(context());
    }

    private MainActivity main;

    /** MainActivity started for the last place, and the notifications screen opened from its drawer. */
    private NotificationsActivity openNotifications() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ((NavigationView) main.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_item_notifications, 0);
        // The drawer starts NotificationsActivity for a result. The intent is taken from
        // MainActivity's shadow and used to build the real screen.
        return Robolectric.buildActivity(NotificationsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * The user turns severe alerts (on for a premium user) off and on: a check runs five seconds
     * later; the state its run ended in.
     */
    private static WorkInfo.State switchAlertsOffAndOn(NotificationsActivity screen) throws Exception {
        // Two clicks turn the switch off and then on again, since it starts on for a premium user.
        // The second click queues the check.
        screen.findViewById(R.id.uyari_notification_switch).performClick();
        screen.findViewById(R.id.uyari_notification_switch).performClick();
        return WorkSupport.awaitRun("uyari_notify");
    }

    private static NotificationManager manager() {
        return context().getSystemService(NotificationManager.class);
    }

    private static Notification alert() {
        // Alerts are looked up under notification id 0; the result is null when nothing was
        // posted.
        return shadowOf(manager()).getNotification(0);
    }

    private static void storedAlarm(int type, double lat, double lon, String periods, int hoursAgo) {
        AirQualityData alarm = new AirQualityData();
        alarm.setType(type);
        alarm.setLatitude(lat);
        alarm.setLongitude(lon);
        alarm.setPlace("stored");
        alarm.setDayOfWeekSegment(periods);
        // The age is multiplied as a long, so large hour counts cannot overflow int. For example,
        // 7 hours gives 25,200,000 ms back.
        alarm.setDate(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
        WeatherDatabase.getInstance(context()).insertSevereWeatherAlarm(alarm);
    }

    @Test
    public void boughtAlertsArePostedOnceStoredAndReported() throws Exception {
        // The purchase time is set one day in the past.
        BillingHost.buy("reklamlari_kaldir", System.currentTimeMillis() - 86400000L);
        savePlace("Izmir", IZMIR_LAT, IZMIR_LON);
        // The backend list may already hold earlier reports, so the counts below are compared
        // against this baseline.
        int reported = SevereNotifyClient.loadNotifyList().size();
        // The check succeeds; the next one it schedules waits for it instead of cancelling it.
        assertEquals(WorkInfo.State.SUCCEEDED, switchAlertsOffAndOn(openNotifications()));
        assertEquals("Strong thunderstorms anticipated", text(shown(alert(), false), R.id.uyari_notify_metin_textview));
        assertEquals("Izmir", text(shown(alert(), false), R.id.uyari_notify_yer_textview));
        assertEquals(WorkInfo.State.ENQUEUED, queued("uyari_notify"));
        List<AirQualityData> stored = WeatherDatabase.getInstance(context()).getRecentSevereWeatherAlarms();
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getType());
        List<AirQualityData> backend = SevereNotifyClient.loadNotifyList();
        assertEquals(reported + 1, backend.size());
        assertEquals("Izmir", backend.get(backend.size() - 1).getPlace());
        // After a reboot the receivers start both checks; the same alert is not posted, stored or reported again.
        manager().cancelAll();
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.settle();
        assertEquals(WorkInfo.State.ENQUEUED, queued("next_hour_notify"));
        // The alert check is awaited before asserting, so the absence of a repost is not just a
        // run that has not happened yet.
        WorkSupport.awaitRun("uyari_notify");
        assertNull(alert());
        assertEquals(1, WeatherDatabase.getInstance(context()).getRecentSevereWeatherAlarms().size());
        assertEquals(reported + 1, SevereNotifyClient.loadNotifyList().size());
    }

    @Test
    public void aStoredAlarmHoldsBackOrAnnouncesTheChange() throws Exception {
        BillingHost.buy("reklam_kaldir_1yil", System.currentTimeMillis() - 86400000L);
        // The same type with other periods, older than six hours: posted again, saying what changed.
        storedAlarm(1, IZMIR_LAT, IZMIR_LON, "2night", 7);
        savePlace("Izmir", IZMIR_LAT, IZMIR_LON);
        NotificationsActivity screen = openNotifications();
        switchAlertsOffAndOn(screen);
        View shown = shown(alert(), false);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.uyari_notify_aciklama_textview).getVisibility());
        assertEquals(context().getString(R.string.mtn_uyari_notify_period_updated) + "!", text(shown, R.id.uyari_notify_aciklama_textview));
        // Another type at the same place less than three hours ago holds the new one back.
        manager().cancelAll();
        // Type 7 differs from Trabzon's type 4, and at 2 hours old it falls inside the three-hour
        // window.
        storedAlarm(7, TRABZON_LAT, TRABZON_LON, "2night", 2);
        savePlace("Trabzon", TRABZON_LAT, TRABZON_LON);
        // The same screen is reused; the switch still starts on, so two clicks trigger another
        // check.
        switchAlertsOffAndOn(screen);
        assertNull(alert());
    }

    @Test
    public void alertAndRainNotificationsStayForPremiumUsers() throws Exception {
        // Without a purchase the notifications screen offers neither switch, and neither the
        // app's exit nor a reboot starts their work.
        savePlace("Izmir", IZMIR_LAT, IZMIR_LON);
        NotificationsActivity screen = openNotifications();
        assertFalse(screen.findViewById(R.id.uyari_notification_switch).isEnabled());
        assertFalse(screen.findViewById(R.id.actvty_notify_nhr_switch).isEnabled());
        // Going back from MainActivity is the app exit checked here.
        main.onBackPressed();
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.settle();
        // Null means no work was ever enqueued under that name.
        assertNull(queued("uyari_notify"));
        assertNull(queued("next_hour_notify"));
    }
}
