/*
 * Refreshes 1x1 home-screen weather widgets in the background and schedules the next refresh for
 * each one. WorkManager runs the worker. It first tries to promote itself to a foreground task
 * with a cancellable notification, then calls Widget1x1().updateAllWidgets. Widget1x1UpdateTask
 * does the per-widget work. Its doInBackground makes sure keys are loaded, fetches fresh weather
 * when asked, and reads the current details. On the main thread, onPostExecute enqueues a one-time
 * worker named after the widget id, writes the readings into the RemoteViews and pushes them to
 * the widget.
 */
package com.jalrira.cihan.darkskyxweather;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkManager_Widget1x1 extends Worker {
    /**
     * Stored so the notification helpers can reach strings, system services and the WorkManager
     * instance outside doWork.
     */
    Context context;

    public WorkManager_Widget1x1(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Registers the channel id that buildForegroundInfo's builder uses, so it must run before the
     * notification is built. Registering an id that already exists does not create a second
     * channel, so calling this on every run is harmless.
     */
    private void createForegroundChannel() {
        NotificationChannel serviceChannel = new NotificationChannel(
                "fground_notifybar_id",
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);
    }
    /**
     * Builds the notification that lets the worker run as a foreground task. Its one action is a
     * WorkManager cancel intent for this worker's id, so tapping it stops this run.
     */
    private ForegroundInfo buildForegroundInfo(String progress) {
        String title = context.getString(R.string.mtn_foreground_message_loading);
        String cancel = context.getString(R.string.mtn_tamam);
        // This PendingIntent can be used to cancel the worker
        PendingIntent intent = WorkManager.getInstance(context)
                .createCancelPendingIntent(getId());
        // Read once and checked below to choose which ForegroundInfo constructor to call.
        int currentapiVersion = Build.VERSION.SDK_INT;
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


        // From Android Q on, the foreground service type can be declared, so the notification is
        // tagged as a data sync. Older versions get the two-argument form.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.Q) {

            // The fixed id 160 means each run reuses the same notification slot instead of
            // stacking new ones.
            return new ForegroundInfo(
                    160,
                    notification,
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);

        } else {

            return new ForegroundInfo(
                    160,
                    notification);

        }

    }
    /**
     * Runs on WorkManager's background thread whenever a request enqueued by Widget1x1UpdateTask
     * becomes due.
     */
    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Result doWork() {
        {
            try {

                // Wrapped in try so that a failure to go foreground is only printed, and the
                // widget update below still runs.
                setForegroundAsync(buildForegroundInfo(""));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new Widget1x1().updateAllWidgets(context);

        // Success is reported whatever the update did. Rescheduling is handled by the task's
        // onPostExecute, not by a retry result.
        return Result.success();

    }

    /**
     * Performs one refresh of one widget. The fields are set in the constructor and shared between
     * doInBackground (background thread) and onPostExecute (main thread), which reads
     * forecastItems.
     */
    public static class Widget1x1UpdateTask extends AsyncTask<String, String, String> {

        Context context;
        String locationName;
        RemoteViews views;
        /**
         * When false, nothing is fetched and the widget is drawn from whatever WeatherDataClient
         * already holds.
         */
        boolean refreshData;
        String locationQuery;
        AppWidgetManager appWidgetManager;
        int appWidgetId;
        /**
         * Sent to the request as "1" when true and "0" when false.
         */
        boolean forceRefresh;
        /**
         * Stays null if getInstance throws. Key loading is then skipped, but the fetch still runs.
         */
        WeatherDatabase database;
        /**
         * Written by doInBackground and read by onPostExecute. A null or empty list selects the
         * short retry delay.
         */
        List<WeatherDataItem> forecastItems;


        public Widget1x1UpdateTask(Context context, RemoteViews views, AppWidgetManager appWidgetManager,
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
            try {
                database = WeatherDatabase.getInstance(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strings) {


            // With neither a coordinate query nor a name, nothing is fetched. onPostExecute still
            // runs with forecastItems null, so it schedules a 5-minute retry and pushes the views
            // unchanged.
            if (locationQuery == null && locationName == null) {
                return null;
            }


            if (refreshData) {

                WeatherDataClient weatherDataClient = new WeatherDataClient();

                // Keys are looked up in order: first WeatherDataClient's in-memory list, then the
                // database, then DarkSkyKeyFetcher. The first non-empty source fills the in-memory
                // list, so later tasks skip the database and network.
                if (database != null) {
                    List<String> DS_Keys = WeatherDataClient.getDecodedValues();
                    if (DS_Keys == null || DS_Keys.size() <= 0) {
                        DS_Keys = database.getWunKeys();
                        if (DS_Keys != null && DS_Keys.size() > 0) {
                            WeatherDataClient.setDecodedValues(DS_Keys);
                        } else {
                            DS_Keys = DarkSkyKeyFetcher.fetchKeys();
                            if (DS_Keys != null && DS_Keys.size() > 0) {
                                // Stored keys are cleared before the freshly fetched list is
                                // written, so the table ends up holding only this list.
                                database.deleteDarkSkyKeys();
                                WeatherDataClient.setDecodedValues(DS_Keys);
                                for (int k = 0; k < DS_Keys.size(); k++) {
                                    String key = DS_Keys.get(k);
                                    // Keys are saved with 1-based indexes, so a list of three is
                                    // stored at 1, 2 and 3.
                                    database.insertDarkSkyKey(k + 1, key, null);
                                }
                            }
                        }
                    }
                }


                String query;
                WeatherRequest weatherRequest = null;
                // The query is split at its first comma, e.g. "41.0,29.0" gives "41.0" and "29.0".
                // Without a comma, substring throws and weatherRequest stays null, but
                // fetchWeather is still called with query.
                if (locationQuery != null && !locationQuery.isEmpty()) {
                    try {
                        weatherRequest =
                                new WeatherRequest(locationName, locationQuery.substring(0, locationQuery.indexOf(",")),
                                        locationQuery.substring(locationQuery.indexOf(",") + 1), "7",
                                        forceRefresh ? "1" : "0", locationQuery);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The raw locationQuery is passed on as the query even when the request could
                    // not be built.
                    query = locationQuery;

                } else {
                    // With no coordinate query, the place name is used after
                    // TurkishText.replaceTurkishChars, and the request gets "0","0" in the
                    // coordinate positions.
                    query = TurkishText.replaceTurkishChars(locationName);
                    try {
                        weatherRequest =
                                new WeatherRequest(query, "0", "0", "7", forceRefresh ? "1" : "0",
                                        null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Runs synchronously on this background thread. The details are read afterwards.
                weatherDataClient.fetchWeather(query, weatherRequest,
                        context,
                        false, true);
            }

            // Runs even when refreshData is false, so cached details can still be drawn.
            forecastItems = WeatherDataClient.getCurrentlyDetails(context);

            // onPostExecute draws the place from the locationName field, not from this return
            // value.
            return locationName;
        }

        @Override
        protected void onPostExecute(String result) {

            // re-registering for the next update
            boolean enyeniveri = forecastItems != null && forecastItems.size() > 0;


            // Both values are in minutes. The 5-minute value is kept only when no details came
            // back, so a failed update is retried soon.
            int DEFAULT_WIDGET_REFRESH = 720;
            int refresh_time = 5;

            // A positive status for either product unlocks the stored interval, which defaults to
            // 120. Otherwise the delay is 720. Example: with data and no purchase the next run is
            // in 720 minutes; with a purchase and no stored value it is 120; with no data it is 5.
            boolean satinAlindi = WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir") > 0
                    || WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil") > 0;
            int widget_refresh_time = DEFAULT_WIDGET_REFRESH;
            if (satinAlindi) {
                SharedPreferences sharedPref2 = context.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
                widget_refresh_time = sharedPref2.getInt(Ayarlar.getWidgetRefreshTimeKey(), 120);
            }
            if(enyeniveri)
                refresh_time = widget_refresh_time;


            // One name per widget, e.g. id 42 gives "widget1x142". REPLACE cancels any pending
            // request for that widget, so at most one is queued for it.
            String UNIQUE_WORK_NAME_WIDGET = "widget1x1" + appWidgetId;
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            // The network constraint means the delay can be longer than refresh_time if the device
            // is offline when it expires.
            OneTimeWorkRequest myWorkRequest =
                    new OneTimeWorkRequest.Builder(WorkManager_Widget1x1.class)
                            .setConstraints(constraints)
                            .setInitialDelay(refresh_time, TimeUnit.MINUTES)
                            .build();
            // Enqueued before the views are drawn, so the next run is scheduled even if drawing
            // fails partway.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork(
                            UNIQUE_WORK_NAME_WIDGET,
                            ExistingWorkPolicy.REPLACE,
                            myWorkRequest
                    );


            // updating widget
            if (enyeniveri) {
                // Items are matched by field. Fields not handled here are ignored, and a field
                // missing from the list leaves that view showing its previous content.
                for (int k = 0; k < forecastItems.size(); k++) {
                    WeatherDataItem weatherDataItem = forecastItems.get(k);
                    switch (weatherDataItem.getField()) {
                        case sicaklik:
                            double su_sicaklik = -99;
                            try {
                                su_sicaklik = Double.parseDouble(weatherDataItem.getValue());
                                // The cast truncates toward zero, e.g. 23.7 shows "23°" and -3.7
                                // shows "-3°". If parsing fails, the old text stays.
                                views.setTextViewText(R.id.widget_1x1_text_sicaklik, String.valueOf((int) su_sicaklik) + "\u00B0");
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();

                            }
                            break;
                        case icon:
                            String anlik_icon_adi = weatherDataItem.getLabel();
                            if (anlik_icon_adi != null && !anlik_icon_adi.isEmpty()) {
                                // The icon name is looked up among mipmap resources at run time.
                                // An unknown name yields 0 from getIdentifier.
                                int resId_icon = context.getResources().getIdentifier(anlik_icon_adi,
                                        "mipmap",
                                        context.getPackageName());
                                views.setImageViewResource(R.id.widget_1x1_anlik_icon_resim, resId_icon);
                            }
                            break;
                        case hissedilen_sicaklik:
                            String hissedilen_sicaklik = weatherDataItem.getValue();
                            if (hissedilen_sicaklik != null && !hissedilen_sicaklik.isEmpty()) {
                                try {
                                    double hissedilen_sicaklik_dbl = Double.parseDouble(hissedilen_sicaklik);
                                    // Rounds up rather than truncating, e.g. 18.2 gives 19 and
                                    // -3.7 gives -3, and puts the value on a second line below the
                                    // label.
                                    String hissedilen_sicaklik_str = context.getString(R.string.mtn_widget_4x1_hissedilen)
                                            + "\n" + String.valueOf((int) Math.ceil(hissedilen_sicaklik_dbl)) + "\u00B0";
                                    views.setTextViewText(R.id.widget_1x1_text_hissedilen, hissedilen_sicaklik_str);
                                } catch (NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                }
                            }
                            break;
                    }
                }

                // Set only when details exist, so on failure the widget keeps its last place text.
                views.setTextViewText(R.id.widget_1x1_text_yer, locationName);
            }


            // Always pushed, including on failure, so any edits above reach the widget.
            appWidgetManager.updateAppWidget(appWidgetId, views);

        }
    }
}
