/*
 * Helpers for the widget and notification tests. They store a place in WeatherDatabase, drive
 * WorkManager work to completion and read back what the app showed. runWorker enqueues its own
 * one-time request, while awaitRun and queued inspect work the app enqueued under a unique name.
 * Both waits poll the work's state while idling Robolectric's main looper and sleeping so worker
 * threads get real time, and both end with TestSupport.settle(). standIn fetches the same
 * WeatherKit data set the app asks for, and assertNear compares the numbers in the shown text with
 * it.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.weather.AppConfig;
import app.weather.SavedLocation;
import app.weather.WeatherDatabase;

/**
 * What the widget and notification tests share beside TestSupport: a worker run through
 * WorkManager, the place picker's saving of a place, and the stand-in's own
 * answer to compare the shown values with.
 */
final class WorkSupport {
    static final double ISTANBUL_LAT = 41.0082, ISTANBUL_LON = 28.9784;

    private WorkSupport() {
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the place as the place picker does, which makes it the last place. */
    static void savePlace(String name, double lat, double lon) {
        SavedLocation place = new SavedLocation();
        place.setName(name);
        place.setLatitude(lat);
        place.setLongitude(lon);
        WeatherDatabase db = WeatherDatabase.getInstance(context());
        // The coordinates reach the delete as String.valueOf text, for example "41.0082" for
        // ISTANBUL_LAT, so a place saved again is deleted by that same text before it is inserted.
        db.deleteLatestLocationByCoordinates(String.valueOf(lat), String.valueOf(lon));
        db.insertLatestLocation(place, 3);
    }

    /** Enqueues one run of the worker, waits until it has finished and settles what it started. */
    static WorkInfo.State runWorker(Class<? extends ListenableWorker> worker) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).build();
        WorkManager manager = WorkManager.getInstance(context());
        // Blocking on getResult() means the enqueue has completed before the first
        // getWorkInfoById, so that lookup can find the request.
        manager.enqueue(request).getResult().get();
        // This 30-second limit only ends the loop. The state is returned even if it is still
        // ENQUEUED or RUNNING, and nothing is asserted.
        long end = System.currentTimeMillis() + 30000;
        WorkInfo info = manager.getWorkInfoById(request.getId()).get();
        while (!info.getState().isFinished() && System.currentTimeMillis() < end) {
            // The main looper runs its due tasks for 100 ms, and the real sleep lets WorkManager's
            // background threads make progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            info = manager.getWorkInfoById(request.getId()).get();
        }
        TestSupport.settle();
        return info.getState();
    }

    /**
     * Waits, in real time as WorkManager counts its delays, running the main looper, until the
     * newest request under the unique name (one the program enqueued) has run and no worker of
     * the app is still working; a worker that re-enqueues itself under its name finishes its run
     * after its request is replaced (and removed). Returns that request's last state, null once
     * it was removed.
     */
    static WorkInfo.State awaitRun(String uniqueName) throws Exception {
        WorkManager manager = WorkManager.getInstance(context());
        List<WorkInfo> infos = manager.getWorkInfosForUniqueWork(uniqueName).get();
        // The newest request is taken as the last one in the list. An empty list makes get(-1)
        // throw IndexOutOfBoundsException.
        UUID id = infos.get(infos.size() - 1).getId();
        long end = System.currentTimeMillis() + 60000;
        WorkInfo info = manager.getWorkInfoById(id).get();
        // The && binds before the ||, so waiting goes on while the request exists and is
        // unfinished, or while any worker is still inside doWork. A removed request (null) ends
        // the wait only once no worker is running.
        while (info != null && !info.getState().isFinished() || working()) {
            // Unlike runWorker, passing the 60-second limit fails the test.
            assertTrue(uniqueName + " did not run", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            info = manager.getWorkInfoById(id).get();
        }
        TestSupport.settle();
        return info == null ? null : info.getState();
    }

    /**
     * Takes a snapshot of every live thread's stack and looks for a frame whose class name starts
     * with this package plus ".WorkManager_" and whose method name contains "doWork". A worker
     * that starts right after the snapshot is not seen.
     */
    private static boolean working() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(MainActivity.class.getPackage().getName() + ".WorkManager_")
                        && frame.getMethodName().contains("doWork")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The state of the newest request under the unique name, or null when there is none; of a
     * chain appended to a finished run, the newest is the one not finished.
     */
    static WorkInfo.State queued(String uniqueName) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(context()).getWorkInfosForUniqueWork(uniqueName).get();
        // The first unfinished request in list order wins, even if later requests exist.
        for (WorkInfo info : infos) {
            if (!info.getState().isFinished()) {
                return info.getState();
            }
        }
        // When every request is finished, the last one's state is returned, and with no requests
        // at all the result is null.
        return infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
    }

    static String text(View root, int id) {
        CharSequence text = ((TextView) root.findViewById(id)).getText();
        // A null text reads as "", so callers can always parse the result.
        return text == null ? "" : text.toString();
    }

    /** The notification's collapsed (big false) or expanded custom view, as the shade shows it. */
    static View shown(Notification notification, boolean big) {
        // A missing view of the asked size leaves that field null, and this line then throws
        // NullPointerException. The FrameLayout only supplies layout parameters, and the inflated
        // view is returned without being attached.
        return (big ? notification.bigContentView : notification.contentView).apply(context(), new FrameLayout(context()));
    }

    /** The stand-in's WeatherKit data set for the coordinates, in the device's time zone as the app asks. */
    static JSONObject standIn(String dataSet, double lat, double lon) throws Exception {
        // Doubles concatenate with their toString form, giving for example
        // ".../weather/en/41.0082/28.9784". The time zone is URL-encoded, so "Europe/Istanbul"
        // becomes "Europe%2FIstanbul".
        URL url = new URL(AppConfig.getWeatherKitUrl() + "/api/v1/weather/en/" + lat + "/" + lon
                + "?dataSets=" + dataSet + "&timezone=" + URLEncoder.encode(TimeZone.getDefault().getID(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Authorization", "Bearer test");
        // getInputStream throws IOException when the server answers with an error status, so a
        // failed fetch fails the test.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\A" delimiter makes next() return the whole body as one token. A body without a
            // member named dataSet throws JSONException.
            return new JSONObject(scanner.useDelimiter("\\A").next()).getJSONObject(dataSet);
        }
    }

    /** Asserts that the index-th whole number in the shown text is within one of the expected value. */
    static void assertNear(double expected, String shown, int index) {
        List<Integer> numbers = new ArrayList<>();
        // Signed whole numbers are matched. "12° / -3°" gives [12, -3], while "12.5" splits into
        // 12 and 5, and "5-10" gives 5 and -10.
        Matcher m = Pattern.compile("-?\\d+").matcher(shown);
        while (m.find()) {
            numbers.add(Integer.parseInt(m.group()));
        }
        // With index 1 and expected -2.6, the number -3 passes because |-3 - (-2.6)| = 0.4 ≤ 1. An
        // index past the last number fails.
        assertTrue(expected + " in " + shown, numbers.size() > index && Math.abs(numbers.get(index) - expected) <= 1);
    }
}
