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

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The next-hour rain notification. weather-places.json gives Istanbul rain from minute 9 to 47
 * peaking at 2.6 mm/h, an average of 1.10 mm/h over the hour's 61 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class NextHourRainTest {
    @BeforeClass
    public static void server() throws Exception {
        WorkSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        WorkSupport.processStart();
        shadowOf(context()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static NotificationManager manager() {
        return context().getSystemService(NotificationManager.class);
    }

    private static Notification rain() {
        return shadowOf(manager()).getNotification(2);
    }

    private static SharedPreferences state() {
        return context().getSharedPreferences("next_hour_rain", 0);
    }

    /** The record the worker keeps of its last alert: Istanbul, twenty minutes ago, with this hourly average. */
    private static void lastAlert(double average) throws Exception {
        JSONObject record = new JSONObject().put("lat", String.valueOf(ISTANBUL_LAT)).put("longi", String.valueOf(ISTANBUL_LON))
                .put("zaman", System.currentTimeMillis() - 20 * 60000L).put("ortalama", average).put("max", 2.6);
        state().edit().putString("json", record.toString()).commit();
    }

    @Test
    public void rainWorkerPostsTheComingRainWithItsSoundAndSetsItsNextRun() throws Exception {
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        assertEquals(WorkInfo.State.SUCCEEDED, WorkSupport.runWorker(WorkManager_NextHourRain.class));
        assertTrue(text(shown(rain(), false), R.id.nhr_notify_metin_textview).contains("starting in 9 min"));
        assertEquals("Istanbul", text(shown(rain(), false), R.id.nhr_notify_yer_textview));
        Uri sound = manager().getNotificationChannel(rain().getChannelId()).getSound();
        assertEquals(Uri.parse("android.resource://" + context().getPackageName() + "/" + R.raw.bildirim_sesi2), sound);
        assertEquals(Notification.GROUP_ALERT_ALL, rain().getGroupAlertBehavior());
        // An hour averaging at least 0.8 mm/h is looked at again in 30 minutes.
        assertEquals(WorkInfo.State.ENQUEUED, queued("next_hour_notify"));
        assertEquals(30 * 60, state().getInt("delay_time_second", 0));
        // Found again unchanged since that alert, the rain is not announced again.
        manager().cancelAll();
        WorkSupport.runWorker(WorkManager_NextHourRain.class);
        assertNull(rain());
    }

    @Test
    public void sensitivityWeighsTheChangeSinceTheLastAlertAndQuietHoursSilenceIt() throws Exception {
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        // Sensitivity 60 % (the default) alerts on a change of at least 100 - 60 = 40 %.
        lastAlert(1.0);
        WorkSupport.runWorker(WorkManager_NextHourRain.class);
        assertNull(rain());
        int nextHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        context().getSharedPreferences(NotificationsActivity.alertPrefsName(), 0).edit()
                .putFloat(NotificationsActivity.dontNotifyMinTimeKey(), nextHour)
                .putFloat(NotificationsActivity.dontNotifyMaxTimeKey(), nextHour).commit();
        lastAlert(0.5);
        WorkSupport.runWorker(WorkManager_NextHourRain.class);
        assertTrue(text(shown(rain(), false), R.id.nhr_notify_metin_textview).contains("starting in 9 min"));
        assertEquals(Notification.GROUP_ALERT_SUMMARY, rain().getGroupAlertBehavior());
    }

    @Test
    public void aPlaceWithoutMinuteForecastStopsTheChecks() throws Exception {
        // Erzurum has hourly but no minute forecast in weather-places.json.
        savePlace("Erzurum", 39.9043, 41.2679);
        assertEquals(WorkInfo.State.SUCCEEDED, WorkSupport.runWorker(WorkManager_NextHourRain.class));
        assertNull(rain());
        assertEquals(WorkInfo.State.CANCELLED, queued("next_hour_notify"));
        assertEquals(-1, state().getInt("delay_time_second", 0));
    }
}
