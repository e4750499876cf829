/*
 * Runs the forecast widget built on the widget_hava_tahmini layout and the 4x2 settings: every
 * update pass rebuilds each placed instance, applies the saved transparency, wires the refresh
 * button and the tap-to-open areas, resolves the place to show and starts
 * WorkManager_Widget4x2.WidgetUpdateTask for it. Passes come from the system update broadcast,
 * from onUpdate, or from a refresh tap whose action is updateActionPrefix followed by the instance
 * id. When no place resolves, a yellow warning replaces the fetch. onEnabled and onDisabled keep
 * w4x2_aktifmi in WidgetSettings in step with whether any instance exists, and onDeleted cancels
 * each removed instance's widget4x2 unique work.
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

public class WidgetHavaTahmini extends AppWidgetProvider {

    /**
     * Refresh action prefix; the instance id is appended, for example WidgetHtGuncelleBtn7 for id
     * 7, and onReceive parses everything after the prefix as that id.
     */
    public static String updateActionPrefix = "WidgetHtGuncelleBtn";
    /**
     * Forwarded to each WidgetUpdateTask; true unless the one-argument constructor set it, since
     * the system instantiates the receiver with the no-argument one.
     */
    private boolean enabled=true;

    public WidgetHavaTahmini() {};

    public WidgetHavaTahmini(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Starts the fetch only for a non-empty place name, which updateWidget leaves null whenever it
     * found no coordinates; otherwise the info text turns yellow with the missing-city message and
     * the instance is pushed straight away.
     */
    private void loadWeatherData(String currentPlace, String coords, Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views, boolean forceRefresh) {

        if (currentPlace != null && !currentPlace.isEmpty() && coords != null && !coords.isEmpty()) {

            new WorkManager_Widget4x2.WidgetUpdateTask(context, views, appWidgetManager, appWidgetId, currentPlace, coords, forceRefresh,enabled).execute();
        }
        else {
            views.setTextColor(R.id.widget_ht_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
            views.setTextViewText(R.id.widget_ht_text_bilgi, context.getString(R.string.mtn_widget_4x2_sehir_bilgisi_eksik));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Rebuilds every instance of this provider with a fresh RemoteViews each, so one instance's
     * settings never leak into another; any exception marks only that instance with the
     * update-error text and the loop goes on.
     */
    public void updateAllWidgets(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : appWidgetIds)
        {
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_hava_tahmini);
            try
            {
                SharedPreferences sp = context.getSharedPreferences("Ayarlar", Context.MODE_PRIVATE);
                int alpha = sp.getInt("widget4x2_seffaf_seekbar", 80);
                // Percent to 0-255 alpha, multiplying first so integer division loses less: the
                // default 80 gives 204, and 50 gives 12750/100 = 127.
                alpha = 255 * alpha / 100;
                int color = Color.argb(alpha, 35, 35, 35);
                views.setInt(R.id.w_4x2, "setBackgroundColor", color);

                Intent intent = new Intent(context, WidgetHavaTahmini.class);
                // The id in the action keeps each instance's refresh PendingIntent distinct
                // despite the shared request code 0, because PendingIntent matching compares
                // actions.
                intent.setAction(updateActionPrefix + appWidgetId);
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget_ht_yenile_btn, pendingIntent1);
                appWidgetManager.updateAppWidget(appWidgetId, views);

                // Taps on the weather content or the forecast grid open MainActivity from the
                // app's root package as a launcher entry in a new task.
                Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                final ComponentName cn = new ComponentName(context.getPackageName(), context.getPackageName() + ".MainActivity");
                intent2.setComponent(cn);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget_ht_hava_icerik_layout, pendingIntent2);
                views.setOnClickPendingIntent(R.id.widget_ht_tahmin_grid_layout, pendingIntent2);

                // Pushed before the location lookup so the button and tap targets work even if
                // that lookup throws.
                appWidgetManager.updateAppWidget(appWidgetId, views);

                // forceRefresh is always false here, also for passes started by the refresh
                // button.
                updateWidget(context, true, appWidgetManager,appWidgetId, views,false);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
            catch (Exception e)
            {
                e.printStackTrace();

                views.setTextColor(R.id.widget_ht_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
                views.setTextViewText(R.id.widget_ht_text_bilgi, context.getString(R.string.mtn_widget_4x2_guncelleme_hata));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * Picks place and coordinates: a saved source of "location" in any case prefers the last
     * WeatherDatabase record and falls back to the saved coordinates; other sources use the saved
     * coordinates; no saved location leaves the name null. Coordinates are joined as "lat,lon", so
     * 41.0 and 29.0 give "41.0,29.0".
     */
    public void updateWidget(Context context,boolean firstOpen,AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views, boolean forceRefresh)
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
     * Cancels unique work named widget4x2 plus each removed id, for example widget4x27 for id 7; a
     * failure for one id is logged and the others are still cancelled.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            try {
                WorkManager.getInstance(context).cancelUniqueWork("widget4x2" + appWidgetId);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when the last instance is removed, and onEnabled when the first is placed, so
     * w4x2_aktifmi is true exactly while an instance exists.
     */
    @Override
    public void onDisabled(Context context) {
        SharedPreferences weatherAppPrefs = context.getSharedPreferences("WidgetSettings", Context.MODE_PRIVATE);
        weatherAppPrefs.edit().putBoolean("w4x2_aktifmi",false).apply();
        super.onDisabled(context);

    }

    @Override
    public void onEnabled(Context context) {
        SharedPreferences weatherAppPrefs = context.getSharedPreferences("WidgetSettings", Context.MODE_PRIVATE);
        weatherAppPrefs.edit().putBoolean("w4x2_aktifmi",true).apply();
        super.onEnabled(context);
    }

    /**
     * A refresh tap first shows the green updating text on the tapped instance, then rebuilds all
     * instances; the standard update broadcast rebuilds all too. super.onReceive runs last in
     * every case and, for the update broadcast, also calls onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null)
        {
            final String action = intent.getAction();
            if (action.startsWith(updateActionPrefix)) {
                final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_hava_tahmini);
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int appWidgetId_ = 0;
                try
                {
                    // Everything after the prefix must be digits; a non-numeric suffix is logged
                    // and leaves the id at 0.
                    appWidgetId_ = Integer.parseInt(action.substring(updateActionPrefix.length()));
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();

                }
                views.setTextColor(R.id.widget_ht_text_bilgi,Color.GREEN);
                views.setTextViewText(R.id.widget_ht_text_bilgi, context.getString(R.string.mtn_widget_4x2_guncelleniyor));
                appWidgetManager.updateAppWidget(appWidgetId_, views);


                updateAllWidgets(context);  // tüm widgetları güncelle
            }
            else if(action.startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
            {
                updateAllWidgets(context);  // tüm widgetları güncelle
            }
        }
        super.onReceive(context, intent);
    }
    /**
     * Rebuilds every instance, not only the ids passed in.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        updateAllWidgets(context);  // tüm widgetları güncelle
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
