/*
 * Tests the weather shown in the notification bar through its entry points. These are the switch
 * on Ayarlar, reached from MainActivity's drawer, the WorkManager_NotifyBar worker, the bar's own
 * refresh button, and a boot broadcast. Each test resets the process, grants the notification
 * permission, saves a place with WorkSupport.savePlace and triggers an update. It then inflates
 * the posted notification's small or big layout with WorkSupport.shown and reads its texts.
 * Expected numbers are fetched from the local server at the same coordinates, so the assertions
 * follow whatever weather that data holds.
 */
package com.jalrira.cihan.darkskyxweather;

import static com.jalrira.cihan.darkskyxweather.WorkSupport.ISTANBUL_LAT;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.ISTANBUL_LON;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.assertNear;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.context;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.savePlace;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.shown;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.work.WorkInfo;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.weather.AppConfig;

/** The weather in the notification bar: shown from the settings, refreshed by its worker, its button and after boot. */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotifierTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        shadowOf(context()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static Notification bar() {
        // Every update is expected to be posted under notification id 1.
        return shadowOf(context().getSystemService(NotificationManager.class)).getNotification(1);
    }

    /** The drawable the status bar shows for the temperature the bar shows. */
    private static int temperatureIcon(Notification bar) {
        // Drops the degree sign and parses the small layout's temperature. "-7°" gives derece_e7
        // and "12°" gives derece_12. getIdentifier returns 0 when no such drawable exists, and 0
        // then fails to match the notification's icon.
        int shownTemperature = Integer.parseInt(text(shown(bar, false), R.id.notifbar_text_sicaklik).replace("°", ""));
        String name = shownTemperature < 0 ? "derece_e" + -shownTemperature : "derece_" + shownTemperature;
        return context().getResources().getIdentifier(name, "drawable", context().getPackageName());
    }

    private static void switchedOnEarlier() {
        // Switches the bar on directly in the preferences, as if chosen earlier, so the worker and
        // boot paths run without opening the settings screen.
        context().getSharedPreferences(Ayarlar.getPrefsName(), 0).edit().putBoolean(Ayarlar.getNotifBarKey(), true).commit();
    }

    @Test
    public void settingsSwitchShowsTheStandInsWeatherForTheLastPlace() throws Exception {
        savePlace("Izmir", 38.4237, 27.1428);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ((NavigationView) main.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_item_ayarlar, 0);
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Tapping the switch is what posts the notification and queues the "notifybar" work
        // checked at the end.
        ayarlar.findViewById(R.id.bildirim_switch).performClick();
        TestSupport.settle();
        // Fetches the server's current values for Izmir's coordinates, which the notification must
        // show.
        JSONObject now = WorkSupport.standIn("currentWeather", 38.4237, 27.1428);
        View small = shown(bar(), false);
        View big = shown(bar(), true);
        assertNear(now.getDouble("temperature"), text(small, R.id.notifbar_text_sicaklik), 0);
        assertEquals("Izmir", text(small, R.id.notifbar_text_yer));
        // Humidity comes as a fraction and is shown as a percentage, so 0.62 must appear as 62.
        assertNear(100 * now.getDouble("humidity"), text(big, R.id.notifbar_big_text_nem), 0);
        assertNear(now.getDouble("windSpeed"), text(big, R.id.notifbar_big_ruzgar_text), 0);
        assertNear(now.getDouble("temperatureApparent"), text(big, R.id.notifbar_big_text_hissedilen), 0);
        // The status-bar icon must be the drawable named after the temperature the bar shows.
        assertEquals(temperatureIcon(bar()), bar().getSmallIcon().getResId());
        assertEquals(WorkInfo.State.ENQUEUED, WorkSupport.queued("notifybar"));
    }

    @Test
    public void barIsRefreshedByItsWorkerItsButtonAndAfterBoot() throws Exception {
        switchedOnEarlier();
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        // The worker alone, with no activity running, must post the bar for the place saved last.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkSupport.runWorker(WorkManager_NotifyBar.class));
        assertEquals("Istanbul", text(shown(bar(), false), R.id.notifbar_text_yer));
        savePlace("Ankara", 39.9334, 32.8597);
        // The refresh button in the posted layout must load Ankara, saved since; the result is
        // read from the big layout.
        shown(bar(), false).findViewById(R.id.notifybar_yenile_btn).performClick();
        TestSupport.settle();
        assertEquals("Ankara", text(shown(bar(), true), R.id.notifbar_big_text_yer));
        // Cancelling everything here means the London bar below can only come from the boot
        // broadcast.
        context().getSystemService(NotificationManager.class).cancelAll();
        savePlace("London", 51.5074, -0.1278);
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.settle();
        assertEquals("London", text(shown(bar(), false), R.id.notifbar_text_yer));
    }

    @Test
    public void statusIconFollowsTheTemperatureAndFallsBackWithoutData() throws Exception {
        switchedOnEarlier();
        // Erzurum is below zero in weather-places.json: "derece_e<degrees>".
        savePlace("Erzurum", 39.9043, 41.2679);
        WorkSupport.runWorker(WorkManager_NotifyBar.class);
        int erzurumIcon = temperatureIcon(bar());
        assertEquals(erzurumIcon, bar().getSmallIcon().getResId());
        // Points WeatherKit at an address expected to give no answer. The finally block calls
        // startServer, which sets the property back to the local server even if a step throws.
        System.setProperty(AppConfig.WEATHERKIT_URL_PROPERTY, "http://127.0.0.1:9/weatherkit");
        try {
            // Without an answer the bar says so and keeps the last temperature's icon...
            WorkSupport.runWorker(WorkManager_NotifyBar.class);
            assertEquals(context().getString(R.string.mtn_notify_guncellenemedi), text(shown(bar(), false), R.id.notifbar_text_yer));
            assertEquals(erzurumIcon, bar().getSmallIcon().getResId());
            // ...which a reboot forgets, leaving the fixed fallback icon.
            context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            TestSupport.settle();
        } finally {
            TestSupport.startServer();
        }
        // Checked only after the address is restored; the boot update itself ran while the server
        // could not be reached.
        assertEquals(R.drawable.notify_default_icon, bar().getSmallIcon().getResId());
    }
}
