/*
 * Runs as a one-shot WorkManager job that refreshes the weather notification bar through
 * WeatherNotifier.showNotificationBar. It only does so when notifications may be posted and the
 * setting under Ayarlar.getNotifBarKey() is on. It first goes foreground using the loading
 * notification, channel "fground_notifybar_id" and ID 160, the same as the next-hour rain worker.
 * It enqueues no further work itself.
 */
package com.jalrira.cihan.darkskyxweather;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class WorkManager_NotifyBar extends Worker {
    Context context;
    public WorkManager_NotifyBar(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }
    private void createForegroundChannel() {
        NotificationChannel serviceChannel = new NotificationChannel("fground_notifybar_id", "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = this.context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);
    }
    /**
     * The cancel action cancels this work by its ID; from Q onward the data-sync foreground type
     * is declared.
     */
    private ForegroundInfo createForegroundInfo(@NonNull String progress) {
        String title = context.getString(R.string.mtn_foreground_message_loading);
        String cancel = context.getString(R.string.mtn_tamam);
        int codeVersion = Build.VERSION.SDK_INT;
        PendingIntent intent = WorkManager.getInstance(context).createCancelPendingIntent(getId());
        // Create a Channel for Foreground Notification
        createForegroundChannel();
        Notification notification = new NotificationCompat.Builder(context, "fground_notifybar_id")
                .setContentTitle(title)
                .setGroup("g1")
                .setTicker(title)
                .setSilent(true)
                .setSmallIcon(R.mipmap.loading_icon__foreground)
                .setOngoing(false)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, cancel, intent)
                .build();
        if(codeVersion >= Build.VERSION_CODES.Q) {
            return new ForegroundInfo(160, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
        return new ForegroundInfo(160, notification);
    }
    @Override
    public Result doWork() {
        // The foreground attempt has its own try, so a failure there still lets the bar refresh
        // run.
        try {
            setForegroundAsync(createForegroundInfo(""));
        } catch (Exception e) { e.printStackTrace(); }
        try {
            SharedPreferences shr_pref = context.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
            boolean showNotifyEnabled = false;
            // From TIRAMISU onward the POST_NOTIFICATIONS permission must be granted; below that
            // no check is needed.
            String gerekliUzanIzinler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.POST_NOTIFICATIONS : null;
            if(gerekliUzanIzinler != null) {
                showNotifyEnabled = context.checkSelfPermission(gerekliUzanIzinler) == PackageManager.PERMISSION_GRANTED;
            }
            else {
                showNotifyEnabled = true;
            }
            // Both must hold, and the setting defaults to false, so nothing is shown until it is
            // stored as true.
            if(showNotifyEnabled && shr_pref.getBoolean(Ayarlar.getNotifBarKey(), false)) {
                WeatherNotifier.showNotificationBar(context,false);
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Success is returned even after a caught exception, so WorkManager does not retry this
        // work.
        return Result.success();
    }
}
