/*
 * Drives the 4x3 home-screen weather widget: each update pass walks every placed instance of this
 * provider, sets its background transparency from a saved percentage, wires its tap targets, then
 * resolves the place and coordinates to show and hands them to
 * WorkManager_Widget4x3.WidgetUpdateTask to fetch and render the weather. Passes are started by
 * the system update broadcast, by onUpdate, or by a tap on an instance's refresh button, whose
 * broadcast action carries that instance's id after updateActionPrefix. When no place can be
 * resolved, the info text shows a yellow warning instead. onEnabled and onDisabled record in the
 * WidgetSettings preferences whether any instance exists, and onDeleted cancels per-instance
 * unique work.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.weather.LocationRecord;
import app.weather.SavedLocation2;
import app.weather.WeatherDatabase;

import androidx.work.WorkManager;

public class Widget4x3 extends AppWidgetProvider{

    /**
     * Refresh broadcasts use this prefix followed by the widget id, for example
     * Widget4x3GuncelleBtn42 for id 42; onReceive strips the prefix and parses the rest, so the
     * suffix must stay purely numeric.
     */
    public static String updateActionPrefix = "Widget4x3GuncelleBtn";
    /**
     * Passed to every WidgetUpdateTask this provider starts; the no-argument constructor, which
     * the system uses when it instantiates the receiver, leaves it true.
     */
    private boolean enabled=true;

    public Widget4x3() {};

    public Widget4x3(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Starts the fetch only when a non-empty place name is present; updateWidget leaves
     * currentPlace null whenever it found no coordinates, so that case falls to the else branch,
     * which writes the yellow missing-city message and pushes the views at once.
     */
    private void loadWeatherData(String currentPlace, String coords, Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views, boolean forceRefresh) {
        if (currentPlace != null && !currentPlace.isEmpty() && coords != null && !coords.isEmpty()) {
            new WorkManager_Widget4x3.WidgetUpdateTask(context, views, appWidgetManager, appWidgetId, currentPlace, coords, forceRefresh,enabled).execute();
        }
        else {
            views.setTextColor(R.id.widget4x3_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
            views.setTextViewText(R.id.widget4x3_text_bilgi, context.getString(R.string.mtn_widget_4x3_sehir_bilgisi_eksik));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Rebuilds each placed instance in turn with a fresh RemoteViews, so settings applied to one
     * instance never carry into another; an exception in one instance shows the update-error text
     * on that instance only and the loop moves on.
     */
    public void updateAllWidgets(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // getClass() keeps the lookup on the runtime provider class, so only instances of that
        // provider come back.
        ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : appWidgetIds)
        {
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget4x3);
            try
            {
                SharedPreferences sp = context.getSharedPreferences("Ayarlar", Context.MODE_PRIVATE);
                int alpha = sp.getInt("widget4x3_seffaf_seekbar", 80);
                // Turns the stored percentage into a 0-255 alpha, multiplying before dividing so
                // integer division keeps precision: the default 80 gives 255*80/100 = 204, and 1
                // gives 2 rather than 0.
                alpha = 255 * alpha / 100;
                int color = Color.argb(alpha, 35, 35, 35);
                views.setInt(R.id.w_4x3, "setBackgroundColor", color);



                Intent intent = new Intent(context, Widget4x3.class);
                // Embedding the id in the action keeps each instance's refresh PendingIntent
                // distinct; PendingIntent matching compares actions, so with the shared request
                // code 0 the instances would otherwise share one.
                intent.setAction(updateActionPrefix + appWidgetId);
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget4x3_yenile_btn, pendingIntent1);
                // Pushing here makes the refresh button live even if a later step throws.
                appWidgetManager.updateAppWidget(appWidgetId, views);

                // Taps on the weather content or the forecast grid launch MainActivity as a
                // launcher entry; its class name is built from the package name, so it must sit in
                // the root package.
                Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                final ComponentName cn = new ComponentName(context.getPackageName(), context.getPackageName() + ".MainActivity");
                intent2.setComponent(cn);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget4x3_hava_icerik_layout, pendingIntent2);
                views.setOnClickPendingIntent(R.id.widget4x3_tahmin_grid_layout, pendingIntent2);

                Intent intent1 = new Intent("android.intent.action.SHOW_ALARMS");  // Alarmlar uygulaması ile açmak için.
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from outside
                // an activity; the clock and the date share this one intent.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget4x3_saat_text, pendingIntent);
                views.setOnClickPendingIntent(R.id.widget4x3_tarih_text, pendingIntent);
                appWidgetManager.updateAppWidget(appWidgetId, views);

                // forceRefresh is false on every pass, including those started by the refresh
                // button.
                updateWidget(context, true, appWidgetManager,appWidgetId, views,false);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
            catch (Exception e)
            {
                e.printStackTrace();

                views.setTextColor(R.id.widget4x3_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
                views.setTextViewText(R.id.widget4x3_text_bilgi, context.getString(R.string.mtn_widget_4x3_guncelleme_hata));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Resolves the place to show: when the saved location's source is "location" in any case, the
     * last WeatherDatabase record wins and the saved coordinates are only a fallback; any other
     * source uses the saved coordinates; with no saved location or no coordinates the name stays
     * null. Coordinates are joined as "lat,lon", so 41.0 and 29.0 give "41.0,29.0".
     */
    public void updateWidget(Context context, boolean firstOpen,AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views, boolean forceRefresh)
    {
        String lat = null;
        String lon = null;
        String currentPlace = null;
        WeatherApp weatherUnits = new WeatherApp();
        SavedLocation2 sl = weatherUnits.loadLastLocation(context);

        if (sl != null)
        {
            if (sl.getSource() != null && sl.getSource().equalsIgnoreCase("location"))
            {
                WeatherDatabase repos = WeatherDatabase.getInstance(context);
                LocationRecord loc = repos.getLastLocation();
                if (loc != null)
                {
                    currentPlace = loc.getName();
                    lat = String.valueOf(loc.getLatitude());
                    lon = String.valueOf(loc.getLongitude());
                }
                else if (sl.getLatitude() != null && sl.getLongitude() != null)
                {
                    currentPlace = sl.getName();
                    lat = String.valueOf(sl.getLatitude());
                    lon = String.valueOf(sl.getLongitude());
                }
            }
            else if (sl.getLatitude() != null && sl.getLongitude() != null)
            {
                currentPlace = sl.getName();
                lat = String.valueOf(sl.getLatitude());
                lon = String.valueOf(sl.getLongitude());
            }
        }
        String coords = lat+","+lon;
        loadWeatherData(currentPlace, coords, context, appWidgetManager, appWidgetId, views, forceRefresh);
    }

    /**
     * Cancels the unique work named widget4x3 plus each removed id, for example widget4x342 for id
     * 42, so the name must match the one used when that work is enqueued; a failure for one id is
     * logged and the rest are still cancelled.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            try {
                WorkManager.getInstance(context).cancelUniqueWork("widget4x3" + appWidgetId);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when the last instance is removed, and onEnabled when the first is placed, so
     * w4x3_aktifmi is true exactly while an instance exists.
     */
    @Override
    public void onDisabled(Context context) {
        SharedPreferences weatherAppPrefs = context.getSharedPreferences("WidgetSettings", Context.MODE_PRIVATE);
        weatherAppPrefs.edit().putBoolean("w4x3_aktifmi",false).apply();
        super.onDisabled(context);

    }

    @Override
    public void onEnabled(Context context) {
        SharedPreferences weatherAppPrefs = context.getSharedPreferences("WidgetSettings", Context.MODE_PRIVATE);
        weatherAppPrefs.edit().putBoolean("w4x3_aktifmi",true).apply();
        super.onEnabled(context);
    }

    /**
     * A refresh tap first shows a green loading message on the tapped instance, then rebuilds
     * every instance; a standard update broadcast rebuilds all as well. super.onReceive runs last
     * in every case and, for the update broadcast, also dispatches to onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null)
        {
            final String action = intent.getAction();
            if (action != null && action.startsWith(updateActionPrefix) ) {
                final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget4x3);
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                int appWidgetId_ = 0;
                try
                {
                    // Takes everything after the prefix, so Widget4x3GuncelleBtn42 yields 42; a
                    // non-numeric suffix is logged and the id stays 0.
                    appWidgetId_ = Integer.parseInt(action.substring(updateActionPrefix.length()));
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();

                }

                views.setTextColor(R.id.widget4x3_text_bilgi,Color.GREEN);
                views.setTextViewText(R.id.widget4x3_text_bilgi, context.getString(R.string.mtn_widget_4x3_veriler_yukleniyor));
                appWidgetManager.updateAppWidget(appWidgetId_, views);

                updateAllWidgets(context);  // tüm widgetları güncelle
            }
            else if(action != null && action.startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
            {
                updateAllWidgets(context);  // tüm widgetları güncelle
            }
        }
        super.onReceive(context, intent);
    }
    /**
     * Every instance of the provider is rebuilt, whatever ids the system passed in.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {


        updateAllWidgets(context);  // tüm widgetları güncelle

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
