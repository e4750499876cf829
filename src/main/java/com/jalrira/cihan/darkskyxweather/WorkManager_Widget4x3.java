/*
 * Refreshes a 4x3 home-screen weather widget from WorkManager. When WorkManager runs the worker,
 * it tries to become foreground work with an ongoing notification that has a cancel action. It
 * then hands the refresh to Widget4x3 and always reports success. The nested WidgetUpdateTask can
 * optionally fetch fresh weather on a background thread and then reads the stored current
 * conditions. On the main thread it schedules the next run of this worker as unique work per
 * widget, fills the RemoteViews and pushes them to the AppWidgetManager. The only state passed
 * between the task's two phases is the items field.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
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

import app.weather.DarkSkyKeyFetcher;
import app.weather.TurkishText;
import app.weather.WeatherDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkManager_Widget4x3 extends Worker {
    /**
     * Kept so that the notification helpers can reach system services, resources and WorkManager
     * after construction.
     */
    Context context;
    public WorkManager_Widget4x3(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Uses the same channel id that both notification builders pass. Because it is called before
     * every build, the channel exists before any notification is posted on it.
     */
    private void createChannel() {
        NotificationChannel notificationChannel = new NotificationChannel("fground_notifybar_id", "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(notificationChannel);
    }

    /**
     * Both branches build the same notification with the same id, 160. Later runs therefore reuse
     * one notification slot instead of adding more. The progress argument does not appear in the
     * notification.
     */
    private ForegroundInfo createForegroundInfo(String progress) {
        String title = context.getString(R.string.mtn_foreground_message_loading);
        String cancel = context.getString(R.string.mtn_tamam);
        // This PendingIntent can be used to cancel the worker
        PendingIntent intent = WorkManager.getInstance(context)
                .createCancelPendingIntent(getId());

        int Version =  android.os.Build.VERSION.SDK_INT;
        // From Q on, the three-argument ForegroundInfo declares the data-sync foreground service
        // type. Earlier releases use the two-argument form, which carries no type.
        if (Version >= android.os.Build.VERSION_CODES.Q) {
            createChannel();
            Notification notification = new NotificationCompat.Builder(context, "fground_notifybar_id")
                    .setContentTitle(title)
                    .setGroup("g1")
                    .setContentText(title)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.loading_icon__foreground)
                    .setAutoCancel(false)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, cancel, intent)
                    .build();

            return new ForegroundInfo(160, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }else{
            createChannel();
            Notification notification = new NotificationCompat.Builder(context, "fground_notifybar_id")
                    .setContentTitle(title)
                    .setGroup("g1")
                    .setContentText(title)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.loading_icon__foreground)
                    .setAutoCancel(false)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, cancel, intent)
                    .build();

            return new ForegroundInfo(160, notification);
        }
    }

    /**
     * Any exception from going foreground is only logged, and the widget update still runs.
     * Because the result is always success, WorkManager never retries this work itself. This class
     * schedules its next run in WidgetUpdateTask.onPostExecute.
     */
    @NonNull
    @Override
    public Result doWork(){
        try {
            setForegroundAsync(createForegroundInfo(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The widget refresh itself is delegated to Widget4x3.updateAllWidgets on the worker's
        // thread.
        Widget4x3 widget = new Widget4x3();
        widget.updateAllWidgets(context);
        return Result.success();
    }

    /**
     * Updates one widget instance. The constructor captures the views, the widget id and the
     * location. doInBackground only loads data into items. onPostExecute does all RemoteViews work
     * and the rescheduling on the main thread, so it must be run through execute rather than by
     * calling the methods directly.
     */
    public static class WidgetUpdateTask extends AsyncTask<String, String, String> {
        Context context;
        RemoteViews views;
        AppWidgetManager appWidgetManager;
        /**
         * Written in doInBackground and read in onPostExecute. If it stays null or empty, the
         * widget shows the failure text instead of weather.
         */
        List<WeatherDataItem> items;
        String cityName;
        String coordinates;
        int widgetId;
        boolean autoLocation;
        boolean refreshData;
        /**
         * Stays null if getInstance throws. The key lookup in doInBackground is then skipped, but
         * the weather fetch is still attempted.
         */
        WeatherDatabase database;

        public WidgetUpdateTask(Context context, RemoteViews views, AppWidgetManager widgetManager, int widgetId, String cName, String coord, boolean autoloc, boolean refreshData) {
            this.coordinates = coord;
            this.cityName = cName;
            this.views = views;
            this.context = context;
            this.appWidgetManager = widgetManager;
            this.widgetId = widgetId;
            this.autoLocation = autoloc;
            this.refreshData = refreshData;
            try{
                database = WeatherDatabase.getInstance(context);
            }catch (Exception ex){ex.printStackTrace();}
        }

        /**
         * Returns early when there is neither coordinates nor a city name. In that case items
         * stays null and onPostExecute takes the failure branch. When refreshData is false,
         * nothing is fetched and only stored data is read.
         */
        @Override
        protected String doInBackground(String... params) {
            if(coordinates == null && cityName == null){
                return null;
            }
            if(refreshData) {
                WeatherDataClient client = new WeatherDataClient();
                if(database!=null) {
                    // Keys are looked up in order: first the client's in-memory values, then the
                    // database, then a network fetch with DarkSkyKeyFetcher. A later source is
                    // tried only when the earlier one yielded null or an empty list.
                    List<String> keys = client.getDecodedValues();
                    if (keys == null || keys.size() <= 0){
                        keys = database.getWunKeys();
                        if (keys != null && keys.size() > 0) {
                            client.setDecodedValues(keys);
                        }else {
                            keys = DarkSkyKeyFetcher.fetchKeys();
                            if(keys != null && keys.size() > 0) {
                                // Stored keys are deleted only after a fetch returned at least one
                                // key. The new keys are then stored with ids counting from 1; for
                                // example, three fetched keys get ids 1, 2 and 3.
                                database.deleteDarkSkyKeys();
                                client.setDecodedValues(keys);
                                for(int i=0; i<keys.size(); i++) {
                                    database.insertDarkSkyKey(i+1, keys.get(i), null);
                                }
                            }
                        }
                    }
                }
                WeatherRequest request = null;
                String loc = null;
                // Coordinates are split at the first comma, so "41.0,29.0" yields "41.0" and
                // "29.0". Without a comma, substring throws, the exception is logged and request
                // stays null. That null is still passed to fetchWeather.
                if (coordinates != null && !coordinates.isEmpty()) {
                    try {
                        request = new WeatherRequest(cityName, coordinates.substring(0, coordinates.indexOf(",")), coordinates.substring(coordinates.indexOf(",") + 1), "5", autoLocation == true ? "1" : "0", coordinates);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    loc = coordinates;
                } else {
                    // Without coordinates, the location passed to fetchWeather is the city name
                    // after TurkishText.replaceTurkishChars. The request gets "0" for both
                    // coordinate parts.
                    loc = TurkishText.replaceTurkishChars(cityName);
                    try {
                        request = new WeatherRequest(loc, "0", "0", "5", autoLocation == true ? "1" : "0", coordinates);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                client.fetchWeather(loc, request, context,false, true);
            }
            // Runs whether or not a refresh happened, so a failed or skipped fetch can still show
            // previously stored items.
            items = WeatherDataClient.getCurrentlyDetails(context);
            return cityName;
        }

        @Override
        protected void onPostExecute(String result) {
            // The outcome counts as successful only when there is at least one current item.
            boolean successful = items != null && items.size() > 0;

            boolean reklamlariKaldir = (WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir") > 0) || (WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil") > 0);
            // If either purchase status is positive, the delay is the user's saved refresh time,
            // which defaults to 120. Otherwise it is fixed at 720.
            int delayTime = ((reklamlariKaldir) ? context.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE).getInt(Ayarlar.getWidgetRefreshTimeKey(), 120) : 720);
            // A failed update retries after 5 minutes. For example, a purchaser with no saved
            // setting waits 120 minutes after success, and a non-purchaser waits 720.
            int PeriodicDelay = (successful) ? delayTime : 5;
            // The work name is unique per widget, for example widget id 42 gives "widget4x342".
            // REPLACE cancels any pending request under that name, so each widget keeps one queued
            // refresh. The CONNECTED constraint can hold the run back beyond the delay until a
            // network is available.
            String workTag = "widget4x3" + widgetId;
            Constraints constraint = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            OneTimeWorkRequest periodicWork = new OneTimeWorkRequest.Builder(WorkManager_Widget4x3.class)
                    .setConstraints(constraint)
                    .setInitialDelay(PeriodicDelay, TimeUnit.MINUTES)
                    .build();
            WorkManager.getInstance(context).enqueueUniqueWork(workTag, ExistingWorkPolicy.REPLACE, periodicWork);
            if (successful) {
                // -200 marks a temperature that was never parsed. Later checks treat only values
                // above -200 as present.
                double sicaklik_son = -200d;
                double hissedilen_son = -200d;
                int uv_index = 0;
                for (int i = 0; i < items.size(); i++) {
                    WeatherDataItem item = items.get(i);
                    // Each case reads only the fields it needs. The sicaklik case shows the label
                    // text but parses the raw value for the feels-like comparison below.
                    switch (item.getField()) {
                        case sicaklik: {
                            views.setTextViewText(R.id.widget4x3_text_sicaklik, item.getLabel());
                            try {
                                sicaklik_son = Double.parseDouble(item.getValue());
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                        case son_durum: {
                            views.setTextViewText(R.id.widget4x3_text_son_durum, item.getLabel());
                        }
                        break;
                        case nem: {
                            views.setTextViewText(R.id.widget4x3_text_nem, item.getLabel() + " %");
                        }
                        break;
                        case ruzgar_hizi: {
                            views.setTextViewText(R.id.widget4x3_ruzgar_text, item.getLabel());
                        }
                        break;
                        case icon: {
                            int konum_iconId = 0;
                            String rawicon = item.getLabel();
                            if (rawicon != null && !rawicon.isEmpty()) {
                                // getIdentifier returns 0 when there is no mipmap with that name.
                                konum_iconId = context.getResources().getIdentifier(rawicon, "mipmap", context.getPackageName());
                                views.setImageViewResource(R.id.widget4x3_anlik_icon_resim, konum_iconId);
                            }
                        }
                        break;
                        case ruzgar_derecesi: {
                            String strDerece = item.getLabel();
                            if (strDerece != null && !strDerece.isEmpty()) {
                                int derece = 0;
                                try {
                                    derece = Integer.parseInt(strDerece);
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                                // The rotated arrow is cached under its label, so each distinct
                                // direction is drawn only once. A label that is not an integer
                                // leaves derece at 0, and the arrow is drawn unrotated but still
                                // cached under that label.
                                Bitmap bmp = MainActivity.getCachedBitmap("ruzgar_yon2_" + item.getLabel());
                                if (bmp != null) {
                                    views.setImageViewBitmap(R.id.widget4x3_ruzgar_yon_icon, bmp);
                                } else {
                                    Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ruzgar_yon2);
                                    // The arrow is drawn onto a blank ARGB_8888 bitmap of the same
                                    // size. Any part of the rotated arrow that falls outside the
                                    // original bounds is cut off.
                                    Bitmap mutableBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas cava = new Canvas(mutableBitmap);
                                    // Rotate the wind arrow around its centre by the wind direction in degrees
                                    cava.rotate(derece, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2);
                                    cava.drawBitmap(originalBitmap, 0.0f, 0.0f, null);
                                    views.setImageViewBitmap(R.id.widget4x3_ruzgar_yon_icon, mutableBitmap);
                                    MainActivity.cacheBitmap("ruzgar_yon2_" + item.getLabel(), mutableBitmap);
                                }
                            }
                        }
                        break;
                        // The value is only recorded here, because the comparison needs
                        // sicaklik_son, which may come later in the list.
                        case hissedilen_sicaklik:
                            String hissedilen = item.getValue();
                            if (hissedilen != null && !hissedilen.isEmpty()) {
                                try {
                                    hissedilen_son = Double.parseDouble(hissedilen);
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                        // The value is grouped into bands: 11 and up, 8 to 10, 6 to 7, 3 to 5 and
                        // 1 to 2, each with its own string. For example, "7" shows the Orta string
                        // followed by " 7". A value of 0 or below, or an unparseable value that
                        // leaves 0, hides the view, and the text is set to null.
                        case uv_index:
                            String uv = item.getValue();
                            if (uv != null && !uv.isEmpty()) {
                                try {
                                    uv_index = Integer.parseInt(uv);
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                                String UVstr = null;
                                if (uv_index >= 11) {
                                    views.setViewVisibility(R.id.widget4x3_text_uv_index, View.VISIBLE);
                                    UVstr = context.getString(R.string.mtn_widget_4x3_UV_tehlikeli) + " " + uv_index;
                                } else if (uv_index < 11 && uv_index >= 8) {
                                    views.setViewVisibility(R.id.widget4x3_text_uv_index, View.VISIBLE);
                                    UVstr = context.getString(R.string.mtn_widget_4x3_UV_yuksek) + " " + uv_index;
                                } else if (uv_index < 8 && uv_index >= 6) {
                                    views.setViewVisibility(R.id.widget4x3_text_uv_index, View.VISIBLE);
                                    UVstr = context.getString(R.string.mtn_widget_4x3_UV_Orta) + " " + uv_index;
                                } else if (uv_index < 6 && uv_index >= 3) {
                                    views.setViewVisibility(R.id.widget4x3_text_uv_index, View.VISIBLE);
                                    UVstr = context.getString(R.string.mtn_widget_4x3_UV_Dusuk) + " " + uv_index;
                                } else if (uv_index < 3 && uv_index >= 1) {
                                    views.setViewVisibility(R.id.widget4x3_text_uv_index, View.VISIBLE);
                                    UVstr = context.getString(R.string.mtn_widget_4x3_UV_Zararsiz) + " " + uv_index;
                                } else {
                                    if (uv_index <= 0) {
                                        views.setViewVisibility(R.id.widget4x3_text_uv_index, View.GONE);
                                    }
                                }
                                views.setTextViewText(R.id.widget4x3_text_uv_index, UVstr);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The feels-like value is shown only when both numbers parsed and they differ at
                // all. For example, a temperature of 20.0 and a feels-like of 18.4 show ceil(18.4)
                // = 19 with the sicak_min icon. Equal values hide both views.
                double son_hissedilen = -200d;
                if (hissedilen_son > -200d && sicaklik_son > -200d) {
                    if (Math.abs(sicaklik_son - hissedilen_son) > 0d) {
                        son_hissedilen = hissedilen_son;
                    }
                }
                if (son_hissedilen > -200d) {
                    views.setViewVisibility(R.id.widget4x3_text_hissedilen, View.VISIBLE);
                    views.setViewVisibility(R.id.widget4x3_hissedilen_icon_resim, View.VISIBLE);
                    String strHissed = context.getString(R.string.mtn_widget_4x3_hissedilen) + ": " + (int) Math.ceil(son_hissedilen) + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context);
                    views.setTextViewText(R.id.widget4x3_text_hissedilen, strHissed);
                    if (son_hissedilen > sicaklik_son) {
                        Bitmap bitmap = MainActivity.getCachedBitmap("sicak_max");
                        // If the bitmap is not cached, it is decoded from resources on every
                        // update and is not added to the cache here.
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sicak_max);
                        }
                        views.setImageViewBitmap(R.id.widget4x3_hissedilen_icon_resim, bitmap);
                    } else if (son_hissedilen < sicaklik_son) {
                        Bitmap bitmap = MainActivity.getCachedBitmap("sicak_min");
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sicak_min);
                        }
                        views.setImageViewBitmap(R.id.widget4x3_hissedilen_icon_resim, bitmap);
                    }
                } else {
                    views.setViewVisibility(R.id.widget4x3_text_hissedilen, View.GONE);
                    views.setViewVisibility(R.id.widget4x3_hissedilen_icon_resim, View.GONE);
                }
                // The list is cut to its first three days by removing from the end backward, so no
                // index shifts during the loop. For example, seven days lose indexes 6, 5, 4 and
                // 3.
                List<WeatherData> daily = WeatherDataClient.getDailyItems(context);
                if (daily != null && daily.size() > 3) {
                    for (int i = daily.size() - 1; 3 <= i; i--) {
                        try {
                            daily.remove(i);
                        }catch (Exception ex){ex.printStackTrace();}
                    }
                }
                if (daily != null && daily.size() > 0) {
                    for (int i = 0; i < daily.size(); i++) {
                        WeatherData wd = daily.get(i);
                        if (wd != null) {
                            // -1 means the day has no icon name. Its image view then keeps
                            // whatever it showed before.
                            int dailyID = -1;
                            String strIcon = wd.getIconName();
                            if (strIcon != null && !strIcon.isEmpty()) {
                                dailyID = context.getResources().getIdentifier(strIcon, "mipmap", context.getPackageName());
                            }
                            switch (i) {
                                case 0: {
                                    views.setTextViewText(R.id.widget4x3_tahmin_zaman_text1, wd.getTitle());
                                    // The int casts truncate toward zero, so 12.7 shows as 12 and
                                    // -3.6 as -3. If there are fewer than three days, the unused
                                    // slots keep their earlier content.
                                    views.setTextViewText(R.id.widget4x3_tahmin_sicaklik_text1, (int) wd.getTempMin() + " / " + (int) wd.getTempMax() + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context));
                                    if (dailyID != -1) {
                                        views.setImageViewResource(R.id.widget4x3_tahmin_hava_icon1, dailyID);
                                    }
                                }
                                break;
                                case 1: {
                                    views.setTextViewText(R.id.widget4x3_tahmin_zaman_text2, wd.getTitle());
                                    views.setTextViewText(R.id.widget4x3_tahmin_sicaklik_text2, (int) wd.getTempMin() + " / " + (int) wd.getTempMax() + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context));
                                    if (dailyID != -1) {
                                        views.setImageViewResource(R.id.widget4x3_tahmin_hava_icon2, dailyID);
                                    }
                                }
                                break;
                                case 2: {
                                    views.setTextViewText(R.id.widget4x3_tahmin_zaman_text3, wd.getTitle());
                                    views.setTextViewText(R.id.widget4x3_tahmin_sicaklik_text3, (int) wd.getTempMin() + " / " + (int) wd.getTempMax() + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context));
                                    if (dailyID != -1) {
                                        views.setImageViewResource(R.id.widget4x3_tahmin_hava_icon3, dailyID);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = null;
                // The time format follows the device's 24-hour setting, for example "14:05" or
                // "02:05 PM".
                if (android.text.format.DateFormat.is24HourFormat(context)) {
                    simpleDateFormat = new SimpleDateFormat("HH:mm");
                } else {
                    simpleDateFormat = new SimpleDateFormat("hh:mm aa");
                }
                // The time shown is when the widget was drawn, not when the data was fetched.
                String updateText = context.getString(R.string.mtn_widget_4x3_son_guncelleme) + ": " + simpleDateFormat.format(calendar.getTime());
                views.setTextColor(R.id.widget4x3_text_bilgi, ContextCompat.getColor(context, R.color.acik2_gri));
                views.setTextViewText(R.id.widget4x3_text_bilgi, updateText);
                views.setTextViewText(R.id.widget4x3_text_yer, cityName);
                views.setViewVisibility(R.id.widget4x3_termometre_icon, View.VISIBLE);
                views.setViewVisibility(R.id.widget4x3_nem_icon, View.VISIBLE);
            } else {
                // On failure, only the info line changes. Every other view keeps the content from
                // the last successful update.
                views.setTextColor(R.id.widget4x3_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
                views.setTextViewText(R.id.widget4x3_text_bilgi, context.getString(R.string.mtn_widget_4x3_guncelleme_hata));
            }
            // Runs on both branches, so even a failed update pushes the warning text to the
            // widget.
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }
}
