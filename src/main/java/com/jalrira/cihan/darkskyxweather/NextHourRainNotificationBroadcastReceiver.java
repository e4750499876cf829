/*
 * Decides whether to schedule the next-hour rain notification: on any broadcast it checks the
 * user's setting, which defaults to on only for buyers of either ad-removal product, and the
 * notification permission. If both allow it, WorkManager_NextHourRain is enqueued to run ten
 * seconds later once a network is connected, and that delay is recorded in shared preferences.
 */
package com.jalrira.cihan.darkskyxweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.concurrent.TimeUnit;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class NextHourRainNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A positive purchase status for either product counts as premium.
        boolean isPremium = WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir") > 0
                || WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil") > 0;
        SharedPreferences notifPrefs = context.getSharedPreferences(
                NotificationsActivity.alertPrefsName(),
                Context.MODE_PRIVATE
        );
        // Until the user sets the option, premium users are opted in and everyone else is opted
        // out.
        boolean userEnabled = notifPrefs.getBoolean(NotificationsActivity.nhrNotifyKey(), isPremium);
        // Before API 33 there is no runtime notification permission, so only newer versions check
        // the grant.
        boolean systemAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) ==
                        android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (!userEnabled || !systemAllowed) {
            return;
        }
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        OneTimeWorkRequest nextHourWork = new OneTimeWorkRequest.Builder(WorkManager_NextHourRain.class)
                .setConstraints(constraints)
                .setInitialDelay(10, TimeUnit.SECONDS)
                .build();

        // REPLACE drops any still-pending request of the same name, so a burst of broadcasts
        // leaves a single job, delayed from the last broadcast.
        WorkManager.getInstance(context.getApplicationContext()).enqueueUniqueWork("next_hour_notify", ExistingWorkPolicy.REPLACE, nextHourWork);
        //Shared Preferences kaydetmesi yap
        SharedPreferences mPrefs = context.getSharedPreferences("next_hour_rain",Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putInt("delay_time_second",10).apply();
    }
}
