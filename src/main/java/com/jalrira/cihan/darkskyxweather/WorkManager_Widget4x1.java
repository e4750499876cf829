/*
 * Refreshes 4x1 weather widgets through the same fetch-then-draw flow as the 1x1 widgets, but
 * fills a larger layout. The worker calls HavaWidget().updateWidgets and reports success, with no
 * foreground notification. Widget4x1UpdateTask loads keys and optionally fetches weather in
 * doInBackground. Its onPostExecute then schedules a one-time worker unique to the widget id. It
 * fills several text rows, an icon, a feels-like row that may be hidden, the place, and a
 * last-update time. When no details are available, only the info line is changed, to an error
 * message.
 */
package com.jalrira.cihan.darkskyxweather;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.weather.DarkSkyKeyFetcher;
import app.weather.TurkishText;
import app.weather.WeatherDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkManager_Widget4x1 extends Worker {
    /**
     * Kept for the call in doWork.
     */
    Context context;

    public WorkManager_Widget4x1(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        // Unlike the 1x1 worker, this one does not call setForegroundAsync before updating.
        new HavaWidget().updateWidgets(context);

        // Always success. The next run is enqueued by Widget4x1UpdateTask.onPostExecute.
        return Result.success();

    }

    /**
     * Refreshes one 4x1 widget. doInBackground fills forecastItems off the main thread, and
     * onPostExecute uses it on the main thread to reschedule and draw. The constructor arguments
     * are kept in the fields below.
     */
    public static class Widget4x1UpdateTask extends AsyncTask<String, String, String> {

        Context context;
        String locationName;
        RemoteViews views;
        boolean refreshData;
        String locationQuery;
        AppWidgetManager appWidgetManager;
        int appWidgetId;
        boolean forceRefresh;
        WeatherDatabase database;
        List<WeatherDataItem> forecastItems;


        public Widget4x1UpdateTask(Context context, RemoteViews views, AppWidgetManager appWidgetManager,
                                   int appWidgetId, String locationName,
                                   String locationQuery, boolean forceRefresh,
                                   boolean refreshData) {
            super();
            this.locationQuery = locationQuery;
            this.locationName = locationName;
            this.views = views;
            this.context = context;
            this.appWidgetManager = appWidgetManager;
            this.appWidgetId = appWidgetId;
            this.forceRefresh = forceRefresh;
            this.refreshData = refreshData;
            // If getInstance throws, database stays null and key loading below is skipped, but the
            // fetch still runs.
            try {
                database = WeatherDatabase.getInstance(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strings) {


            // With no location at all, nothing is fetched. onPostExecute then finds no details,
            // shows the error text and retries in 5 minutes.
            if (locationQuery == null && locationName == null) {
                return null;
            }


            // When false, only data WeatherDataClient already holds is drawn.
            if (refreshData) {

                WeatherDataClient weatherDataClient = new WeatherDataClient();

                // Key lookup order: in-memory list, then database, then remote fetch. The first
                // non-empty source fills the in-memory list for later tasks.
                if (database != null) {
                    List<String> DS_Keys = WeatherDataClient.getDecodedValues();
                    if (DS_Keys == null || DS_Keys.size() <= 0) {
                        DS_Keys = database.getWunKeys();
                        if (DS_Keys != null && DS_Keys.size() > 0) {
                            WeatherDataClient.setDecodedValues(DS_Keys);
                        } else {
                            DS_Keys = DarkSkyKeyFetcher.fetchKeys();
                            if (DS_Keys != null && DS_Keys.size() > 0) {
                                // Old stored keys are cleared first, and the fetched list is saved
                                // with 1-based indexes.
                                database.deleteDarkSkyKeys();
                                WeatherDataClient.setDecodedValues(DS_Keys);
                                for (int k = 0; k < DS_Keys.size(); k++) {
                                    String key = DS_Keys.get(k);
                                    database.insertDarkSkyKey(k + 1, key, null);
                                }
                            }
                        }
                    }
                }


                String query;
                WeatherRequest weatherRequest = null;
                // A "lat,lon" query is split at its first comma. If there is no comma, the request
                // stays null and only query is used.
                if (locationQuery != null && !locationQuery.isEmpty()) {
                    try {
                        weatherRequest =
                                new WeatherRequest(locationName, locationQuery.substring(0, locationQuery.indexOf(",")),
                                        locationQuery.substring(locationQuery.indexOf(",") + 1), "3",
                                        forceRefresh ? "1" : "0", locationQuery);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The raw locationQuery is used as the query whether or not the request was
                    // built.
                    query = locationQuery;

                } else {
                    // With no coordinate query, the cleaned place name is sent, with "0","0" in
                    // the coordinate positions of the request.
                    query = TurkishText.replaceTurkishChars(locationName);
                    try {
                        weatherRequest =
                                new WeatherRequest(query, "0", "0", "3", forceRefresh ? "1" : "0",
                                        null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // A blocking call on this background thread. The details are read only after it
                // returns.
                weatherDataClient.fetchWeather(query, weatherRequest,
                        context,
                        false, true);
            }

            // Also runs when refreshData is false, so stored details can be drawn without a fetch.
            forecastItems = WeatherDataClient.getCurrentlyDetails(context);

            return locationName;
        }

        @Override
        protected void onPostExecute(String result) {

            // re-registering for the next update
            boolean enyeniveri = forecastItems != null && forecastItems.size() > 0;


            // Minutes. The 5-minute delay is kept only when no details arrived, so failures are
            // retried quickly.
            int DEFAULT_WIDGET_REFRESH = 720;
            int refresh_time = 5;

            // Either product with positive status unlocks the stored interval, which defaults to
            // 120. Otherwise the interval is 720. Example: data present and no purchase gives a
            // 720-minute delay; no data gives 5.
            boolean satinAlindi = WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir") > 0
                    || WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil") > 0;
            int widget_refresh_time = DEFAULT_WIDGET_REFRESH;
            if (satinAlindi) {
                SharedPreferences sharedPref2 = context.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
                widget_refresh_time = sharedPref2.getInt(Ayarlar.getWidgetRefreshTimeKey(), 120);
            }
            if(enyeniveri)
                refresh_time = widget_refresh_time;


            // The name is unique per widget, e.g. id 7 gives "widget4x17". REPLACE drops any
            // pending request for that widget, so only the newest is queued.
            String UNIQUE_WORK_NAME_WIDGET = "widget4x1" + appWidgetId;
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            // The request waits for a network connection after the delay, so it may run later than
            // refresh_time.
            OneTimeWorkRequest myWorkRequest =
                    new OneTimeWorkRequest.Builder(WorkManager_Widget4x1.class)
                            .setConstraints(constraints)
                            .setInitialDelay(refresh_time, TimeUnit.MINUTES)
                            .build();
            // Enqueued before drawing, so the widget is rescheduled on both the success and error
            // branches.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork(
                            UNIQUE_WORK_NAME_WIDGET,
                            ExistingWorkPolicy.REPLACE,
                            myWorkRequest
                    );


            // updating widget
            if (enyeniveri) {
                String son_update = context.getString(R.string.mtn_widget_4x1_son_guncelleme);
                // -200 marks "not seen in the list", and -99 marks "seen but unparsable". The
                // feels-like test below rejects both.
                double hissedilen = -200;
                double sicaklik = -200;
                for (int k = 0; k < forecastItems.size(); k++) {
                    WeatherDataItem weatherDataItem = forecastItems.get(k);
                    switch (weatherDataItem.getField()) {
                        // The row's text comes from the item's label, not its value.
                        case son_durum:
                            views.setTextViewText(R.id.widget_text_son_durum, weatherDataItem.getLabel());
                            break;
                        case sicaklik:
                            // The label is shown as text, while the value is parsed separately for
                            // the feels-like comparison.
                            views.setTextViewText(R.id.widget_text_sicaklik, weatherDataItem.getLabel());
                            try {
                                sicaklik = Double.parseDouble(weatherDataItem.getValue());
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                                // An unparsable value is forced to -99 so the feels-like row is
                                // hidden.
                                sicaklik = -99;
                            }
                            break;
                        case nem:
                            // The label gets " %" appended, e.g. "64" shows "64 %".
                            views.setTextViewText(R.id.widget_text_nem, weatherDataItem.getLabel() + " %");
                            break;
                        case icon:
                            String anlik_icon_adi = weatherDataItem.getLabel();
                            if (anlik_icon_adi != null && !anlik_icon_adi.isEmpty()) {
                                // The name is resolved among mipmap resources at run time. An
                                // unknown name gives id 0.
                                int resId_icon = context.getResources().getIdentifier(anlik_icon_adi,
                                        "mipmap",
                                        context.getPackageName());
                                views.setImageViewResource(R.id.widget_anlik_icon_resim, resId_icon);
                            }
                            break;
                        case hissedilen_sicaklik:
                            String hissedilen_sicaklik = weatherDataItem.getValue();
                            if (hissedilen_sicaklik != null && !hissedilen_sicaklik.isEmpty()) {
                                try {
                                    // An empty or null value leaves hissedilen at -200, which also
                                    // hides the row.
                                    hissedilen = Double.parseDouble(hissedilen_sicaklik);
                                } catch (NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                    hissedilen = -99;
                                }
                            }
                            break;
                    }
                }
                // The feels-like row is shown only when both values were seen and parsed and they
                // differ. Equal values hide it.
                if (hissedilen > -99
                        && sicaklik > -99
                        && Math.abs(sicaklik - hissedilen) > 0) {
                    views.setViewVisibility(R.id.widget_text_hissedilen, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_hissedilen_icon_resim, View.VISIBLE);
                    // The feels-like value is rounded up and followed by the temperature unit
                    // label. Example: 18.4 gives "...: 19 " plus the unit.
                    String hissedilen_text = context.getString(R.string.mtn_widget_4x1_hissedilen)
                            + ": " + String.valueOf((int) Math.ceil(hissedilen))
                            + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context);
                    views.setTextViewText(R.id.widget_text_hissedilen, hissedilen_text);
                    // Picks the sicak_max bitmap when the feels-like value is higher and sicak_min
                    // when it is lower, e.g. 20.0 with 18.4 picks sicak_min. Equal values cannot
                    // reach here because of the check above.
                    if (hissedilen > sicaklik) {
                        // A bitmap cached by MainActivity is reused when present. Otherwise the
                        // mipmap is decoded here.
                        Bitmap bm_arti = MainActivity.getCachedBitmap("sicak_max");
                        if (bm_arti == null)
                            bm_arti = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sicak_max);
                        views.setImageViewBitmap(R.id.widget_hissedilen_icon_resim, bm_arti);
                    } else if (hissedilen < sicaklik) {
                        Bitmap bm_eksi = MainActivity.getCachedBitmap("sicak_min");
                        if (bm_eksi == null)
                            bm_eksi = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sicak_min);
                        views.setImageViewBitmap(R.id.widget_hissedilen_icon_resim, bm_eksi);
                    }
                } else {
                    // Both the text and its bitmap are hidden, so no stale feels-like text is left
                    // visible.
                    views.setViewVisibility(R.id.widget_text_hissedilen, View.GONE);
                    views.setViewVisibility(R.id.widget_hissedilen_icon_resim, View.GONE);
                }

                Calendar currentDateTime = Calendar.getInstance();
                DateFormat df;
                // The time follows the device's 12/24-hour setting, e.g. 14:05 shows "14:05" or
                // "02:05 PM".
                if (android.text.format.DateFormat.is24HourFormat(context)) {
                    df = new SimpleDateFormat("HH:mm");
                } else {
                    df = new SimpleDateFormat("hh:mm aa");
                }
                // The device's current time is shown, not a time carried by the weather data.
                String timeText = df.format(currentDateTime.getTime());

                son_update = son_update + ": " + timeText;
                // Resets the info color, because the error branch may have left it in the warning
                // color.
                views.setTextColor(R.id.widget_text_bilgi, ContextCompat.getColor(context, R.color.acik2_gri));

                views.setTextViewText(R.id.widget_text_bilgi, son_update);
                views.setTextViewText(R.id.widget_text_yer, locationName);
                // These icons are made visible here, so after any earlier run they show once valid
                // details are drawn.
                views.setViewVisibility(R.id.widget_termometre_icon, View.VISIBLE);
                views.setViewVisibility(R.id.widget_nem_icon, View.VISIBLE);
            } else {
                // !!! HATA
                views.setTextColor(R.id.widget_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
                // Only the info line changes. The other rows keep their last values.
                views.setTextViewText(R.id.widget_text_bilgi, context.getString(R.string.mtn_widget_4x1_guncelleme_hata));
            }


            // Always pushed, so either the fresh readings or the error message reach the widget.
            appWidgetManager.updateAppWidget(appWidgetId, views);

        }
    }
}
