/*
 * Refreshes the status-bar weather notification when a broadcast arrives. After a boot it first
 * resets a stored notification id to 0. Then, for every broadcast, it shows the notification
 * through WeatherNotifier if notifications may be posted and the user has turned the bar option
 * on. Exceptions are caught and logged, so a failure only skips the notification.
 */
package com.jalrira.cihan.darkskyxweather;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

public class NotifBarAlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && !action.isEmpty()) {
                    // Only the boot broadcast resets the stored id; any other action, and a null
                    // or empty one, goes straight to showing the notification.
                    if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                        try {
                            // bildirimlerimizle ilgili kaydımızı sıfırlıyoruz.
                            SharedPreferences mPrefNotifIconBarKayit = context.getSharedPreferences("NotifBarAlarmBroadcastReceiver.HavaYukleAsyncTask", Context.MODE_PRIVATE);
                            SharedPreferences.Editor mEditorIconNotif = mPrefNotifIconBarKayit.edit();
                            mEditorIconNotif.putInt("NotifyIconDereceId", 0);
                            mEditorIconNotif.apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            //bildirimi göster.
            SharedPreferences mSharedPrefAyarlar = context.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
            // Set to 0 only on API 33 or later without the POST_NOTIFICATIONS grant; older
            // versions need no runtime grant and get 1.
            int canPostNotif = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED ? 0 : 1;
            if (canPostNotif == 1){
                // The bar option counts as off until the user has set it.
                if (mSharedPrefAyarlar.getBoolean(Ayarlar.getNotifBarKey(), false)) {
                    WeatherNotifier.showNotificationBar(context, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
