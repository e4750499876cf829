/*
 * Builds and posts the ongoing weather notification, which has a collapsed and an expanded custom
 * layout, and schedules its next refresh. showNotificationBar checks the notification permission,
 * resolves a location name and a "lat,lon" key, wires the refresh button, and hands both
 * RemoteViews to NotificationUpdateTask. That task loads service keys and fetches weather in the
 * background. Back on the main thread it fills the views from the current-conditions data, posts
 * notification id 1 and enqueues a WorkManager job. For ad-free users, two NotificationWarningTask
 * instances fetch alerts for the same coordinates, edit the views and re-post through the builder
 * that the update task stored on the shared WeatherNotifier instance.
 */
package com.jalrira.cihan.darkskyxweather;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.weather.DarkSkyKeyFetcher;
import app.weather.LocationRecord;
import app.weather.SavedLocation2;
import app.weather.TurkishText;
import app.weather.WeatherDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WeatherNotifier {

    /**
     * The update task sets these two fields in its onPostExecute, and the warning tasks read them.
     * As inner classes, both task types reach the same outer WeatherNotifier instance, so the
     * warning tasks post through the update task's builder.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    public static void showNotificationBar(Context context, boolean isOnlyData) {

        // On Android 13 and later, posting needs the runtime POST_NOTIFICATIONS grant. Earlier
        // versions need no grant, so the flag stays true.
        boolean izinVar = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            izinVar = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        if (!izinVar) {
            return;
        }

        WeatherApp weatherUnits = new WeatherApp();

        // Without a saved location there is nothing to show, so the method returns before anything
        // is posted or any refresh is scheduled.
        SavedLocation2 lastLocation = weatherUnits.loadLastLocation(context);
        if (lastLocation == null) {
            return;
        }
        String lastLocationKey = null;
        String locationName = null;
        // A source of "location", in any case, marks the saved entry as current-location. Its
        // coordinates then come from the database's last location, falling back to the saved
        // entry's latitude and longitude.
        if (lastLocation.getSource() != null &&
                lastLocation.getSource().equalsIgnoreCase("location")) {

            WeatherDatabase database = WeatherDatabase.getInstance(context);
            LocationRecord location = database.getLastLocation();
            if (location != null) {
                locationName = location.getName();
                // The key is latitude and longitude joined by a comma, for example 41.01 and 28.97
                // give "41.01,28.97". doInBackground later splits it at the first comma.
                lastLocationKey = location.getLatitude() + "," + location.getLongitude();
            } else {
                if (lastLocation.getLatitude() != null && lastLocation.getLongitude() != null) {
                    locationName = lastLocation.getName();
                    lastLocationKey = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                }
            }
        } else {
            if (lastLocation.getLatitude() != null && lastLocation.getLongitude() != null) {
                locationName = lastLocation.getName();
                lastLocationKey = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
            }
        }
        // Both values must be set. A saved entry without latitude or longitude, with no database
        // location either, ends here with no notification.
        if (locationName == null || lastLocationKey == null) {
            return;
        }

        // Both layouts are filled side by side: views becomes the collapsed content and viewsBig
        // the expanded content of the same notification.
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_bar_layout);
        final RemoteViews viewsBig = new RemoteViews(context.getPackageName(), R.layout.notification_bar_layout_big);

        Intent intent2 = new Intent(context, NotifBarAlarmBroadcastReceiver.class);
        // Both refresh buttons send the same broadcast to NotifBarAlarmBroadcastReceiver. Request
        // code 0 with the same intent gives them one shared PendingIntent.
        PendingIntent pending2 = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.notifybar_yenile_btn, pending2);
        viewsBig.setOnClickPendingIntent(R.id.notifybar_big_yenile_btn, pending2);
        // A new WeatherNotifier is made on each call, so the manager and builder fields the
        // warning tasks read belong to this one update.
        new WeatherNotifier().runUpdate(context, views, viewsBig, locationName, lastLocationKey, false);
    }

    public void runUpdate(Context context, RemoteViews views, RemoteViews viewsBig, String locationName, String locationKey, boolean isTempA) {
        // isTempA becomes mode "1" or "0" in the WeatherRequest. showNotificationBar always passes
        // false.
        new NotificationUpdateTask(context, views, viewsBig, locationName, locationKey, isTempA).execute();
    }

    public class NotificationUpdateTask extends AsyncTask<String, String, String> {
        Context context;
        RemoteViews views, viewsBig;
        String coordinates = null, locationName = null, latitude = null, longitude = null;
        SharedPreferences prefs;
        WeatherDatabase database;
        boolean isTempA;

        public NotificationUpdateTask(Context _context, RemoteViews _views, RemoteViews _viewsBig, String locationName, String locationKey, boolean isTempA) {
            coordinates = locationKey;
            this.locationName = locationName;
            views = _views;
            viewsBig = _viewsBig;
            context = _context;
            // This preferences file supplies the transparency seekbar value and also stores the
            // last temperature icon id, so a failed update can reuse it.
            prefs = context.getSharedPreferences(
                    "NotifBarAlarmBroadcastReceiver.HavaYukleAsyncTask", Context.MODE_PRIVATE);
            this.isTempA = isTempA;
            // If the database can't be opened, database stays null. The key-loading step in
            // doInBackground is then skipped, but the weather fetch still runs.
            try {
                database = WeatherDatabase.getInstance(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Returning null sends onPostExecute into its missing-city branch.
            if (coordinates == null && locationName == null) {
                return null;
            }
            if (database != null) {
                // Keys are looked up in order: first the in-memory list, then the database, and
                // only when both are empty a remote fetch. A non-empty database list is put into
                // memory without any network call.
                List<String> encodedList = WeatherDataClient.getDecodedValues();
                if (encodedList == null || encodedList.size() <= 0) {
                    List<String> dbList = database.getWunKeys();
                    if (dbList != null && dbList.size() > 0) {
                        WeatherDataClient.setDecodedValues(dbList);
                    } else {
                        encodedList = DarkSkyKeyFetcher.fetchKeys();
                        if (encodedList != null && encodedList.size() > 0) {
                            // Old rows are deleted first. Each fetched key is then stored with id
                            // k + 1, so three keys get ids 1, 2 and 3 in list order.
                            database.deleteDarkSkyKeys();
                            WeatherDataClient.setDecodedValues(encodedList);
                            for (int k = 0; k < encodedList.size(); k++) {
                                database.insertDarkSkyKey(k + 1, encodedList.get(k), null);
                            }
                        }
                    }
                }
            }
            WeatherRequest weatherRequest = null;
            WeatherDataClient client = new WeatherDataClient();
            if (coordinates != null && !coordinates.isEmpty()) {
                try {
                    // For "41.01,28.97" the comma is at index 5, which gives latitude "41.01" and
                    // longitude "28.97". A key with no comma, or one that starts with a comma,
                    // makes no request, and latitude and longitude stay null.
                    if (coordinates.length() > 2) {
                        int index = coordinates.indexOf(",");
                        if (index > 0) {
                            latitude = coordinates.substring(0, index);
                            longitude = coordinates.substring(index + 1);
                            // The arguments are the location name, latitude and longitude, then
                            // "2", the mode from isTempA, and the full coordinate string as the
                            // query.
                            weatherRequest = new WeatherRequest(locationName, latitude, longitude, "2", isTempA ? "1" : "0", coordinates);
                            client.fetchWeather(coordinates, weatherRequest, context, false, true);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // This local shadows the field. The name is sent with Turkish characters replaced,
                // and "0" is passed for both latitude and longitude.
                String locationName = TurkishText.replaceTurkishChars(this.locationName);
                try {
                    weatherRequest = new WeatherRequest(locationName, "0", "0", "2", isTempA ? "1" : "0", null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                client.fetchWeather(locationName, weatherRequest, context, false, true);
            }
            // This returns the field, not the local from the name branch, so onPostExecute gets
            // the name as it was passed in. The name comes back even when the fetch failed. The
            // freshness check in onPostExecute covers that case.
            return locationName;

        }

        @Override
        protected void onPostExecute(String sonucAdres) {
            // The seekbar percentage is scaled to 0-255, for example the default 80 gives 80 * 255
            // / 100 = 204.
            int alpha = prefs.getInt("widget4x2_seffaf_seekbar", 80) * 255 / 100;
            String sWeatherKey = null;
            int iconId = 0;
            String sHissedTemp = null;
            String humidity = "-";
            boolean guncellendi = false;

            if (sonucAdres != null && !sonucAdres.isEmpty()) {
                List<WeatherDataItem> listFreshData = WeatherDataClient.getCurrentlyDetails(context);
                // Whole minutes since the last fetch, for example 3599 seconds gives 59 and passes
                // the check below, while 3600 gives 60 and does not.
                long lastWeatherUpdated = WeatherApp.secondsSince(WeatherDataClient.getLastFetchTime()) / 60;
                if (listFreshData != null && listFreshData.size() > 0) {
                    // The user counts as ad-free if either of the two purchase keys has a status
                    // above zero. Only then are alerts fetched.
                    boolean reklamsiz = WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir") > 0 || WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil") > 0;

                    // Each layout gets its own warning task, because each task edits only the
                    // views it was given. The tasks' onPreExecute runs inside execute(), before
                    // this method sets the builder below.
                    if (reklamsiz) {
                        NotificationWarningTask warnTask1 = new NotificationWarningTask(latitude, longitude, context, views);
                        warnTask1.execute();
                        NotificationWarningTask warnTask2 = new NotificationWarningTask(latitude, longitude, context, viewsBig);
                        warnTask2.execute();
                    }
                    // Data an hour old or more is not shown. guncellendi stays false and the
                    // failure text appears instead.
                    if (lastWeatherUpdated < 60) {
                        String windDirection = null, windSpeed = null;
                        // -100 marks "not parsed". A real reading at or below -100 is treated the
                        // same way, which hides the feels-like line and names the icon
                        // "derece_e100".
                        int hissedilentemp = -100, tempInt = -100;
                        for (int i = 0; i < listFreshData.size(); i++) {
                            WeatherDataItem wData = listFreshData.get(i);
                            switch (wData.getField()) {
                                case icon:
                                    sWeatherKey = wData.getLabel();
                                    if (sWeatherKey != null && !sWeatherKey.isEmpty()) {
                                        // The label is used directly as a mipmap resource name. If
                                        // no such resource exists, the id is 0.
                                        iconId = context.getResources().getIdentifier(sWeatherKey, "mipmap", context.getPackageName());
                                        views.setImageViewResource(R.id.notifbar_anlik_icon_resim, iconId);
                                        viewsBig.setImageViewResource(R.id.notifbar_big_anlik_icon_resim, iconId);
                                    }
                                    break;
                                case son_durum:
                                    // The dimension comes back in pixels. Dividing by
                                    // scaledDensity turns it into sp. Longer labels shrink it
                                    // further, for example a 14sp base with a 45-character label
                                    // (more than 40) gives 11sp.
                                    int sonDurumTextSize = (int) context.getResources().getDimension(R.dimen.notification_text);
                                    sonDurumTextSize = (int) (sonDurumTextSize / context.getResources().getDisplayMetrics().scaledDensity);
                                    if (wData.getLabel() != null && !wData.getLabel().isEmpty()) {
                                        if (wData.getLabel().length() > 55) {
                                            sonDurumTextSize -= 4;
                                        } else if (wData.getLabel().length() > 40) {
                                            sonDurumTextSize -= 3;
                                        } else if (wData.getLabel().length() > 33) {
                                            sonDurumTextSize -= 2;
                                        } else if (wData.getLabel().length() > 20) {
                                            sonDurumTextSize -= 1;
                                        }
                                    }
                                    views.setTextViewTextSize(R.id.notifbar_text_son_durum, TypedValue.COMPLEX_UNIT_SP, sonDurumTextSize);
                                    // The warning text is set 0.5sp smaller than the condition
                                    // text. Only the collapsed layout has its text sizes set here.
                                    views.setTextViewTextSize(R.id.notify_uyari_textview, TypedValue.COMPLEX_UNIT_SP, sonDurumTextSize - 0.5f);
                                    views.setTextViewText(R.id.notifbar_text_son_durum, wData.getLabel());
                                    viewsBig.setTextViewText(R.id.notifbar_big_text_son_durum, wData.getLabel());
                                    break;
                                case sicaklik:
                                    try {
                                        // The cast truncates toward zero, so "23.8" shows 23° and
                                        // "-3.7" shows -3°. An unparseable value leaves both views
                                        // unchanged and tempInt at -100.
                                        tempInt = (int) (Double.parseDouble(wData.getValue()));
                                        views.setTextViewText(R.id.notifbar_text_sicaklik, String.valueOf(tempInt) + "\u00b0");
                                        viewsBig.setTextViewText(R.id.notifbar_big_text_sicaklik, String.valueOf(tempInt) + "\u00b0");
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                case hissedilen_sicaklik:
                                    sHissedTemp = wData.getValue();
                                    try {
                                        if (sHissedTemp != null && !sHissedTemp.isEmpty()) {
                                            hissedilentemp = (int) (Double.parseDouble(sHissedTemp));
                                        }
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                case ruzgar_derecesi:
                                    String windDegree = wData.getLabel();
                                    if (windDegree != null && !windDegree.isEmpty()) {
                                        int ruzgarderece;
                                        try {
                                            // A non-numeric degree falls back to no rotation, but
                                            // the cache key below still uses the raw label.
                                            ruzgarderece = Integer.parseInt(windDegree);
                                        } catch (NumberFormatException ex) {
                                            ex.printStackTrace();
                                            ruzgarderece = 0;
                                        }
                                        // Rotated arrows are cached per degree label, so each
                                        // distinct direction is drawn only once.
                                        Bitmap iconBitmap = MainActivity.getCachedBitmap("ruzgar_yon2_" + wData.getLabel());
                                        if (iconBitmap == null) {
                                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ruzgar_yon2);
                                            iconBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(iconBitmap);
                                            // The arrow is rotated around its centre onto a
                                            // transparent canvas of the same size. Corners that
                                            // rotate outside the bounds are clipped.
                                            canvas.rotate(ruzgarderece, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                                            canvas.drawBitmap(bitmap, 0, 0, null);
                                            viewsBig.setImageViewBitmap(R.id.notifbar_big_ruzgar_yon_icon, iconBitmap);
                                            MainActivity.cacheBitmap("ruzgar_yon2_" + wData.getLabel(), iconBitmap);
                                        } else {
                                            viewsBig.setImageViewBitmap(R.id.notifbar_big_ruzgar_yon_icon, iconBitmap);
                                        }
                                    }
                                    break;
                                case ruzgar_hizi:
                                    windSpeed = wData.getValue();
                                    break;
                                case ruzgar_yonu_kisa:
                                    windDirection = wData.getLabel();
                                    break;
                                case nem:
                                    humidity = wData.getLabel();
                                    Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.nem_icon_acik);
                                    viewsBig.setImageViewBitmap(R.id.notifbar_big_nem_icon, iconBitmap);
                                    // The humidity label gets " %" added, for example "65" shows
                                    // as "65 %". When no humidity item arrives, the field keeps
                                    // its "-" default but nothing is written.
                                    viewsBig.setTextViewText(R.id.notifbar_big_text_nem, humidity + " %");
                                    break;
                                default:
                                    break;
                            }
                        }
                        try {
                            // Speed is truncated: "12.7" shows as 12, followed by the unit and the
                            // short direction. Without a speed the line is left as it was.
                            if (windSpeed != null) {
                                int windSpeedInt = (int) (Double.parseDouble(windSpeed));
                                viewsBig.setTextViewText(R.id.notifbar_big_ruzgar_text,
                                        windSpeedInt + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.ruzgar_hiz, context) + " (" + windDirection + ")");
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }

                        // The feels-like line shows only when both values parsed and they differ.
                        // Otherwise it is hidden.
                        if (hissedilentemp > -100 && tempInt > -100) {
                            if ((Math.abs(tempInt - hissedilentemp)) > 0) {
                                viewsBig.setViewVisibility(R.id.notifbar_big_text_hissedilen, View.VISIBLE);
                                String strHissedenTemp = context.getString(R.string.mtn_hissedilen_sicaklik_kisa) + ": " + hissedilentemp + "\u00b0";
                                viewsBig.setTextViewText(R.id.notifbar_big_text_hissedilen, strHissedenTemp);
                                // A feels-like value warmer than the actual temperature is drawn
                                // in a reddish color, and a cooler one in a bluish color.
                                if (hissedilentemp > tempInt) {
                                    viewsBig.setTextColor(R.id.notifbar_big_text_hissedilen, Color.argb(0xFF, 250, 151, 156));
                                } else if (tempInt > hissedilentemp) {
                                    viewsBig.setTextColor(R.id.notifbar_big_text_hissedilen, Color.argb(0xFF, 165, 175, 252));
                                }
                            } else {
                                viewsBig.setViewVisibility(R.id.notifbar_big_text_hissedilen, View.GONE);
                            }
                        } else {
                            viewsBig.setViewVisibility(R.id.notifbar_big_text_hissedilen, View.GONE);
                        }

                        // The place text is set only on success. The failure branches below
                        // overwrite it with a message in yellow.
                        views.setTextViewText(R.id.notifbar_text_yer, sonucAdres);
                        viewsBig.setTextViewText(R.id.notifbar_big_text_yer, sonucAdres);

                        Calendar c = Calendar.getInstance();

                        DateFormat timeFormat = null;
                        // The clock follows the device's 12- or 24-hour setting, for example 14:05
                        // or 02:05 PM.
                        if (android.text.format.DateFormat.is24HourFormat(context)) {
                            timeFormat = new SimpleDateFormat("HH:mm");
                        } else {
                            timeFormat = new SimpleDateFormat("hh:mm aa");
                        }

                        String tarihsaat = context.getString(R.string.app_name) +
                                context.getString(R.string.mtn_notify_guncelleme) + " " + timeFormat.format(c.getTime());

                        // the small icon shows the current temperature as a drawable
                        String strName = "derece_";
                        // Negative values get an "e" prefix and the number without its sign: -5
                        // gives "derece_e5", 23 gives "derece_23". Values beyond ±150 are clamped
                        // to "derece_e150" or "derece_150". tempInt is negated here only after the
                        // feels-like comparison has already used it.
                        if (tempInt < 0) {
                            if (tempInt < -150) {
                                strName += "e150";
                            } else {
                                tempInt *= -1;
                                strName += "e" + tempInt;
                            }
                        } else {
                            if (tempInt > 150) {
                                strName += "150";
                            } else {
                                strName += tempInt;
                            }
                        }
                        // getIdentifier returns 0 when no drawable has that name. The id is saved
                        // even then, and the zero check below replaces it with the default icon.
                        iconId = context.getResources().getIdentifier(strName, "drawable",
                                context.getPackageName());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("NotifyIconDereceId", iconId);
                        editor.apply();
                        guncellendi = true;
                    }
                }
                // Reached when no fresh data arrived or the data was too old. The views show the
                // failure message, and the icon from the last successful update is reused.
                if (!guncellendi) {
                    views.setTextViewText(R.id.notifbar_text_yer, context.getString(R.string.mtn_notify_guncellenemedi));
                    views.setTextColor(R.id.notifbar_text_yer, Color.argb(0xFF, 237, 208, 17));

                    viewsBig.setTextViewText(R.id.notifbar_big_text_yer, context.getString(R.string.mtn_notify_guncellenemedi));
                    viewsBig.setTextColor(R.id.notifbar_big_text_yer, Color.argb(0xFF, 237, 208, 17));
                    iconId = prefs.getInt("NotifyIconDereceId", 0);
                }
            } else {
                // No location name came back from doInBackground, so the views show the
                // missing-city message with the default icon.
                views.setTextViewText(R.id.notifbar_text_yer, context.getString(R.string.mtn_notify_sehir_bilgisi_eksik));
                views.setTextColor(R.id.notifbar_text_yer, Color.argb(0xFF, 237, 208, 17));
                viewsBig.setTextViewText(R.id.notifbar_big_text_yer, context.getString(R.string.mtn_notify_sehir_bilgisi_eksik));
                viewsBig.setTextColor(R.id.notifbar_big_text_yer, Color.argb(0xFF, 237, 208, 17));
                iconId = R.drawable.notify_default_icon;
            }
            if (iconId == 0) {
                iconId = R.drawable.notify_default_icon;
            }
            String channelId2 = "notify1";
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is built and created before every post, so it exists even on a first
            // run. Failures there are only logged.
            NotificationChannel notificationChannel = new NotificationChannel(channelId2, "WeatherNotify", NotificationManager.IMPORTANCE_HIGH);

            try {
                notificationManager.createNotificationChannel(notificationChannel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A saved or looked-up id may no longer point to a resource, so it is checked once
            // more before use as the small icon.
            if (!WeatherApp.resourceExists(context, iconId)) {
                iconId = R.drawable.notify_default_icon;
            }
            // The notification is ongoing and silent, with auto-cancel off, so it stays in the
            // shade and updates without sound.
            notificationBuilder = new NotificationCompat.Builder(context, channelId2)
                    .setSmallIcon(iconId)
                    // Show controls on lock screen even when user hides sensitive content.
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOngoing(true)
                    .setSilent(true)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(views)
                    .setCustomBigContentView(viewsBig)
                    .setAutoCancel(false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
            try {
                // Fixed id 1: each update and each warning task replaces this same notification
                // instead of adding a new one.
                notificationManager.notify(1, notificationBuilder.build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            boolean reklamsiz = WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir") > 0 ||
                    WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil") > 0;

            // The refresh delay is in minutes. Ad-free users get their own setting (default 120),
            // everyone else gets 720, and a failed update overrides both with 5.
            int saat = reklamsiz ? context.getSharedPreferences(Ayarlar.getPrefsName(),
                    Context.MODE_PRIVATE).getInt(
                    Ayarlar.getWidgetRefreshTimeKey(), 120) : 720;
            // retry soon when the update failed
            if (!guncellendi) {
                saat = 5;
            }
            // The job runs only with a network connection, so a delayed refresh waits until the
            // device is back online.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED).build();
            OneTimeWorkRequest workNotifyBarRequest =
                    new OneTimeWorkRequest.Builder(WorkManager_NotifyBar.class)
                            .setConstraints(constraints)
                            .setInitialDelay(saat, TimeUnit.MINUTES)
                            .build();
            // REPLACE under the unique name "notifybar" keeps only one pending refresh, so each
            // update resets the timer.
            WorkManager.getInstance(context).enqueueUniqueWork("notifybar", ExistingWorkPolicy.REPLACE, workNotifyBarRequest);
        }
    }

    /**
     * Fetches alerts for one coordinate pair and shows or hides the warning row in the single
     * RemoteViews it was given, then re-posts through the outer builder.
     */
    private class NotificationWarningTask extends AsyncTask<Void, List<WeatherAlertFetcher>, List<WeatherAlertFetcher>> {
        Context context;
        RemoteViews views;
        String latitude, longitude;

        public NotificationWarningTask(String _latitude, String _longitude, Context _context, RemoteViews _views) {
            context = _context;
            views = _views;
            latitude = _latitude;
            longitude = _longitude;
        }

        @Override
        protected List<WeatherAlertFetcher> doInBackground(Void... params) {
            if (context != null) {
                WeatherAlertFetcher alertFetcher = new WeatherAlertFetcher(context);
                // latitude and longitude may be null here when the coordinate key could not be
                // split.
                return alertFetcher.fetchAlerts(latitude, longitude);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<WeatherAlertFetcher> warnings) {
            // The alert list arrives after the update task's onPostExecute has returned, so the
            // builder is normally set by now. The guard covers the case where it is not.
            if (notificationManager == null || notificationBuilder == null) {
                return;
            }
            if (warnings != null && warnings.size() > 0) {
                int warningIconId = context.getResources().getIdentifier("uyari_kirmizi_icon", "mipmap", context.getPackageName());
                // The layout id tells which of the two RemoteViews this task holds, because the
                // warning views have different ids in each layout.
                if (views.getLayoutId() == R.layout.notification_bar_layout) {
                    views.setViewVisibility(R.id.notifbar_text_son_durum, View.GONE);
                    views.setViewVisibility(R.id.notify_uyari_icon, View.VISIBLE);
                    views.setViewVisibility(R.id.notify_uyari_textview, View.VISIBLE);
                    views.setImageViewResource(R.id.notify_uyari_icon, warningIconId);
                    // Only the first alert's description is shown. With more than one alert, "..."
                    // is appended, for example two alerts give "Storm warning...".
                    views.setTextViewText(R.id.notify_uyari_textview, warnings.size() == 1 ? WeatherApp.decodeHtmlEntities(warnings.get(0).getDescription()) : WeatherApp.decodeHtmlEntities(warnings.get(0).getDescription()) + "...");
                } else if (views.getLayoutId() == R.layout.notification_bar_layout_big) {
                    views.setViewVisibility(R.id.notify_big_uyari_icon, View.VISIBLE);
                    views.setViewVisibility(R.id.notify_big_uyari_textview, View.VISIBLE);
                    views.setImageViewResource(R.id.notify_big_uyari_icon, warningIconId);
                    views.setTextViewText(R.id.notify_big_uyari_textview, warnings.size() == 1 ? WeatherApp.decodeHtmlEntities(warnings.get(0).getDescription()) : WeatherApp.decodeHtmlEntities(warnings.get(0).getDescription()) + "...");
                }
            } else {
                // With no alerts, the warning row is hidden and emptied, and the condition text is
                // shown again.
                if (views.getLayoutId() == R.layout.notification_bar_layout) {
                    views.setViewVisibility(R.id.notify_uyari_icon, View.GONE);
                    views.setViewVisibility(R.id.notify_uyari_textview, View.GONE);
                    views.setViewVisibility(R.id.notifbar_text_son_durum, View.VISIBLE);
                    views.setImageViewBitmap(R.id.notify_uyari_icon, null);
                    views.setTextViewText(R.id.notify_uyari_textview, null);
                } else if (views.getLayoutId() == R.layout.notification_bar_layout_big) {
                    views.setViewVisibility(R.id.notify_big_uyari_icon, View.GONE);
                    views.setViewVisibility(R.id.notify_big_uyari_textview, View.GONE);
                    views.setViewVisibility(R.id.notifbar_big_text_son_durum, View.VISIBLE);
                    views.setImageViewBitmap(R.id.notify_big_uyari_icon, null);
                    views.setTextViewText(R.id.notify_big_uyari_textview, null);
                }
            }
            // The builder holds these same RemoteViews objects, so building again picks up the
            // edits made above.
            notificationManager.notify(1, notificationBuilder.build());


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (views == null || notificationManager == null || notificationBuilder == null) {
                return;
            }
            views.setViewVisibility(R.id.notify_uyari_icon, View.GONE);
            views.setViewVisibility(R.id.notify_uyari_textview, View.GONE);
            views.setImageViewBitmap(R.id.notify_uyari_icon, null);
            views.setTextViewText(R.id.notify_uyari_textview, null);
            notificationManager.notify(1, notificationBuilder.build());
        }
    }
}
