/*
 * Keeps a 4x2 home-screen weather widget current through WorkManager. The worker runs as a
 * foreground job with a cancellable notification, then hands off to
 * WidgetHavaTahmini.updateAllWidgets. The nested WidgetUpdateTask does the per-widget work. In the
 * background it loads API keys, builds a WeatherRequest and fetches data. On the main thread it
 * fills the RemoteViews from WeatherDataClient's current and daily items, re-enqueues this worker
 * under a per-widget unique name, and pushes the views to AppWidgetManager. The next run's delay
 * depends on purchase status and on whether any current data came back.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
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

import app.weather.DarkSkyKeyFetcher;
import app.weather.TurkishText;
import app.weather.WeatherDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkManager_Widget4x2 extends Worker {

    /**
     * Application context handed in by WorkManager; both the notification helpers and doWork read
     * it.
     */
    Context context;

    public WorkManager_Widget4x2(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context=context;
    }

    /**
     * Registers the notification channel that createForegroundInfo's builder names. Creating a
     * channel that already exists is harmless, so calling it on every run is fine.
     */
    private void createForegroundChannel() {
        CharSequence name="Foreground Service Channel";
        int importance=NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel=new NotificationChannel("fground_notifybar_id", name, importance);
        NotificationManager notificationManager=context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Builds the notification shown while the worker runs in the foreground. The progress argument
     * is not read. The title resource is used for both title and body text. Notification id 160 is
     * reused on every run, so a new run replaces the previous notification rather than stacking
     * another.
     */
    @NonNull
    private ForegroundInfo createForegroundInfo(@NonNull String progress) {
        String title=context.getString(R.string.mtn_foreground_message_loading);
        // WorkManager's cancel intent for this worker's id. Attaching it to the notification
        // action lets tapping that button stop the current run.
        PendingIntent intent2 = WorkManager.getInstance(context).createCancelPendingIntent(getId());
        int version=Build.VERSION.SDK_INT;
        createForegroundChannel();

        Notification notification = new NotificationCompat.Builder(context, "fground_notifybar_id")
                .setContentTitle(title)
                .setGroup("g1")
                .setContentText(title)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.loading_icon__foreground)
                .setAutoCancel(false)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.mtn_tamam),
                        intent2)
                .build();

        // From Android 10 the data-sync foreground service type is passed along with the
        // notification; older releases take only the id and the notification.
        if (version >= Build.VERSION_CODES.Q) {
            // for Android 10 (Q) and above versions
            return new ForegroundInfo(160, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            return new ForegroundInfo(160, notification);
        }

    }

    /**
     * Tries to promote the run to foreground first, then delegates the widget refresh. It reports
     * success whatever happens, so WorkManager never retries this request itself; the next refresh
     * comes from the task's own re-enqueue.
     */
    @NonNull
    @Override
    public Result doWork() {


        // If promotion to foreground throws, the stack trace is printed and the refresh still
        // proceeds as ordinary background work.
        try {
            setForegroundAsync(createForegroundInfo(""));
        }catch(Exception e){
            e.printStackTrace();
        }

        WidgetHavaTahmini widgetHavaTahmini=new WidgetHavaTahmini();
        widgetHavaTahmini.updateAllWidgets(context);

        return Result.success();
    }

    /**
     * Refreshes one widget instance. The constructor captures the views, the widget id and the
     * location. doInBackground fetches and stores data through WeatherDataClient. onPostExecute
     * reads the results, schedules the next worker run and calls updateAppWidget exactly once.
     */
    public static class WidgetUpdateTask extends AsyncTask<String,String,String>
    {
        Context context;
        String coordinates;
        String cityName;
        RemoteViews remoteViews;
        AppWidgetManager appWidgetManager;
        int widgetId;
        /**
         * Stays null if WeatherDatabase.getInstance throws in the constructor; doInBackground then
         * skips key loading entirely.
         */
        WeatherDatabase database=null;
        List<WeatherDataItem> weatherItems;
        /**
         * Passed to WeatherRequest as "1" when true and "0" when false.
         */
        boolean useGps;
        /**
         * The default of true is always overwritten by the constructor. When false, no network
         * fetch happens and the widget is redrawn from whatever WeatherDataClient already holds.
         */
        boolean refreshData=true;

        /**
         * Callers pass the place name first and the "lat,lon" coordinate string second.
         */
        public WidgetUpdateTask(Context context, RemoteViews remoteViews, AppWidgetManager appWidgetManager, int widgetId,
                                String cityName, String coordinates,
                                boolean useGps,boolean refreshData)
        {
            this.coordinates=coordinates;
            this.cityName=cityName;
            this.remoteViews=remoteViews;
            this.context=context;
            this.appWidgetManager=appWidgetManager;
            this.widgetId=widgetId;
            this.useGps=useGps;
            this.refreshData=refreshData;

            try{
                database = WeatherDatabase.getInstance(context);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Runs off the main thread. It ensures keys are loaded, issues a fetch when refreshData is
         * set, then snapshots the current-conditions items into weatherItems for onPostExecute.
         * The returned cityName is not used by onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {

            // With no location at all, weatherItems stays null. onPostExecute then takes the error
            // branch and schedules a retry after 5 minutes.
            if(coordinates==null && cityName==null)
                return null;

            if(refreshData) {
                WeatherDataClient client = new WeatherDataClient();


                if (database != null) {

                    // Keys are looked up in order, and each step runs only if the previous one
                    // found none. First comes WeatherDataClient's static cache, then the database,
                    // then DarkSkyKeyFetcher over the network.
                    List<String> keyList = WeatherDataClient.getDecodedValues();
                    if (keyList == null || keyList.size() <= 0) {
                        keyList = database.getWunKeys();
                        if (keyList != null && keyList.size() > 0)
                            WeatherDataClient.setDecodedValues(keyList);
                        else {
                            keyList = DarkSkyKeyFetcher.fetchKeys();
                            if (keyList != null && keyList.size() > 0) {
                                // Freshly fetched keys replace any stored ones. The delete must
                                // come first so the ids inserted next do not collide with old
                                // rows.
                                database.deleteDarkSkyKeys();
                                WeatherDataClient.setDecodedValues(keyList);
                                for (int i = 0; i < keyList.size(); i++) {
                                    // Stored ids are 1-based positions in the fetched list. For
                                    // example, three keys get ids 1, 2 and 3.
                                    database.insertDarkSkyKey(i + 1, keyList.get(i), null);
                                }
                            }

                        }
                    }


                }//database null check

                WeatherRequest request = null;
                String addressString = null;
                // Coordinates take priority over the place name. For "41.0,29.0" the split at the
                // first comma gives lat "41.0" and lon "29.0", and the whole string becomes the
                // address.
                if (coordinates != null && !coordinates.isEmpty()) {
                    try {
                        // Without a comma, indexOf returns -1 and substring throws. The exception
                        // is printed, request stays null, and it is still passed to fetchWeather
                        // below.
                        String latString = coordinates.substring(0, coordinates.indexOf(","));
                        String lonString = coordinates.substring(coordinates.indexOf(",") + 1);
                        request = new WeatherRequest(cityName,
                                latString,
                                lonString,
                                "4", (useGps ? "1" : "0"), coordinates);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    addressString = coordinates;

                } else {
                    // Without coordinates, the city name with its Turkish characters replaced is
                    // used as the address. Both lat and lon are sent as "0".
                    addressString = TurkishText.replaceTurkishChars(cityName);
                    try {
                        request = new WeatherRequest(addressString, "0", "0", "4", (useGps ? "1" : "0"), coordinates);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The fetch stores its results inside WeatherDataClient rather than returning
                // them; the getter calls below and in onPostExecute read that state.
                client.fetchWeather(addressString, request, context, false, true);
            }

            // This read happens even when refreshData is false, so a redraw-only task still shows
            // the last cached conditions.
            weatherItems=WeatherDataClient.getCurrentlyDetails(context);
            return cityName;
        }

        /**
         * Runs on the main thread. The order is: decide the next delay, enqueue the next run, then
         * either render the data or show the error text, and finally push the views. Rescheduling
         * happens on both outcomes, so the refresh loop continues after a failure.
         */
        @Override
        protected void onPostExecute(String result) {
            boolean havaDurumuGuncel=false;
            if(weatherItems!=null && weatherItems.size()>0){
                havaDurumuGuncel=true;
            }

            int widgetGuncellemeSure;
            // Owning either purchase lets the user-chosen interval apply, defaulting to 120
            // minutes when none is stored. Without a purchase it is fixed at 720 minutes.
            if (WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir") > 0 || WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil") > 0) {
                SharedPreferences sf = context.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
                widgetGuncellemeSure = sf.getInt(Ayarlar.getWidgetRefreshTimeKey(), 120);
            } else {
                widgetGuncellemeSure = 720;
            }

            // A failed or empty fetch overrides any interval with a 5-minute retry. For example, a
            // purchaser set to 60 minutes still retries after 5 minutes when no current items came
            // back.
            if(havaDurumuGuncel==false)
                widgetGuncellemeSure=5;

            // One unique name per widget id, for example widget id 17 gives "widget4x2" followed
            // by 17. REPLACE then cancels that widget's pending run instead of queuing a second
            // chain.
            String widgetUniqueName="widget4x2"+widgetId;

            Constraints constraints=new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // The next run waits the chosen number of minutes and also waits for a connected
            // network before it starts.
            OneTimeWorkRequest workRequest=new OneTimeWorkRequest.Builder(WorkManager_Widget4x2.class)
                    .setConstraints(constraints)
                    .setInitialDelay(widgetGuncellemeSure, TimeUnit.MINUTES)
                    .build();

            WorkManager.getInstance(context)
                    .enqueueUniqueWork(widgetUniqueName, ExistingWorkPolicy.REPLACE, workRequest);

            if(havaDurumuGuncel) {


                // -200 marks "not parsed". The feels-like row below is shown only when both
                // readings rose above it.
                double apparentTemperature=-200;
                double selectedTemperature=-200;

                for(int a=0;a<weatherItems.size();a++) {
                    WeatherDataItem item = weatherItems.get(a);

                    // Each item is routed by its field. Fields with no case here are ignored, and
                    // a field that never arrives leaves its view as it was.
                    switch (item.getField()){
                        case son_durum:

                            remoteViews.setTextViewText(R.id.widget_ht_text_son_durum,item.getLabel());

                            break;
                        case icon:
                            String iconStr=item.getLabel();
                            if(iconStr!=null && !iconStr.isEmpty()) {

                                int resourceId = context.getResources().getIdentifier(iconStr, "mipmap", context.getPackageName());
                                remoteViews.setImageViewResource(R.id.widget_ht_anlik_icon_resim, resourceId);

                            }
                            break;
                        case sicaklik:
                            String temperature=item.getLabel();
                            remoteViews.setTextViewText(R.id.widget_ht_text_sicaklik,temperature);

                            try {
                                // A value that fails to parse leaves selectedTemperature at -200,
                                // which hides the feels-like row.
                                selectedTemperature=Double.parseDouble(item.getValue());
                            }catch(NumberFormatException e){
                                e.printStackTrace();
                            }

                            break;
                        case nem:
                            remoteViews.setTextViewText(R.id.widget_ht_text_nem,item.getLabel()+"%");
                            break;
                        case hissedilen_sicaklik:
                            String feeledTemp=item.getValue();

                            if(feeledTemp!=null && !feeledTemp.isEmpty()) {
                                try {

                                    apparentTemperature = Double.parseDouble(feeledTemp);

                                }catch(NumberFormatException e){
                                    e.printStackTrace();
                                }
                            }


                            break;
                        case ruzgar_derecesi:

                        // The arrow image is cached per label, for example under "ruzgar_yon2_"
                        // followed by 135. Each distinct angle is rotated only once and later runs
                        // reuse the bitmap.
                        final String angleStr=item.getLabel();
                        if(angleStr!=null && !angleStr.isEmpty()) {

                            int angle=0;
                            try{
                                // If the label is not an integer, angle stays 0. An unrotated
                                // arrow is drawn and cached under that label.
                                angle=Integer.parseInt(angleStr);
                            }
                            catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            Bitmap bitmap=MainActivity.getCachedBitmap("ruzgar_yon2_"+item.getLabel());
                            if (bitmap != null) {
                                remoteViews.setImageViewBitmap(R.id.widget_ht_ruzgar_yon_icon, bitmap);
                            } else {

                                Bitmap myImg=BitmapFactory.decodeResource(context.getResources(),R.mipmap.ruzgar_yon2);

                                // draw the arrow rotated around its centre by the wind angle
                                Bitmap rotated=Bitmap.createBitmap(myImg.getWidth(),myImg.getHeight(),Bitmap.Config.ARGB_8888);
                                Canvas canvas=new Canvas(rotated);
                                // Rotating the canvas about the image centre before drawing keeps
                                // the arrow inside bitmap bounds of the same size.
                                canvas.rotate(angle,myImg.getWidth()/2,myImg.getHeight()/2);
                                canvas.drawBitmap(myImg,0,0,null);

                                remoteViews.setImageViewBitmap(R.id.widget_ht_ruzgar_yon_icon, rotated);

                                MainActivity.cacheBitmap("ruzgar_yon2_"+item.getLabel(),rotated);
                            }
                        }
                            break;
                        case ruzgar_hizi:
                                remoteViews.setTextViewText(R.id.widget_ht_ruzgar_text, item.getLabel());
                                break;

                        case uv_index:

                        // Bands are checked from the top down. For example, 7 falls into the 6 to
                        // 7 band and shows the mtn_widget_4x3_UV_Orta text followed by " 7". A
                        // value that fails to parse becomes 0.
                        String uv_index=item.getValue();

                        if(uv_index!=null && !uv_index.isEmpty()) {

                            int uvIndexValue=0;
                            try{
                                uvIndexValue=Integer.parseInt(uv_index);
                            }
                            catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            String uvLabel=null;
                            if(uvIndexValue>=11){
                                remoteViews.setViewVisibility(R.id.widget_ht_text_uv_index, View.VISIBLE);
                                uvLabel=context.getString(R.string.mtn_widget_4x3_UV_tehlikeli)+" "+uvIndexValue;
                            }
                            else if(uvIndexValue<11 && uvIndexValue>=8){
                                remoteViews.setViewVisibility(R.id.widget_ht_text_uv_index, View.VISIBLE);
                                uvLabel=context.getString(R.string.mtn_widget_4x3_UV_yuksek)+" "+uvIndexValue;
                            }
                            else if(uvIndexValue<8 && uvIndexValue>=6){
                                remoteViews.setViewVisibility(R.id.widget_ht_text_uv_index, View.VISIBLE);
                                uvLabel=context.getString(R.string.mtn_widget_4x3_UV_Orta)+" "+uvIndexValue;
                            }
                            else if(uvIndexValue<6 && uvIndexValue>=3){
                                remoteViews.setViewVisibility(R.id.widget_ht_text_uv_index, View.VISIBLE);
                                uvLabel=context.getString(R.string.mtn_widget_4x3_UV_Dusuk)+" "+uvIndexValue;
                            }
                            else if(uvIndexValue<3 && uvIndexValue>=1){
                                remoteViews.setViewVisibility(R.id.widget_ht_text_uv_index, View.VISIBLE);
                                uvLabel=context.getString(R.string.mtn_widget_4x3_UV_Zararsiz)+" "+uvIndexValue;
                            }
                            else if(uvIndexValue<=0) {
                                remoteViews.setViewVisibility(R.id.widget_ht_text_uv_index, View.GONE);
                            }

                            remoteViews.setTextViewText(R.id.widget_ht_text_uv_index,uvLabel);

                        }
                        break;
                    }
                }


                // The row is shown only when both temperatures parsed and differ. For example,
                // actual 23.0 and feels-like 21.4 give a difference of 1.6, the text shows
                // ceil(21.4) = 22, and the sicak_min icon is used. Equal values hide the row.
                double fark=0.0;

                if(apparentTemperature>-200 && selectedTemperature>-200)
                    fark=Math.abs(selectedTemperature-apparentTemperature);

                if(apparentTemperature>-200 && selectedTemperature>-200 && fark>0.0) {
                    remoteViews.setViewVisibility(R.id.widget_ht_text_hissedilen,View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.widget_ht_hissedilen_icon_resim,View.VISIBLE);

                    String feelString=context.getString(R.string.mtn_widget_4x2_hissedilen)+": "+((int)Math.ceil(apparentTemperature))+" "+WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik,context);
                    remoteViews.setTextViewText(R.id.widget_ht_text_hissedilen,feelString);

                    // A cached bitmap is preferred, and the resource is decoded only when the
                    // cache has none. These decoded icons are not written back to the cache.
                    if(apparentTemperature>selectedTemperature) {

                        Bitmap iconImg1=MainActivity.getCachedBitmap("sicak_max");
                        if(iconImg1==null)
                            iconImg1=BitmapFactory.decodeResource(context.getResources(), R.mipmap.sicak_max);

                        remoteViews.setImageViewBitmap(R.id.widget_ht_hissedilen_icon_resim, iconImg1);
                    }
                    else if(apparentTemperature<selectedTemperature) {

                        Bitmap iconImg2=MainActivity.getCachedBitmap("sicak_min");
                        if(iconImg2==null)
                            iconImg2=BitmapFactory.decodeResource(context.getResources(), R.mipmap.sicak_min);

                        remoteViews.setImageViewBitmap(R.id.widget_ht_hissedilen_icon_resim, iconImg2);
                    }
                }
                else{
                    remoteViews.setViewVisibility(R.id.widget_ht_text_hissedilen,View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_ht_hissedilen_icon_resim,View.GONE);
                }

                // Trimming runs from the end down to index 3. A list of 5 loses indices 4 and 3
                // and keeps its first three entries.
                List<WeatherData> weatherDataList = WeatherDataClient.getDailyItems(context);


                // only the first three daily entries fit on the widget
                if(weatherDataList!=null && weatherDataList.size()>3){
                    for(int m=weatherDataList.size()-1;3<=m;m--){
                        try{
                            weatherDataList.remove(m);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                if(weatherDataList!=null && weatherDataList.size()>0){

                    for(int p=0;p<weatherDataList.size();p++){
                        WeatherData weatherData=weatherDataList.get(p);
                        if(weatherData!=null) {

                            String mIconName=weatherData.getIconName();
                            // -1 means no icon name was given; in that case the slot keeps its
                            // previous image. Min and max are truncated by the int casts, so 12.9
                            // / 21.7 shows as "12 / 21".
                            int resourceId=-1;


                            if (mIconName != null && !mIconName.isEmpty()) {
                                resourceId = context.getResources().getIdentifier(mIconName, "mipmap", context.getPackageName());
                            }

                            // The list position selects the column: entries 0, 1 and 2 fill slots
                            // 1, 2 and 3.
                            switch(p){
                                case 0:
                                    remoteViews.setTextViewText(R.id.widget_ht_tahmin_zaman_text1,weatherData.getTitle());
                                    remoteViews.setTextViewText(R.id.widget_ht_tahmin_sicaklik_text1,((int)weatherData.getTempMin())+" / "+((int)weatherData.getTempMax())+" "+WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik,context));
                                    if(resourceId!=-1) {
                                        remoteViews.setImageViewResource(R.id.widget_ht_tahmin_hava_icon1, resourceId);
                                    }

                                    break;
                                case 1:
                                    remoteViews.setTextViewText(R.id.widget_ht_tahmin_zaman_text2,weatherData.getTitle());
                                    remoteViews.setTextViewText(R.id.widget_ht_tahmin_sicaklik_text2,((int)weatherData.getTempMin())+" / "+((int)weatherData.getTempMax())+" "+WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik,context));
                                    if(resourceId!=-1) {
                                        remoteViews.setImageViewResource(R.id.widget_ht_tahmin_hava_icon2, resourceId);
                                    }
                                    break;
                                case 2:
                                    remoteViews.setTextViewText(R.id.widget_ht_tahmin_zaman_text3,weatherData.getTitle());
                                    remoteViews.setTextViewText(R.id.widget_ht_tahmin_sicaklik_text3,((int)weatherData.getTempMin())+" / "+((int)weatherData.getTempMax())+" "+WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik,context));
                                    if(resourceId!=-1) {
                                        remoteViews.setImageViewResource(R.id.widget_ht_tahmin_hava_icon3, resourceId);
                                    }
                                    break;
                            }


                        }
                    }
                }

                Calendar calendar = Calendar.getInstance();
                DateFormat simpleDateFormat;
                // The stamp follows the device's clock setting, for example 14:05 in 24-hour mode
                // or 02:05 PM otherwise.
                if (android.text.format.DateFormat.is24HourFormat(context)) {
                    simpleDateFormat = new SimpleDateFormat("HH:mm");
                } else {
                    simpleDateFormat = new SimpleDateFormat("hh:mm aa");
                }
                String guncellemesaati = context.getString(R.string.mtn_widget_4x2_son_guncelleme)+": " + simpleDateFormat.format(calendar.getTime());

                // The colour is reset on success because the error branch turns this same view
                // yellow.
                remoteViews.setTextColor(R.id.widget_ht_text_bilgi, ContextCompat.getColor(context,R.color.acik2_gri));
                remoteViews.setTextViewText(R.id.widget_ht_text_bilgi, guncellemesaati);
                remoteViews.setTextViewText(R.id.widget_ht_text_yer, cityName);

                remoteViews.setViewVisibility(R.id.widget_ht_termometre_icon,View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_ht_nem_icon,View.VISIBLE);
            }
            else{

                // The failure path changes only the info line. All other views keep whatever the
                // RemoteViews already carried.
                remoteViews.setTextColor(R.id.widget_ht_text_bilgi, ContextCompat.getColor(context,R.color.uyari_sari));
                remoteViews.setTextViewText(R.id.widget_ht_text_bilgi, context.getString(R.string.mtn_widget_4x2_guncelleme_hata));

            }


            // This is the single push to the launcher, and it runs on both paths. Any view changes
            // made above become visible only at this point.
            appWidgetManager.updateAppWidget(widgetId, remoteViews);

        }
    }
}
