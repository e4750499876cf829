/*
 * Drives the 1x1 home-screen weather widget. updateAllWidgets styles each instance and wires its
 * refresh button and content tap. It then calls updateWidget, which picks the place from the saved
 * location or the last database record, and loadWeather hands that place to
 * WorkManager_Widget1x1.Widget1x1UpdateTask. The refresh button's broadcast action carries the
 * widget id, which onReceive parses before rebuilding every instance, while onEnabled and
 * onDisabled keep an "any instance exists" flag in "WidgetSettings".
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

import androidx.work.WorkManager;

import app.weather.LocationRecord;
import app.weather.SavedLocation2;
import app.weather.WeatherDatabase;

/**
 * The no-argument constructor, which the system uses, leaves refreshEnabled true. refreshEnabled is
 * passed on to each update task.
 */
public class Widget1x1 extends AppWidgetProvider {

    private boolean refreshEnabled = true;
    public Widget1x1(boolean refreshEnabled) {this.refreshEnabled = refreshEnabled;}
    public Widget1x1() {}
    /**
     * Used as a prefix, and onReceive matches it with startsWith so that a widget id can follow
     * it.
     */
    public static String updateAction = "Widget1x1GuncelleBtn";

    private void loadWeather(final String cityName, final String cityLatitudeAndLongitude, final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final RemoteViews remoteViews, final boolean forceRefresh) {

        // The update task starts only when both the name and the coordinate string are non-empty.
        // Otherwise the views built so far are pushed as they are.
        if (cityName != null && !cityName.isEmpty() && cityLatitudeAndLongitude != null && !cityLatitudeAndLongitude.isEmpty()) {
            new WorkManager_Widget1x1.Widget1x1UpdateTask(context, remoteViews, appWidgetManager, appWidgetId, cityName, cityLatitudeAndLongitude, forceRefresh, refreshEnabled).execute();
        }
        else appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    public void updateAllWidgets(Context context) {
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context.getPackageName(), this.getClass().getName());
        // Lists ids for this provider class only, so other widget sizes are untouched.
        int[] widgetIds = gm.getAppWidgetIds(cn);

        for (int appWidgetId : widgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);

            try {
                SharedPreferences shared_1 = context.getSharedPreferences("Ayarlar", Context.MODE_PRIVATE);
                int wallPaper_transparent_seekbar_value = shared_1.getInt("widget1x1_seffaf_seekbar", 80);
                // Maps the 0-100 percentage to an alpha of 0-255 with integer math, so the default
                // 80 gives 80*255/100 = 204.
                int resultSeffaf = wallPaper_transparent_seekbar_value * 255 / 100;

                remoteViews.setInt(R.id.w_1x1, "setBackgroundColor", Color.argb(resultSeffaf, 35, 35, 35));

                Intent yenileme_intent;
                yenileme_intent = new Intent(context, Widget1x1.class);
                // The widget id suffix gives each instance its own action. Since every
                // PendingIntent here uses request code 0, the differing action keeps them apart,
                // and onReceive reads the id back from it.
                yenileme_intent.setAction(updateAction + appWidgetId);
                remoteViews.setOnClickPendingIntent(R.id.widget_1x1_yenile_btn, PendingIntent.getBroadcast(context, 0, yenileme_intent, PendingIntent.FLAG_IMMUTABLE));

                gm.updateAppWidget(appWidgetId, remoteViews);


                Intent active = new Intent(Intent.ACTION_MAIN, null);
                active.addCategory(Intent.CATEGORY_LAUNCHER);
                String packageName = context.getPackageName();
                // Tapping the content opens the package's MainActivity in a new task.
                active.setComponent(new ComponentName(packageName, packageName + ".MainActivity"));
                active.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, active, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_1x1_hava_icerik_layout, pendingIntent);


                gm.updateAppWidget(appWidgetId, remoteViews);
                // loadWeather may start an async task that updates this widget again later, after
                // the pushes in this loop.
                updateWidget(context, true, gm, appWidgetId, remoteViews, false);


                gm.updateAppWidget(appWidgetId, remoteViews);

            } catch (Exception e) {
                // Any exception still pushes the views built up to that point, so the widget is
                // not left without an update.
                e.printStackTrace();
                gm.updateAppWidget(appWidgetId, remoteViews);
            }

        }
        super.onUpdate(context, gm, widgetIds);
    }

    public void updateWidget(Context context, boolean refresh_backgrounds, AppWidgetManager gm, int appWidgetId, RemoteViews remoteViews, boolean remoteviews_set) {
        // Coordinates are built as "<latitude>,<longitude>" from the saved location, or as
        // "<latitude>,<longitude>" from the database record. They stay null when neither source
        // qualifies.
        String city = null, latitude_and_longitude = null;

        WeatherApp weatherUnits = new WeatherApp();
        SavedLocation2 loc = weatherUnits.loadLastLocation(context);

        // Uses the same place choice as NotificationsActivity.onCreate. When loc is null both
        // values stay null and loadWeather only pushes the views.
        if (loc != null) {
            if (loc.getSource() != null && loc.getSource().equalsIgnoreCase("location")) {

                LocationRecord record = WeatherDatabase.getInstance(context).getLastLocation();

                if (record != null) {
                    city = record.getName();
                    latitude_and_longitude = record.getLatitude() + "," + record.getLongitude();
                }
                else {
                    if (loc.getLatitude() != null && loc.getLongitude() != null) {
                        city = loc.getName();
                        latitude_and_longitude = loc.getLatitude() + "," + loc.getLongitude();
                    }
                }
            }
            else {
                if (loc.getLatitude() != null && loc.getLongitude() != null) {
                    city = loc.getName();
                    latitude_and_longitude = loc.getLatitude() + "," + loc.getLongitude();
                }
            }
        }

        // Always asks for an update without forcing a refresh.
        loadWeather(city, latitude_and_longitude, context, gm, appWidgetId, remoteViews, false);
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        // Cancel the update work of each removed widget
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            try {
                // The name is "widget1x1" plus the id, and it has to match the name the work was
                // enqueued under for the cancel to find it.
                WorkManager.getInstance(context)
                        .cancelUniqueWork("widget1x1" + appWidgetId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed and clears the "w1x1_aktifmi" flag.
        SharedPreferences widgetSettings = context.getSharedPreferences("WidgetSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = widgetSettings.edit();
        edit.putBoolean("w1x1_aktifmi", false);
        edit.apply();
        super.onDisabled(context);

    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is added and sets the "w1x1_aktifmi" flag.
        SharedPreferences widgetSettings = context.getSharedPreferences("WidgetSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = widgetSettings.edit();

        edit.putBoolean("w1x1_aktifmi", true);

        edit.apply();

        super.onEnabled(context);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        if (intent != null) action = intent.getAction();

        if (action != null && action.startsWith(updateAction)) { // if action starts with updateAction

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);
            AppWidgetManager gm = AppWidgetManager.getInstance(context);

            // The id is the text after the prefix, so "Widget1x1GuncelleBtn7" gives 7. If the
            // suffix is not a number, ID stays 0.
            int ID = 0;
            try {
                ID = Integer.parseInt(action.substring(updateAction.length())); // the widget id follows the action prefix
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            // The tapped widget first gets a fresh blank layout, then every instance is rebuilt.
            gm.updateAppWidget(ID, remoteViews);

            updateAllWidgets(context);
        }
        else if (action != null && action.startsWith("android.appwidget.action.APPWIDGET_UPDATE")) {
            // If action is update any widgets
            updateAllWidgets(context);
        }

        // super.onReceive also dispatches the standard update broadcast to onUpdate when it
        // carries widget ids, which rebuilds every instance again.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Ignores appWidgetIds and rebuilds every instance of this provider.
        updateAllWidgets(context);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
