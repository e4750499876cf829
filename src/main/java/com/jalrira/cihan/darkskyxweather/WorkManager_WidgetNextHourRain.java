/*
 * Keeps next-hour rain widgets updated through a WorkManager job that reschedules itself. When the
 * worker runs, it tries to become a foreground job with a cancelable notification and then calls
 * NextHourRainWidget4x1.updateWidgets. WidgetUpdateTask does the work for one widget. On a
 * background thread it makes sure API keys are loaded, asks WeatherDataClient for the weather by
 * coordinates or place name, and reads the summary and minutely items from that client's static
 * getters. On the main thread it draws an off-screen line chart into a bitmap, fills the
 * RemoteViews and enqueues the next run of this worker as unique work per widget.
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
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import app.weather.WeatherSummary;
import app.weather.DarkSkyKeyFetcher;
import app.weather.TurkishText;
import app.weather.WeatherDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkManager_WidgetNextHourRain extends Worker {


    /**
     * Context from WorkManager, used after construction for strings, the notification channel and
     * the widget update in doWork.
     */
    Context con;

    public WorkManager_WidgetNextHourRain(
            @NonNull Context context,
            @NonNull WorkerParameters params
    ) {
                super(context, params);
        con = context;


    }

    /**
     * Holds everything needed to refresh one widget. The constructor sets the inputs,
     * doInBackground fills weatherResult and minutelyItems, and onPostExecute reads them on the
     * main thread, so those two fields stay null if no fetch happened.
     */
    public static class WidgetUpdateTask extends AsyncTask<String,String,String> {
        Context con;
        int widgetId;
        WeatherSummary weatherResult;
        RemoteViews views;
        List<WeatherSnapshot> minutelyItems;
        AppWidgetManager appWidgetManager;
        String coordinates;
        String locationText;
        boolean isCurrentLocation;
        boolean goOnline;
        /**
         * Stays null if getInstance throws, and then doInBackground skips loading and storing
         * keys.
         */
        WeatherDatabase localAppDatabase;
        /**
         * Widget size in dp. The pair 0,0 makes onPostExecute use a default size of 459 by 111 for
         * the chart.
         */
        int width;
        int height;

        public WidgetUpdateTask(Context con, RemoteViews views, AppWidgetManager appWidgetManager, int widgetId, String locationText, String coordinates, boolean isCurrentLocation, boolean goOnline, int ww, int wh){
            this.coordinates = coordinates;
            this.locationText = locationText;
            this.views = views;
            this.con = con;
            this.appWidgetManager = appWidgetManager;
            this.widgetId = widgetId;
            this.isCurrentLocation = isCurrentLocation;
            this.goOnline = goOnline;
            this.width = ww;
            this.height = wh;
            try {
                localAppDatabase = WeatherDatabase.getInstance(con);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        /**
         * Returns how many hour labels fit in the given size. The division is on ints and
         * truncates: 100 gives 130/70 = 1, and 110 gives 140/70 = 2. onPostExecute calls it with
         * the widget height and shows the x axis only when the result is above 1.
         */
        private int hesaplaHoursInAxis(int width){
            return (int) Math.floor((width + 30) / 70);
        }
        /**
         * Labels x value 0 with the localized "now" string and every other value with its integer
         * part. The x values are indexes into minutelyItems.
         */
        private static class WidgetHourAxisFormatter extends ValueFormatter {
            Context con;
            public WidgetHourAxisFormatter(Context con) {
                this.con = con;
            }
            @Override
            public String getFormattedValue(float value) {
                if(value == 0){
                    return con.getString(R.string.mtn_grafik_simdi_mtn);
                } else {
                    return String.valueOf((int) value);
                }
            }
        }
        /**
         * With both coordinates and locationText null nothing is fetched, both result fields stay
         * null, and onPostExecute shows the error state. onPostExecute reads the locationText
         * field, not the returned value.
         */
        @Override
        protected String doInBackground(String... strings) {
            if (coordinates != null || locationText != null){

                // When goOnline is false, only what WeatherDataClient already holds is read below.
                if(goOnline){

                    WeatherDataClient weatherDataClient = new WeatherDataClient();
                    //Store darkskykeys to db

                    if(localAppDatabase != null){
                        //darksky keys
                        List<String> decodedArr = WeatherDataClient.getDecodedValues();
                        // Keys are loaded only when the client's static key list is empty.
                        // Database keys are used first. If the database has none, keys are fetched
                        // and replace the stored rows.
                        if(decodedArr == null || decodedArr.size() <= 0) {
                            List<String> arrKeys = localAppDatabase.getWunKeys();
                            if(arrKeys == null || arrKeys.size() <= 0){
                                arrKeys = DarkSkyKeyFetcher.fetchKeys();

                                if(arrKeys != null && arrKeys.size() > 0){
                                    // Deleting first leaves the database holding only the fetched
                                    // set, so old and new keys never mix.
                                    localAppDatabase.deleteDarkSkyKeys();
                                    WeatherDataClient.setDecodedValues(arrKeys);
                                    // Row numbers start at 1, so three fetched keys are stored as
                                    // rows 1, 2 and 3.
                                    int satir = 0;
                                    for (String key : arrKeys){
                                        satir++;
                                        localAppDatabase.insertDarkSkyKey(satir, key, null);
                                    }
                                }

                            }else{
                                WeatherDataClient.setDecodedValues(arrKeys);
                            }

                        }

                    }

                    WeatherRequest weatherRequest = null;
                    String query = null;

                    // Coordinates are "lat,lng", split at the first comma: "41.0,29.0" gives
                    // "41.0" and "29.0". Without a comma, substring(0, -1) throws, the exception
                    // is logged, and fetchWeather still runs with a null request.
                    if(coordinates != null && !coordinates.isEmpty()){
                        //lat and lng
                        query = coordinates;

                        try {
                            String latitude = coordinates.substring(0, coordinates.indexOf(","));
                            String longitude = coordinates.substring(coordinates.indexOf(",") + 1);

                            // The second-to-last argument is "1" for the current location and "0"
                            // otherwise, and the raw coordinate string is passed as well.
                            weatherRequest = new WeatherRequest(
                                    locationText,
                                    latitude,
                                    longitude,
                                    "6",
                                    isCurrentLocation ? "1" : "0",
                                    coordinates
                            );
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }else{
                        // For a place name, Turkish characters are replaced before the name is
                        // used as the query, and latitude and longitude are passed as "0".
                        query = TurkishText.replaceTurkishChars(locationText);
                        try
                        {
                            weatherRequest = new WeatherRequest(
                                    query,
                                    "0",
                                    "0",
                                    "6",
                                    isCurrentLocation ? "1" : "0",
                                    null
                            );

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    // weatherResult and minutelyItems are read from WeatherDataClient right after
                    // this call returns.
                    weatherDataClient.fetchWeather(query, weatherRequest, con, false, true);

                }

                weatherResult = WeatherDataClient.getWeather(con);
                minutelyItems = WeatherDataClient.getMinutelyItems(con);

            }

            return locationText;
        }
        /**
         * Only pixels exactly equal to opaque black (Color.BLACK) become fully transparent, and
         * every other colour is kept. The result is a new ARGB_8888 bitmap of the same size, and
         * null input returns null.
         */
        public Bitmap removeBlackPixels(Bitmap bitmap){
            if(bitmap == null){
                return null;
            }else {
                int mWidth = bitmap.getWidth();
                int mHeight = bitmap.getHeight();
                int[] pixels = new int[mWidth * mHeight];

                bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);

                for (int i = 0; i < pixels.length; i++) {
                    if (pixels[i] == Color.BLACK) {
                        pixels[i] = Color.TRANSPARENT;
                    }
                }

                return Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888);
            }

        }
        /**
         * Runs on the main thread after doInBackground. It sets the summary text and error flag,
         * schedules the next run, draws the chart or an error label, and pushes the views to the
         * widget.
         */
        @Override
        protected void onPostExecute(String result) {
            // The error flag starts true. It is cleared by any minutely data, by a result with a
            // next-hour summary, or by a result with only the other summaries.
            String ozetMesaj = null; boolean isMinutelyERROR = true;
            // The refresh button is shown whenever minutely data exists. The branch below can hide
            // it again when there is no next-hour summary.
            if(minutelyItems != null && minutelyItems.size() > 0){
                views.setViewVisibility(R.id.nexthour_widget4x1_yenile_btn, View.VISIBLE);
                isMinutelyERROR = false;
            }

            if(weatherResult != null){
                if(weatherResult.getNextHourSummary() != null){
                    isMinutelyERROR = false;
                    ozetMesaj = weatherResult.getNextHourSummary();
                }else if(weatherResult.getFirstParagraph() != null){
                    // Summaries without a next-hour one mean the forecast is unavailable for that place. The
                    // refresh button is hidden and the case is not treated as an error.
                    views.setViewVisibility(R.id.nexthour_widget4x1_yenile_btn, View.GONE);
                    isMinutelyERROR = false;
                    ozetMesaj = con.getString(R.string.next_hour_widget_not_available);
                }
            }

            //********************AUTO UPDATE
            long LUPDATE_INTERVAL;
            // Both intervals are minutes, used as the initial delay of the next run.
            long ERROR_UPDATE_INTERVAL = 5;

            // If either of the two purchase keys has a status above 0, the refresh time saved in
            // preferences is used, defaulting to 120. Otherwise the interval is fixed at 720.
            if(WeatherApp.getPurchaseStatus(con, "reklamlari_kaldir") > 0 || WeatherApp.getPurchaseStatus(con, "reklam_kaldir_1yil") > 0){
                LUPDATE_INTERVAL = con.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE).getInt(Ayarlar.getWidgetRefreshTimeKey(), 120);
            }else {
                LUPDATE_INTERVAL = 720;
            }

            // An error overrides both: a buyer with a 120-minute setting still retries after 5
            // minutes.
            if(isMinutelyERROR){
                LUPDATE_INTERVAL = ERROR_UPDATE_INTERVAL;
            }
            // Each widget gets its own work name, for example "widgetnexthour7" for id 7. REPLACE
            // cancels that widget's pending run, so each widget keeps a single scheduled run.
            String uniqueKey = "widgetnexthour" + widgetId;
            // The next run also waits for a network connection, on top of the initial delay.
            Constraints constraints =
                    new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            OneTimeWorkRequest mywork =
                    new OneTimeWorkRequest.Builder(WorkManager_WidgetNextHourRain.class)
                            .setConstraints(constraints)
                            .setInitialDelay(LUPDATE_INTERVAL, TimeUnit.MINUTES)
                            .build();
            WorkManager
                    .getInstance(con)
                    .enqueueUniqueWork(
                            uniqueKey,
                            ExistingWorkPolicy.REPLACE,
                            mywork
                    );

            // ozetMesaj is still null when there is no result or no summary, which clears the
            // text.
            views.setTextViewText(R.id.widget4x1_next_hour_ozet_text, ozetMesaj);

            if(minutelyItems != null && minutelyItems.size() > 0) {

                // The chart is never attached to a window. The measure and layout calls further
                // down give it a size before it is drawn to a bitmap.
                LineChart chart = new LineChart(con);
                try{

                    chart.setDrawGridBackground(false);
                    chart.setDragEnabled(false);
                    chart.setClickable(false);
                    chart.setLongClickable(false);
                    chart.setTouchEnabled(false);

                    chart.setBackgroundColor(Color.TRANSPARENT);
                    chart.setDescription(null);
                    chart.setDrawBorders(false);

                    XAxis xAxis = chart.getXAxis();
                    // Worked example: a height of 140 gives 170/70 = 2, so the hour labels are
                    // drawn at the bottom. A height of 100 gives 1, so the axis is hidden and only
                    // a 2-pixel minimum offset is kept.
                    if(hesaplaHoursInAxis(height) > 1) {
                        xAxis.setValueFormatter(new WidgetHourAxisFormatter(con));

                        chart.getXAxis().setEnabled(true);
                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                        chart.setExtraBottomOffset(1f);

                        xAxis.setDrawGridLines(false);
                        xAxis.setTextColor(con.getResources().getColor(R.color.acik_gri));
                    }else {
                        xAxis.setEnabled(false);
                        chart.setMinOffset(2);
                    }

                    chart.getAxisRight().setEnabled(false);
                    AxisBase leftAxis = chart.getAxisLeft();

                    // The fixed 0 to 5.8 range keeps the scale the same whatever the data is. The
                    // labelled lines have transparent strokes and only place text at 0.5, 2.3 and
                    // 4.1. The dashed lines at 1.8 and 3.6 draw the visible bands.
                    leftAxis.setAxisMaximum(5.8f);
                    leftAxis.setAxisMinimum(0f);

                    leftAxis.setDrawLabels(false);
                    leftAxis.setDrawAxisLine(false);
                    leftAxis.setDrawGridLines(false);

                    LimitLine below02 = new LimitLine(.2f + .3f, con.getString(R.string.mtn_yagis_siddet_hafif));
                    below02.setLineColor(Color.TRANSPARENT);
                    below02.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                    below02.setTextSize(7f);
                    below02.setTextColor(con.getResources().getColor(R.color.acik_gri));
                    leftAxis.addLimitLine(below02);

                    LimitLine between02and05 = new LimitLine(1.5f + .3f);
                    between02and05.setLineColor(con.getResources().getColor(R.color.acik2_gri));
                    between02and05.setLineWidth(1f);
                    between02and05.enableDashedLine(15f, 15f, 0);
                    leftAxis.addLimitLine(between02and05);

                    LimitLine below05 = new LimitLine(1.8f + .5f, con.getString(R.string.mtn_yagis_siddet_orta));
                    below05.setLineColor(Color.TRANSPARENT);
                    below05.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                    below05.setTextSize(7f);
                    below05.setTextColor(con.getResources().getColor(R.color.acik_gri));
                    leftAxis.addLimitLine(below05);

                    LimitLine between05and15 = new LimitLine(3.6f);
                    between05and15.setLineWidth(1f);// line thickness
                    between05and15.setLineColor(con.getResources().getColor(R.color.acik2_gri));
                    between05and15.enableDashedLine(15f, 15f, 0f);
                    leftAxis.addLimitLine(between05and15);

                    LimitLine below15 = new LimitLine(1.8f + 2.3f, con.getString(R.string.mtn_yagis_siddet_siddetli));
                    below15.setLineColor(Color.TRANSPARENT);
                    below15.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                    below15.setTextSize(7f);
                    below15.setTextColor(con.getResources().getColor(R.color.acik_gri));
                    leftAxis.addLimitLine(below15);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // every second minutely item becomes a chart point
                ArrayList<Entry> entries = new ArrayList<>();

                // Only even indexes are plotted, and each keeps its original index as x. For 61
                // items this gives 31 points with x = 0, 2, …, 60.
                for (int i = 0; i < minutelyItems.size(); i++) {
                    if(i % 2 == 0){
                        entries.add(new Entry(i, minutelyItems.get(i).getIntensity()));
                    }
                }

                // The data set has no label. The legend is disabled below as well.
                LineDataSet dataSet = new LineDataSet(entries, null);

                    try {

                                    dataSet.setDrawIcons(false);
                                    dataSet.setColor(con.getResources().getColor(R.color.grafikMavi));

                                    dataSet.setLineWidth(1f); // set the line width of the chart
                                    dataSet.setFormSize(1f); // size of the circle shown at the data points

                                    dataSet.setCubicIntensity(.2f);
                                    dataSet.setFillColor(con.getResources().getColor(R.color.grafikMavi));

                                    dataSet.setDrawCircles(false);
                                    dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                                    dataSet.setDrawValues(false);
                                    dataSet.setDrawFilled(true);
                                    // Fills from the line down to the left axis minimum, 0, so the
                                    // area under the curve is coloured.
                                    dataSet.setFillFormatter(new IFillFormatter() {
                                    @Override
                                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider handler) {
                                        return chart.getAxisLeft().getAxisMinimum();
                                    }
                                });

                                ArrayList<ILineDataSet> dataSets
                                        = new ArrayList<>();
                                dataSets.add(dataSet);

                                LineData data =
                                        new LineData(dataSets);

                                chart.setData(data);

                                // Any other size has its height cut by 5%: 110 becomes (int)(110 -
                                // 5.5) = 104.
                                if(width == 0 && height == 0) {
                                    width = 459;
                                    height = 111;
                                }else{
                                    height = (int)(height - ((float)height / 100f) * 5f);
                                }

                                // The dp sizes become exact pixel specs. measure and layout must
                                // run before getChartBitmap, or the chart has no size to draw
                                // into.
                                int chartWidth =
                                        View.MeasureSpec.makeMeasureSpec((int) WeatherApp.dpToPxFloat(width, con), View.MeasureSpec.EXACTLY);
                                int chartHeight =
                                        View.MeasureSpec.makeMeasureSpec((int) WeatherApp.dpToPxFloat(height, con), View.MeasureSpec.EXACTLY);
                                chart.measure(chartWidth, chartHeight);
                                chart.layout(0, 0, chart.getMeasuredWidth(), chart.getMeasuredHeight());

                                chart.getLegend().setEnabled(false);

                                chart.invalidate();

                                // Draws the chart into a new bitmap. Black pixels are then made
                                // transparent before it goes into the widget's image view.
                                Bitmap grafikBmp =
                                        chart.getChartBitmap();

                                views.setImageViewBitmap(R.id.nexthour_widget4x1_imageview, removeBlackPixels(grafikBmp));

                                // The last-update time follows the device's 12/24-hour setting,
                                // for example "14:05" or "02:05 PM".
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat dateFormat;
                                if(android.text.format.DateFormat.is24HourFormat(con)) {
                                    dateFormat = new SimpleDateFormat("HH:mm");
                                }else {
                                    dateFormat = new SimpleDateFormat("hh:mm aa");
                                }

                                String sonGuncellemeEtiket = con.getString(R.string.mtn_widget_4x1_son_guncelleme) +  ": " + dateFormat.format(cal.getTime());
                                views.setTextColor(
                                        R.id.nexthour_widget4x1_text_bilgi,
                                        androidx.core.content.ContextCompat.getColor(con, R.color.acik2_gri)
                                );
                                views.setTextViewText(R.id.nexthour_widget4x1_text_bilgi, sonGuncellemeEtiket);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

            }else {

                // With no minutely data the image is cleared. In the "not available" case, which
                // is not an error, the label is emptied. Otherwise it shows the update-error text
                // in the warning colour.
                views.setImageViewBitmap(R.id.nexthour_widget4x1_imageview, null);

                if(!isMinutelyERROR){
                    views.setTextViewText(R.id.nexthour_widget4x1_text_bilgi, null);
                }else {
                    views.setTextColor(
                            R.id.nexthour_widget4x1_text_bilgi,
                            androidx.core.content.ContextCompat.getColor(con, R.color.uyari_sari)
                    );
                    views.setTextViewText(
                            R.id.nexthour_widget4x1_text_bilgi,
                            con.getString(R.string.mtn_widget_4x1_guncelleme_hata)
                    );
                }

            }

            // The location name is set in every branch before the full RemoteViews is sent for
            // this widget id.
            views.setTextViewText(R.id.nexthour_widget4x1_text_yer, locationText);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, views);

        }
    }



    /**
     * Registers the channel whose id "fground_notifybar_id" the notification builder below must
     * use.
     */
    private void createForegroundChannel(){
        NotificationChannel serviceChannel = new NotificationChannel("fground_notifybar_id",
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
        );

        // Register the channel with the system. You can't change the importance
        // or other notification behaviours after this.
        NotificationManager notificationManager =
                con.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(serviceChannel);
    }

    /**
     * Builds a silent notification whose single action uses WorkManager's cancel PendingIntent for
     * this worker's id. From Android Q on, it is wrapped in a data-sync foreground type with
     * notification id 160; earlier versions get the same id without a type.
     */
    @NonNull
    private ForegroundInfo createForegroundInfo(@NonNull String progress) {

        String title = con.getString(R.string.mtn_foreground_message_loading);
        String id = "g1";
        // This PendingIntent can be used to cancel the worker

        PendingIntent intent = WorkManager.getInstance(con).createCancelPendingIntent(getId());

        ForegroundInfo result;

        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        // Create a Notification channel
        createForegroundChannel();

        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(
                con,
                "fground_notifybar_id"
        )
                .setContentTitle(title)
                .setGroup(id)
                .setTicker(title)

                .setSilent(true)
                .setSmallIcon(R.mipmap.loading_icon__foreground)
                .setOngoing(false)

                .addAction(
                        android.R.drawable.ic_menu_close_clear_cancel,
                        con.getString(R.string.mtn_tamam),
                        intent
                )
        ;

        Notification notification1 = builder1.build();

        if(currentapiVersion >= Build.VERSION_CODES.Q){

            result = new ForegroundInfo(
                    160,
                    notification1,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            );

        }else {
            result = new ForegroundInfo(160, notification1);
        }

        return result;
    }

    /**
     * Tries to run in the foreground and only logs a failure, then asks the widget provider to
     * update its widgets. It returns success in every case. Later runs are scheduled by
     * WidgetUpdateTask.onPostExecute, not by this result.
     */
    @NonNull
    @Override
    public Result doWork() {

        // Mark the Worker as important
        String progress = "";

        try {
            setForegroundAsync(createForegroundInfo(progress));
        } catch (Exception e) {
            e.printStackTrace();
        }

        new NextHourRainWidget4x1().updateWidgets(con);

        return Result.success();
    }

}
