package com.jalrira.cihan.darkskyxweather;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.weather.WeatherDatabase;
import standin.StandInServer;

/**
 * What the tests share: the stand-in server, a fresh start of the app's static state (Robolectric
 * keeps statics from one test to the next, the app's process would not), running the background
 * tasks and the main looper until both are quiet, and the texts a screen shows.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() throws IOException {
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /** Sets the statics a new process starts with. */
    public static void freshProcess() throws Exception {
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
    }

    private static Object set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /**
     * Runs the main looper (moving its clock on in 100 ms steps, so delayed messages run too) until
     * no AsyncTask has been running or queued for a few rounds, or ten seconds have passed.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the shown TextViews under root, in layout order, joined by " | ". */
    public static String screenText(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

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
