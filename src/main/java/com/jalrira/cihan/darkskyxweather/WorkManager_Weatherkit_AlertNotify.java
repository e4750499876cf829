/*
 * Runs as a background job that checks weather alerts for the user's chosen place and posts one
 * notification naming alerts not shown before. doWork first promotes itself with the notification
 * from buildForegroundInfo and queues its own next run an hour later, then resolves coordinates
 * from the selected saved location or the stored location. It fills the alert-source cache,
 * refreshes alerts through AlertRepository, drops suppressed overlapping alerts and compares the
 * rest with the store's shown alerts by event. New titles go into a custom notification, after
 * which the remaining alerts are marked shown and tracked; a partial wake lock taken after the
 * location step is released in finally.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import data.AlertSource;
import data.SavedLocation;
import data.WeatherAlert;
import data.WeatherAlertStore;
import data.WeatherLocation;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkManager_Weatherkit_AlertNotify extends Worker {
    /**
     * Set once in the constructor and used for every system service, resource, preference and
     * notification call in the run.
     */
    Context context;
    /**
     * Shared singleton that supplies the selected location, the persisted alert-source list and
     * the alerts already shown; it is also written to when sources are reset and when alerts are
     * marked shown.
     */
    WeatherAlertStore store;

    public WorkManager_Weatherkit_AlertNotify(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.context = context;
        store = WeatherAlertStore.getInstance(context);
    }

    /**
     * Creates the high-importance channel that the foreground notification is posted on. Calling
     * it on every run with the same id does not add a second channel.
     */
    private void createChannel() {
        NotificationChannel serviceChannel = new NotificationChannel("fground_w_alert_id", "Foreground Service Channel", NotificationManager.IMPORTANCE_HIGH);
        context.getSystemService(NotificationManager.class).createNotificationChannel(serviceChannel);
    }

    /**
     * Builds the foreground notification titled with checkAlertNotify, with a cancel action whose
     * PendingIntent is obtained for this worker's id. The notification id is 161 in both return
     * branches.
     */
    private v0.g_2 buildForegroundInfo(String alert) {
        String title = context.getString(R.string.checkAlertNotify);
        PendingIntent intent = v0.y_2.h(context).c(getId());
        // The channel must exist before the notification is built, because on Android 8 and later
        // a notification whose channel is missing is not shown.
        createChannel();
        Notification notification = new NotificationCompat.Builder(context, "fground_w_alert_id")
                .j(title)
                .p("g1")
                .t(NotificationManager.IMPORTANCE_HIGH)
                .x(title)
                .u(true)
                .v(R.drawable.clear)
                .s(false)
                .e(true)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.npr_cancel), intent)
                .b();

        // FOREGROUND_SERVICE_TYPE_DATA_SYNC exists only from Android 10 (Q), so earlier versions
        // use the two-argument form without a service type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new v0.g_2(161, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }

        return new v0.g_2(161, notification);
    }

    @Override
    public Result doWork() {
        PowerManager.WakeLock wakeLock = null;

        try{
            // On Android 13 and later, posting notifications needs the runtime permission. Without
            // it the run ends here, before the foreground step and before the next run is queued.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
                    return Result.success();
            }

            // The returned future is not awaited; the run continues while the foreground promotion
            // is applied.
            setForegroundAsync(buildForegroundInfo(""));

            v0.d_2 constraints = new v0.d_2.a_2()
                    .b(v0.n_2.CONNECTED)
                    .a();

            // Rescheduling happens before any location or network step, so the early returns
            // further down still leave the next run queued under the same unique name. Appended,
            // it waits for this run to finish instead of cancelling it.
            v0.p_2 workRequest = new v0.p_2.a_2(WorkManager_Weatherkit_AlertNotify.class)
                    .i(constraints)
                    .k(60, TimeUnit.MINUTES)
                    .b();


            v0.y_2.h(context).g(
                    "weatherkit_uyari_notify",
                    v0.f_2.APPEND_OR_REPLACE,
                    workRequest);


            String lat_s, long_s;

            // A null result means no location is saved; the run ends without checking alerts, and
            // the next run is already queued.
            WeatherLocation weatherLocation = new WeatherLocation().load(context);
            if (weatherLocation == null)
                return Result.success();

            String locationName = "";
            // For the "location" type (any case), the store's selected location wins and the
            // stored coordinates are the fallback. Any other type uses the stored coordinates
            // directly. Missing coordinates end the run with success.
            if (weatherLocation.getType() != null && weatherLocation.getType().equalsIgnoreCase("location")) {
                SavedLocation s = store.getSelectedLocation();
                if (s != null) {
                    locationName = s.getName();
                    lat_s = String.valueOf(s.getLatitude());
                    long_s = String.valueOf(s.getLongitude());
                } else if (weatherLocation.getLatitude() != null && weatherLocation.getLongitude() != null) {
                    locationName = weatherLocation.getName();
                    lat_s = String.valueOf(weatherLocation.getLatitude());
                    long_s = String.valueOf(weatherLocation.getLongitude());
                } else return Result.success();
            } else if (weatherLocation.getLatitude() != null && weatherLocation.getLongitude() != null) {
                locationName = weatherLocation.getName();
                lat_s = String.valueOf(weatherLocation.getLatitude());
                long_s = String.valueOf(weatherLocation.getLongitude());
            } else return Result.success();

            if (lat_s == null || long_s == null) return Result.success();

            PowerManager powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "uyari_weatherkit_notify:calisdurma");
                if (wakeLock != null) {
                    try {
                        // The timeout bounds the partial wake lock to 5 * 60 * 1000 = 300000 ms;
                        // the run releases it when it ends.
                        wakeLock.acquire(5 * 60 * 1000L /*5 dakika*/);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (context != null) {
                String package_name = context.getPackageName();
                // The layout is prepared before it is known whether any alert is new; it is only
                // filled and shown further down.
                RemoteViews remoteViews = new RemoteViews(package_name, R.layout.alarm_fixed_oneimage);

                AlertRepository repo = new AlertRepository();
                List<String> alertList = null;
                // Source list lookup order: the in-memory repository cache, then the store's
                // persisted list, which is copied into memory. If both are empty, the default
                // sources replace the store contents and are saved numbered from 1, so three
                // sources get indices 1, 2 and 3.
                if (store != null) {
                    alertList = AlertRepository.getCachedAlerts();
                    if (alertList == null || alertList.size() <= 0) {
                        alertList = store.getCachedAlerts();
                        if (alertList == null || alertList.size() <= 0) {
                            List<String> sources = AlertSource.getSources();
                            if (sources != null && sources.size() > 0) {
                                store.clearCachedAlerts();
                                AlertRepository.cacheAlerts(sources);
                                for (int i = 0; i < sources.size(); i++)
                                    store.saveSource(i + 1, sources.get(i), null);
                            }
                        } else
                            AlertRepository.cacheAlerts(alertList);
                    }
                }

                AlertRequest request = null;
                try {
                    // The last argument joins the coordinates, so latitude "41.0" and longitude
                    // "29.0" give "41.0,29.0". If the constructor throws, request stays null and
                    // refresh is still called with it.
                    request = new AlertRequest(locationName,
                            lat_s,
                            long_s,
                            "8",
                            "0",
                            lat_s + "," + long_s);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The alerts are read from AlertRepository.getAlerts right after this call
                // returns, so the notification reflects whatever that list holds at that point.
                repo.refresh(lat_s,
                        long_s,
                        request,
                        context,
                        false,
                        true);

                List<WeatherAlert> warningList = AlertRepository.getAlerts();
                if (warningList != null && warningList.size() > 0) {
                    StringBuilder string = new StringBuilder();

                    Y4.b_2 fmt = Y4.a_2.b("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    // The zone is resolved only once, for the first pair that needs a comparison,
                    // and reused for every later pair.
                    T4.f_2 zone = null;

                    // Of two different alerts for the same region, the one starting earlier is suppressed
                    for (int a = 0; a < warningList.size(); a++) {
                        WeatherAlert wr = warningList.get(a);
                        // Starting at b = a visits each pair once; an alert paired with itself is
                        // skipped by the event check. A pair is compared only when the events
                        // differ and the regions match, and when both start times are equal the
                        // alert at the lower index is suppressed.
                        for (int b = a; b < warningList.size(); b++) {
                            WeatherAlert wr2 = warningList.get(b);
                            if (!wr.getEvent().equals(wr2.getEvent())) {
                                if (wr.getRegion().equals(wr2.getRegion())) {
                                    if (zone == null)
                                        zone = T4.f_2.f(T4.f_2.i().contains(wr.getTimeZone()) ? wr.getTimeZone() : T4.f_2.s.n());

                                    U4.e_2 start_time1 = T4.b_2.O(wr.getStartTime(), fmt).W(zone);
                                    U4.e_2 start_time2 = T4.b_2.O(wr2.getStartTime(), fmt).W(zone);

                                    if (start_time1.b() <= start_time2.b())
                                        wr.setSuppressed(true);
                                    else
                                        wr2.setSuppressed(true);

                                }
                            }

                        }
                    }

                    try {
                        int maxCount = warningList.size();
                        // After a removal, maxCount is refreshed and the index steps back so the
                        // element that shifted into slot a is checked too. For [suppressed,
                        // suppressed, kept], slot 0 is removed twice and only the kept alert
                        // remains.
                        for (int a = 0; a < maxCount; a++) {
                            WeatherAlert wr = warningList.get(a);

                            if (wr.isSuppressed()) {
                                warningList.remove(wr);
                                maxCount = warningList.size();
                                a--;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An alert counts as new only if no shown alert has the same event, compared
                    // case-insensitively. New titles are joined with ", ", so "Wind" and "Flood"
                    // give "Wind, Flood", and only new alerts get the location name.
                    List<WeatherAlert> showed = store.getAlerts();

                    for (int i = 0; i < warningList.size(); i++) {
                        WeatherAlert alert = warningList.get(i);
                        if (alert != null) {
                            boolean result = true;
                            if(showed != null && showed.size() > 0) {
                                for (int b = 0; b < showed.size(); b++) {
                                    WeatherAlert runonce = showed.get(b);
                                    if (runonce != null)
                                        if (runonce.getEvent().equalsIgnoreCase(alert.getEvent())) {
                                            result = false;
                                            break;
                                        }
                                }
                            }

                            if (result) {
                                string.append(string.length() > 0 ? ", " + alert.getTitle() : alert.getTitle());
                                alert.setLocationName(locationName);
                            }
                        }
                    }

                    // Nothing is posted when every remaining alert's event was already shown.
                    if (string.length() > 0) {


                        remoteViews.setTextViewText(R.id.name_now, string.toString());
                        remoteViews.setTextViewText(R.id.oty_alarmtimetitle, locationName);

                        // In night mode both text views get the dark text color; in day mode the
                        // layout's own colors stay.
                        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                            remoteViews.setTextColor(R.id.name_now, ContextCompat.getColor(context, R.color.alarm_textColorDark));
                            remoteViews.setTextColor(R.id.oty_alarmtimetitle, ContextCompat.getColor(context, R.color.alarm_textColorDark));
                        }

                        Intent intent = new Intent(context, MainActivity.class);

                        // Tapping the notification opens MainActivity; request code 5 with an
                        // immutable intent.
                        PendingIntent pendingIntent =
                                PendingIntent.getActivity(context,
                                        5,
                                        intent,
                                        PendingIntent.FLAG_IMMUTABLE);


                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        String id = "hyperlocal_alarm_notify";
                        String name = "WeatherAlarmNotify";
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        // This is a separate channel from the foreground one. Both are high
                        // importance, so alert notifications keep their own channel settings.
                        NotificationChannel mChannel = new NotificationChannel(id, name, importance);

                        if (notificationManager != null) {
                            try {
                                notificationManager.createNotificationChannel(mChannel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "hyperlocal_alarm_notify")
                                .v(R.drawable.weatherlogo)
                                .p("g_alert")
                                .g(remoteViews)
                                .l(remoteViews)
                                .k(remoteViews)
                                .w(new NotificationCompat.f_2())
                                .m(-1)
                                .e(true)
                                .h(pendingIntent)
                                .t(NotificationManager.IMPORTANCE_HIGH);


                        Calendar calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);

                        // Quiet hours are stored as floats with defaults 0 and 23 and compared
                        // with the integer hour of day. With start 8 and end 22, hour 23 is
                        // outside the range and calls u(true), while hour 14 does not. With the
                        // defaults, no hour from 0 to 23 is outside.
                        SharedPreferences sharedPreferences = context.getSharedPreferences(NotificationsActivity.getPreferencesName(), Context.MODE_PRIVATE);
                        float startHour = sharedPreferences.getFloat(NotificationsActivity.getQuietStartKey(), 00f);
                        float endHour = sharedPreferences.getFloat(NotificationsActivity.getQuietEndKey(), 23f);

                        if (hour < startHour || hour > endHour)
                            notificationBuilder.u(true);

                        // A fixed id means each new post replaces the previous alert notification
                        // instead of adding another.
                        int notificationID = 0;

                        if (notificationManager != null) {
                            try {
                                // Marking and tracking happen only after notify succeeds. If
                                // notify throws, no alert is marked, so the same alerts count as
                                // new on the next run.
                                notificationManager.notify(notificationID, notificationBuilder.b());

                                // Gösterildiğinde
                                for (int i = 0; i < warningList.size(); i++) {
                                    WeatherAlert alert = warningList.get(i);
                                    store.markShown(alert);
                                    AlertTracker.track(
                                            alert.getAlertId(),
                                            String.valueOf(alert.getLatitude()),
                                            String.valueOf(alert.getLongitude()),
                                            "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }

            return Result.success();
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
        finally {
            // The wake lock may already have expired through its timeout, so release runs only
            // while it is still held; releasing a lock that is not held throws.
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        }
    }

}
