/*
 * Checks for severe weather alerts at the last used location and posts one high-importance
 * notification when new ones appear. Each run first requires notification permission on API 33 and
 * later, tries to run in the foreground with a cancellable status notification, and queues its own
 * next run 60 minutes later in the unique chain uyari_notify. It then resolves coordinates the
 * same way the widgets do, fetches alerts through WeatherAlertFetcher, and compares them with
 * recently stored severe weather alarms in WeatherDatabase to hold back repeats. Alarms judged new
 * are stored only after the notification is posted, and the first of them is also passed to
 * SevereNotifyClient.submitNotify. Every return is Result.success.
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
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.weather.LocationRecord;
import app.weather.AirQualityData;
import app.weather.SavedLocation2;
import app.weather.WeatherDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkManager_AlertNotify extends Worker {

    /**
     * The context and database handle are set once in the constructor and used throughout doWork.
     */
    Context context;
    WeatherDatabase repository;

    public WorkManager_AlertNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        this.context = context;
        repository = WeatherDatabase.getInstance(context);
    }

    /**
     * Called on every foreground setup; the channel id must match the one createForegroundInfo
     * builds its notification with.
     */
    private void createForegroundChannel() {
        // Create the NotificationChannel.
        String id = "fground_notifybar_id";
        CharSequence name = "Foreground Service Channel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel fgroundChannel = new NotificationChannel(id, name, importance);
        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(fgroundChannel);
    }

    /**
     * Builds the status notification that lets the worker run in the foreground: silent, minimum
     * priority, with one action that cancels this worker through WorkManager's cancel
     * PendingIntent for getId(). The title shown is always the loading string. Notification id 160
     * is used on all API levels, and from Android 10 the data-sync foreground service type is
     * declared as well.
     */
    private ForegroundInfo createForegroundInfo(String title) {

        String title2 = context.getString(R.string.mtn_foreground_message_loading);

        PendingIntent cancelIntent = WorkManager.getInstance(context).createCancelPendingIntent(getId());

        String notificationChannelId = "fground_notifybar_id";
        int build_ver = Build.VERSION.SDK_INT;


        createForegroundChannel();

        // This PendingIntent can be used to cancel the worker.

        Notification notif = new NotificationCompat.Builder(context, notificationChannelId)
                .setContentTitle(title2)
                .setGroup("g1")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setTicker(title2)
                .setSilent(true)
                .setSmallIcon(R.mipmap.loading_icon__foreground)
                .setOngoing(false)
                .setAutoCancel(true)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.mtn_tamam), cancelIntent)
                .build();

        if (build_ver >= Build.VERSION_CODES.Q)
        {
            return new ForegroundInfo(160, notif, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }

        return new ForegroundInfo(160, notif);
    }

    /**
     * The order matters: permission is checked before the next run is queued, so a run without
     * permission queues no further run.
     */
    @NonNull
    @Override
    public Result doWork() {

        boolean izinVar = true;

        // Before API 33 notification posting needs no runtime permission, so izinVar stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            int permission1 = context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS);
            izinVar = permission1 == PackageManager.PERMISSION_GRANTED;
        }

        if (!izinVar)
        { return Result.success();}

        try  // foreground calıstırma zorunlu değil
        {
            // A failure to enter the foreground is logged and the run continues as ordinary
            // background work.
            setForegroundAsync(createForegroundInfo(""));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The next run waits for a network connection as well as the 60-minute delay.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest periodicWorkRequest = new OneTimeWorkRequest.Builder(WorkManager_AlertNotify.class)
                .setConstraints(constraints)
                .setInitialDelay(60, TimeUnit.MINUTES)
                .build();

        // This runs before any location check, so it happens on every run, including those that
        // return early below. The period is 60 minutes. Appended, the next run waits for this one
        // to finish instead of cancelling it.
        WorkManager.getInstance(context).enqueueUniqueWork("uyari_notify", ExistingWorkPolicy.APPEND_OR_REPLACE, periodicWorkRequest);

        // Same resolution as the widgets: a saved source of "location" in any case prefers the
        // last database record and falls back to the saved coordinates; other sources use the
        // saved coordinates; with neither, lat and lon stay null.
        WeatherApp weatherUnits = new WeatherApp();
        SavedLocation2 sl = weatherUnits.loadLastLocation(context);

        String lat = null;
        String lon = null;
        String currentPlace = null;
        if (sl != null)
        {
            if (sl.getSource() != null && sl.getSource().equalsIgnoreCase("location"))
            {
                LocationRecord loc = repository.getLastLocation();
                if (loc != null)
                {
                    currentPlace = loc.getName();
                    lat = String.valueOf(loc.getLatitude());
                    lon = String.valueOf(loc.getLongitude());
                }
                else if (sl.getLatitude() != null && sl.getLongitude() != null)
                {
                    currentPlace = sl.getName();
                    lat = String.valueOf(sl.getLatitude());
                    lon = String.valueOf(sl.getLongitude());
                }
            }
            else if (sl.getLatitude() != null && sl.getLongitude() != null)
            {
                currentPlace = sl.getName();
                lat = String.valueOf(sl.getLatitude());
                lon = String.valueOf(sl.getLongitude());
            }
        }

        // Without coordinates there is nothing to query; the next run is already queued above.
        if (lat == null || lon == null || context == null)
        { return Result.success();}

        WeatherAlertFetcher alertFetcher = new WeatherAlertFetcher(context);
        // A null or empty result skips the notification entirely.
        List<WeatherAlertFetcher> items = alertFetcher.fetchAlerts(lat, lon);

        // Stored alarms are loaded only when there are items to compare them with; otherwise
        // kayitliAlermlar stays null.
        List<AirQualityData> kayitliAlermlar = null;
        if (items != null && items.size() > 0) {
            kayitliAlermlar = repository.getRecentSevereWeatherAlarms();
        }
        // This one RemoteViews serves as the plain, custom and expanded content of the
        // notification.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.uyari_notify_layout);

        if(items != null && items.size() > 0)
        {

            // newAlarmCount, the two flags and bilgiMetni live outside the item loop, so a note
            // set while checking one item stays set for all later items.
            int newAlarmCount = 0;
            boolean aciklamavar = false;
            boolean ayniKategoriAktif = false;   // daha önce alarm bildirimi var mı?
            String bilgiMetni = null;
            List<AirQualityData> newAlarms = null;

            // Collects the descriptions of every item not skipped by type, including items held
            // back as repeats, joined with ", ".
            StringBuilder alertText = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                // Items with type "20" are left out of both the text and the count.
                if(items.get(i) != null && !items.get(i).getType().equals("20")) {
                    // The period key concatenates each time segment's day of week and segment; if
                    // two segments give day 3 with segment 2 and day 4 with segment 1, the key is
                    // "3241". Stored alarms keep this key to tell whether an alert's time window
                    // changed.
                    StringBuilder periodKey = new StringBuilder();
                    List<WeatherAlertFetcher.TimeSegment> alarmdetay = items.get(i).getTimeSegments();
                    for (int ex = 0; ex < alarmdetay.size(); ex++) {
                        periodKey.append(alarmdetay.get(ex).getDayOfWeek());
                        periodKey.append(alarmdetay.get(ex).getSegment());
                    }


                    boolean yeniAlarm = true;  // yeni ya da zamanı güncellenmiş mi? Bir defa aynı alarm için notification gönderilsin.

                    if(kayitliAlermlar != null && kayitliAlermlar.size() > 0) {
                        for(int s = 0; s < kayitliAlermlar.size(); s++)
                        {
                            AirQualityData p = kayitliAlermlar.get(s);

                            if(p == null) continue;

                            // A stored alarm counts only for the same place, compared as
                            // String.valueOf text, so 41.0 matches only a stored value that
                            // renders as "41.0".
                            if(lat.equalsIgnoreCase(String.valueOf(p.getLatitude())) && lon.equalsIgnoreCase(String.valueOf(p.getLongitude())))  // alarm aynı yer için mi?
                            {
                                // Eğer alarm aynı türdeyse ve aynı zaman aralıklarına sahipse ya da en son notification gönderimi üzerinden 6 saat (360dk) geçmemişse alarm için yeni notification gönderilmesin.
                                if(items.get(i).getType().equalsIgnoreCase(String.valueOf(p.getType())))
                                {

                                    // Example: a stored alarm of the same type saved 200 minutes
                                    // ago makes the item a repeat even with a new period key,
                                    // because 200 < 360; at 400 minutes with a different key the
                                    // item is new and gets the period-updated note.
                                    if(p.getDayOfWeekSegment().equalsIgnoreCase(periodKey.toString()) || WeatherApp.minutesSince(p.getDate()) < 360)
                                    {
                                        // The first stored alarm that marks the item as a repeat
                                        // ends the scan; alarms checked before it may already have
                                        // set the note and flags.
                                        yeniAlarm = false;
                                        break;
                                    }
                                    else
                                    {
                                        bilgiMetni = context.getString(R.string.mtn_uyari_notify_period_updated);
                                    }
                                }
                                else  // farklı türde alarm için 3 saat (180dk) geçmeden yeni notification gönderilmesin
                                {
                                    // Example: a stored alarm of another type saved 200 minutes
                                    // ago does not hold the item back, since 200 >= 180, and sets
                                    // the type-updated note; at 100 minutes it does.
                                    if(WeatherApp.minutesSince(p.getDate()) < 180)
                                    {
                                        yeniAlarm = false;
                                        break;
                                    }
                                    else
                                    {
                                        bilgiMetni = context.getString(R.string.mtn_uyari_notify_type_updated);
                                    }
                                }

                                // Reached only when a same-place stored alarm did not hold the
                                // item back, so the note row can show only after such a match.
                                aciklamavar = true;
                                ayniKategoriAktif = true;
                            }
                        }
                    }

                    // A new item counts once, however many stored alarms it passed.
                    if (yeniAlarm) {
                        newAlarmCount += 1;
                        // The list is created on first use, so it stays null when every item was a
                        // repeat.
                        if(newAlarms == null) newAlarms = new ArrayList<>();
                        try {
                            AirQualityData place = new AirQualityData();
                            // A non-numeric type throws here. That item still counts in newAlarmCount
                            // but is not stored, so it is not deduplicated on later runs.
                            place.setType(Integer.parseInt(items.get(i).getType()));
                            place.setLatitude(Double.parseDouble(lat));
                            place.setLongitude(Double.parseDouble(lon));
                            place.setPlace(currentPlace);
                            place.setDayOfWeekSegment(periodKey.toString());

                            newAlarms.add(place);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (alertText.length() > 0) {
                        alertText.append(", ");
                    }

                    alertText.append(WeatherApp.decodeHtmlEntities(items.get(i).getDescription()));
                }

            }

            // Nothing is posted unless at least one item is new; the text then still lists every
            // kept description, repeats included.
            if (newAlarmCount > 0) {
                remoteViews.setTextViewText(R.id.uyari_notify_metin_textview, alertText.toString());
                remoteViews.setTextViewText(R.id.uyari_notify_yer_textview, currentPlace); //place

                // The note row is visible only when a note text was set; otherwise it is cleared
                // and removed from the layout with GONE.
                if(ayniKategoriAktif && aciklamavar && bilgiMetni != null)
                {
                    remoteViews.setViewVisibility(R.id.uyari_notify_aciklama_textview, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.uyari_notify_aciklama_textview, bilgiMetni + "!");
                }
                else
                {
                    remoteViews.setTextViewText(R.id.uyari_notify_aciklama_textview, null);
                    remoteViews.setViewVisibility(R.id.uyari_notify_aciklama_textview, View.GONE);
                }

                // In night mode the text rows switch to a lighter grey; in day mode the layout's
                // own colours stay.
                if((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
                {
                    remoteViews.setTextColor(R.id.uyari_notify_metin_textview, ContextCompat.getColor(context, R.color.acik2_gri));
                    remoteViews.setTextColor(R.id.uyari_notify_aciklama_textview, ContextCompat.getColor(context, R.color.acik2_gri));
                }

                // Tapping the notification opens MainActivity; request code 5 keeps this
                // PendingIntent apart from others created for the same intent with a different
                // code.
                Intent intent22 = new Intent(context, MainActivity.class);
                PendingIntent pendingIntent22 = PendingIntent.getActivity(context, 5, intent22, PendingIntent.FLAG_IMMUTABLE);


                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The alert channel is created at high importance on every posting run; a failure
                // to create it is logged and posting still goes ahead.
                NotificationChannel mChannel = new NotificationChannel("hyperlocal_alarm_notify", "WeatherAlarmNotify", NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null)
                {
                    try
                    {
                        notificationManager.createNotificationChannel(mChannel);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // The same RemoteViews is set as plain, custom and big content inside the system
                // decoration, and auto-cancel removes the notification once tapped.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "hyperlocal_alarm_notify")
                        .setSmallIcon(R.mipmap.severe_notify_icon)
                        .setGroup("g_alert")
                        .setContent(remoteViews)
                        .setCustomContentView(remoteViews)
                        .setCustomBigContentView(remoteViews)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent22)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                // Quiet hours: outside the inclusive range from the stored minimum to maximum hour
                // the notification is posted silently. With minimum 7 and maximum 22, hour 23
                // gives 23 > 22 and is silent while hour 22 is not; the defaults 0 and 23 cover
                // every hour, so nothing is silenced.
                int uygulamaBildirim = 0;
                Calendar rightNow = Calendar.getInstance();
                int hourNow = rightNow.get(Calendar.HOUR_OF_DAY);
                SharedPreferences sharedPrefs = context.getSharedPreferences(NotificationsActivity.alertPrefsName(), Context.MODE_PRIVATE);
                if(sharedPrefs != null)
                {
                    float mintime = sharedPrefs.getFloat(NotificationsActivity.dontNotifyMinTimeKey(), 0.0f);
                    float maxtime = sharedPrefs.getFloat(NotificationsActivity.dontNotifyMaxTimeKey(), 23.0f);

                    if(hourNow < mintime || hourNow > maxtime)
                    {
                        uygulamaBildirim = 1;
                    }

                }
                if(uygulamaBildirim == 1)
                {
                    notificationBuilder.setSilent(true);
                }

                if (notificationManager != null) {
                    try
                    {
                        // Id 0 with no tag, so each new alert notification replaces the previous
                        // one from this worker.
                        notificationManager.notify(0, notificationBuilder.build());

                        // New alarms are stored only after notify succeeds; if posting throws,
                        // nothing is stored and the same alerts count as new on the next run.
                        if (newAlarms != null && newAlarms.size() > 0)
                        {
                            for (int uu = 0; uu < newAlarms.size(); uu++)
                            {
                                repository.insertSevereWeatherAlarm(newAlarms.get(uu));
                            }


                            // Only the first new alarm is reported to SevereNotifyClient, with its
                            // place and coordinates as text.
                            AirQualityData firstNewAlarm = newAlarms.get(0);
                            if (firstNewAlarm != null)
                            {
                                SevereNotifyClient.submitNotify(firstNewAlarm.getPlace(), String.valueOf(firstNewAlarm.getLatitude()), String.valueOf(firstNewAlarm.getLongitude()), "");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }


        }
        return Result.success();
    }
}
