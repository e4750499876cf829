/*
 * Re-enqueues the severe-weather alert job when its broadcast arrives, but only if alerts are on
 * and notifications may be posted. The on state comes from the same preferences file and key
 * NotificationsActivity writes, with the same purchase-based default, so both agree when nothing
 * is saved.
 */
package com.jalrira.cihan.darkskyxweather;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class SevereWeathertNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean reklam_kaldir = WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir") > 0 || WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil") > 0;

        SharedPreferences alertSharedPreferences = context.getSharedPreferences(NotificationsActivity.alertPrefsName(), Context.MODE_PRIVATE);
        boolean is_sev_notify_enabled = alertSharedPreferences.getBoolean(NotificationsActivity.severeAlertKey(), reklam_kaldir);

        // Below API 33 there is no runtime notification permission to check, so this stays true.
        boolean notification_permission_check = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                notification_permission_check = false;
            }
        }

        if (is_sev_notify_enabled && notification_permission_check) {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // Uses the unique name "uyari_notify" with REPLACE, like the settings screen, so a
            // pending job is replaced rather than duplicated. The delay here is 15 seconds.
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(WorkManager_AlertNotify.class)
                    .setConstraints(constraints)
                    .setInitialDelay(15L, TimeUnit.SECONDS)
                    .build();
            WorkManager.getInstance(context)
                    .enqueueUniqueWork("uyari_notify", ExistingWorkPolicy.REPLACE, workRequest);
        }
    }
}
