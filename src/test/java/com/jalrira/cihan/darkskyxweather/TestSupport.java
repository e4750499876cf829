/*
 * Gives the Robolectric tests four shared tools. It starts the local server and points the app's
 * endpoints at it, and it resets a process's worth of static state before each test. It runs the
 * main looper and the AsyncTask pool until both are quiet, and it reads the texts a view tree
 * shows. A test class calls startServer once, calls freshProcess before each test, and calls
 * settle after each action that starts background work; screenText and layOut then read the
 * result. All resets are reflective writes into the app's and the libraries' own fields, so a
 * renamed field fails at getDeclaredField with NoSuchFieldException.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.weather.AppConfig;
import app.weather.WeatherDatabase;
import standin.StandInServer;

/**
 * What the tests share: the stand-in server, a fresh start of the app's process (Robolectric keeps
 * statics from one test to the next, the app's process would not), running the background tasks
 * and the main looper until both are quiet, and the texts a screen shows.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the stand-in on a free port (or keeps the one this sandbox runs) and points the app's
     * address settings at it, so test runs beside each other never compete for a port.
     */
    public static void startServer() throws IOException {
        // Port 0 asks for any free port, and the port actually bound is read back from the
        // returned server's address. All four properties are set again on every call, so a test
        // that pointed one elsewhere gets the server back by calling this in its finally block.
        String base = "http://127.0.0.1:" + StandInServer.start(0).getAddress().getPort();
        System.setProperty(AppConfig.SERVICE_URL_PROPERTY, base + "/api/");
        System.setProperty(AppConfig.HERE_URL_PROPERTY, base + "/here");
        System.setProperty(AppConfig.WEATHERKIT_URL_PROPERTY, base + "/weatherkit");
        System.setProperty(AppConfig.DARKSKY_URL_PROPERTY, base + "/darksky");
    }

    /**
     * Sets the statics a new process starts with, and runs the manifest's androidx.startup provider
     * as a new process does (WorkManager, and the process lifecycle MainActivity observes):
     * Robolectric starts no provider and keeps the libraries' singletons from the last test.
     */
    public static void freshProcess() throws Exception {
        // The old shared database is closed after its static is cleared, so its handle does not
        // outlive the test that opened it.
        WeatherDatabase old = (WeatherDatabase) set(WeatherDatabase.class, "sharedInstance", null);
        if (old != null) {
            old.close();
        }
        set(MainActivity.class, "database", null);
        set(MainActivity.class, "exitCount", -1);
        set(MainActivity.class, "appStarted", false);
        set(MainActivity.class, "appPaused", false);
        set(MainActivity.class, "suggestEnabled", true);
        set(MainActivity.class, "bitmapCache", null);
        set(WeatherApp.class, "cachedLocation", null);
        set(WeatherDataClient.class, "lastResult", null);
        set(WeatherDataClient.class, "decodedValues", null);
        set(RadarFragment.class, "resumed", false);
        set(RadarFragment.class, "pendingRadarLoad", false);
        set(AdPurchaseManager.class, "adFreeState", (byte) 0);
        set(AdPurchaseManager.class, "yearlyAdFreeState", (byte) 0);
        set(AdPurchaseManager.class, "purchaseInProgress", false);

        Application app = RuntimeEnvironment.getApplication();
        // A device names the default process after the package; WorkManager runs nothing elsewhere.
        app.getApplicationInfo().processName = app.getPackageName();
        // The phone is on a Turkish network, so the default units are metric.
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("tr");
        set(WorkManagerImpl.class, "sDelegatedInstance", null);
        set(WorkManagerImpl.class, "sDefaultInstance", null);
        set(AppInitializer.class, "sInstance", null);
        set(Trackers.class, "sInstance", null);
        // ProcessLifecycleOwner's instance cannot be replaced, so its counters and sent flags are
        // reset and it gets a new LifecycleRegistry. This drops the observers that the previous
        // test's activities added.
        Object owner = ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "pauseSent", true);
        set(ProcessLifecycleOwner.class, owner, "stopSent", true);
        set(ProcessLifecycleOwner.class, owner, "registry", new LifecycleRegistry(ProcessLifecycleOwner.get()));
        // Must come last, because the initializers it runs rely on the singletons cleared above.
        // The authority is the package name plus ".androidx-startup", as androidx.startup's
        // manifest entry declares it.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    }

    private static Object set(Class<?> type, String name, Object value) throws Exception {
        return set(type, null, name, value);
    }

    /**
     * Writes a field reflectively and returns its previous value; a null target means a static
     * field. getDeclaredField finds only fields declared on type itself, not inherited ones, and
     * setAccessible lifts the private modifier.
     */
    private static Object set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(target);
        field.set(target, value);
        return old;
    }

    /**
     * Runs the main looper (moving its clock on in 100 ms steps, so delayed messages run too) until
     * no AsyncTask has been running or queued for a few rounds, or ten seconds have passed.
     */
    public static void settle() throws InterruptedException {
        // Casting AsyncTask's shared pool to ThreadPoolExecutor exposes its active count and its
        // queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // Quiet means five rounds in a row with no running or queued task, and any busy round
        // resets the count to zero. Each round moves the looper clock 100 ms and sleeps 20 ms of
        // real time so pool threads can progress. The fastest return therefore takes five rounds:
        // about 100 ms real and 500 ms of looper time.
        long end = System.currentTimeMillis() + 10000;
        // The ten-second limit is wall-clock time. Reaching it returns without an error, and the
        // test then fails or passes on its own assertions.
        while (quiet < 5 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        // A last idle without moving the clock runs whatever the final pool task posted in the
        // last round.
        ShadowLooper.idleMainLooper();
    }

    /** Lays the view out 800 pixels wide and at most height high, as a screen shows it (rows of a list exist then). */
    public static void layOut(View view, int height) {
        // EXACTLY fixes the width at 800. AT_MOST lets the view measure shorter than height, but
        // layout still gives it the full 800 by height box.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 800, height);
    }

    /** The texts of the shown TextViews under root, in layout order, joined by " | ". */
    public static String screenText(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    /**
     * Walks depth first, parent before children, in child index order. isShown requires the view
     * and all its ancestors to be visible and attached, so the children of a hidden group are
     * walked but none of them is collected. Empty texts are skipped, and the separator goes only
     * before the second and later texts.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown()) {
            CharSequence value = ((TextView) view).getText();
            if (value != null && value.length() > 0) {
                text.append(text.length() > 0 ? " | " : "").append(value);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
