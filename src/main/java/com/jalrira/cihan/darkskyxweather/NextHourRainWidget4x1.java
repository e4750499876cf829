/*
 * Drives a widget that shows next-hour rain. Each update pass reads every instance's minimum width
 * and height from its options, applies the background alpha and click targets, resolves a location
 * from saved settings and starts WorkManager_WidgetNextHourRain.WidgetUpdateTask with the location
 * and those sizes. updateWidget does the same for a single id and runs when a widget is resized or
 * its refresh button is tapped. Refresh taps work only for users with either ad-removal purchase;
 * everyone else sees a premium notice. The enable and disable flags are kept in shared
 * preferences, and deletion cancels each instance's unique work.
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
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import app.weather.LocationRecord;
import app.weather.SavedLocation2;
import app.weather.WeatherDatabase;

public class NextHourRainWidget4x1 extends AppWidgetProvider{

    /**
     * Same prefix as the weather widget's refresh action; the broadcasts do not cross because each
     * refresh intent names its own provider class explicitly.
     */
    public static String widgetUpdateAction = "WidgetGuncelleBtn";

    /**
     * Nothing here changes it after construction, so every task this provider starts receives
     * true.
     */
    private boolean refreshEnabled = true;

    public NextHourRainWidget4x1() {
        // Required empty public constructor
    }

    private void loadNextHourRain(String cityName, String cityOzelID,
                                  Context context, AppWidgetManager appWidgetManager,
                                  int appWidgetId, RemoteViews widget_view,
                                  boolean forceRefresh, int appWidgetMinWidth, int appWidgetMinHeight){
        // Name and id must both be non-empty; otherwise the missing-city warning replaces any rain
        // data.
        if (cityName != null && !cityName.isEmpty() && cityOzelID != null && !cityOzelID.isEmpty()){
            new WorkManager_WidgetNextHourRain.WidgetUpdateTask(
                    context, widget_view, appWidgetManager, appWidgetId, cityName, cityOzelID, forceRefresh,
                    refreshEnabled, appWidgetMinWidth, appWidgetMinHeight
            ).execute();
        }else{
            widget_view.setTextColor(R.id.nexthour_widget4x1_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
            widget_view.setTextViewText(R.id.nexthour_widget4x1_text_bilgi, context.getString(R.string.mtn_widget_4x1_sehir_bilgisi_eksik));
            appWidgetManager.updateAppWidget(appWidgetId, widget_view);
        }
    }

    public void updateWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
        for (final int appWidgetId : appWidgetIds) {
            final RemoteViews widget_view = new RemoteViews(context.getPackageName(), R.layout.next_hour_rain_widget4x1);
            try {
                // The options bundle gives the widget's current minimum size; a missing key reads
                // as 0, which is passed on to the task as is.
                Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
                int appWidgetMinWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                int appWidgetMinHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                SharedPreferences mSharedPrefAyarlar = context.getSharedPreferences("Ayarlar", Context.MODE_PRIVATE);
                int seffafDeger = mSharedPrefAyarlar.getInt("widget4x1_seffaf_seekbar", 80);
                // Same 0–100 to 0–255 conversion as the weather widget: the default 80 gives
                // 80*255/100 = 204.
                int alpha = seffafDeger * 255 / 100;
                widget_view.setInt(R.id.nexthour_w_4x1, "setBackgroundColor", Color.argb(alpha, 35, 35, 35));
                Intent yenleIntent = new Intent(context, NextHourRainWidget4x1.class);
                // Request code 0 is shared by all refresh intents, so the id in the action keeps
                // them apart and tells onReceive which instance to refresh.
                yenleIntent.setAction(widgetUpdateAction + appWidgetId);
                widget_view.setOnClickPendingIntent(R.id.nexthour_widget4x1_yenile_btn, PendingIntent.getBroadcast(
                        context, 0, yenleIntent, PendingIntent.FLAG_IMMUTABLE));
                // Pushed before the location lookup so the styling and buttons stay in place if a
                // later step throws.
                appWidgetManager.updateAppWidget(appWidgetId, widget_view);
                // içeriğe tıklanınca ana ekranı aç.
                Intent mainActivityIntent = new Intent(Intent.ACTION_MAIN, null);
                mainActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                String packageName = context.getPackageName();
                mainActivityIntent.setComponent(new ComponentName(packageName, packageName + ".MainActivity"));
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                widget_view.setOnClickPendingIntent(R.id.nexthour_widget_icerik_layout, PendingIntent.getActivity(
                        context, 0, mainActivityIntent, PendingIntent.FLAG_IMMUTABLE
                ));
                appWidgetManager.updateAppWidget(appWidgetId, widget_view);

                // The catch below covers failures in the location lookup and in starting the task,
                // for this id only.
                resolveLocationAndLoadNextHour(context, appWidgetManager, appWidgetId, widget_view, false,
                        appWidgetMinWidth, appWidgetMinHeight);
            } catch (Exception e) {
                e.printStackTrace();
                widget_view.setTextColor(R.id.nexthour_widget4x1_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
                widget_view.setTextViewText(R.id.nexthour_widget4x1_text_bilgi, context.getString(R.string.mtn_widget_4x1_guncelleme_hata));
                appWidgetManager.updateAppWidget(appWidgetId, widget_view);
            }
        }
    }

    /**
     * Single-widget version of the pass in updateWidgets, used on a resize and on a refresh tap;
     * the caller supplies the sizes instead of this method reading them from the options.
     */
    public void updateWidget(Context context, int appWidgetId, int appWidgetMinWidth, int appWidgetMinHeight) {
        //int appWidgetId : onReceive yenile butonu için id kısmı.

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        final RemoteViews widget_view = new RemoteViews(context.getPackageName(), R.layout.next_hour_rain_widget4x1);
        try {
            SharedPreferences mSharedPrefAyarlar = context.getSharedPreferences("Ayarlar", Context.MODE_PRIVATE);
            int seffafDeger = mSharedPrefAyarlar.getInt("widget4x1_seffaf_seekbar", 80);
            int alpha = seffafDeger * 255 / 100;
            widget_view.setInt(R.id.nexthour_w_4x1, "setBackgroundColor", Color.argb(alpha, 35, 35, 35));
            Intent yenleIntent = new Intent(context, NextHourRainWidget4x1.class);
            yenleIntent.setAction(widgetUpdateAction + appWidgetId);
            widget_view.setOnClickPendingIntent(R.id.nexthour_widget4x1_yenile_btn, PendingIntent.getBroadcast(
                    context, 0, yenleIntent, PendingIntent.FLAG_IMMUTABLE));
            appWidgetManager.updateAppWidget(appWidgetId, widget_view);
            // içeriğe tıklanınca ana ekranı aç.
            Intent mainActivityIntent = new Intent(Intent.ACTION_MAIN, null);
            mainActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            String packageName = context.getPackageName();
            mainActivityIntent.setComponent(new ComponentName(packageName, packageName + ".MainActivity"));
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            widget_view.setOnClickPendingIntent(R.id.nexthour_widget_icerik_layout, PendingIntent.getActivity(
                    context, 0, mainActivityIntent, PendingIntent.FLAG_IMMUTABLE
            ));
            appWidgetManager.updateAppWidget(appWidgetId, widget_view);

            resolveLocationAndLoadNextHour(context, appWidgetManager, appWidgetId, widget_view, false, appWidgetMinWidth, appWidgetMinHeight);
        } catch (Exception e) {
            // A failure shows the update-error text in the warning colour on this widget only.
            e.printStackTrace();
            widget_view.setTextColor(R.id.nexthour_widget4x1_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
            widget_view.setTextViewText(R.id.nexthour_widget4x1_text_bilgi, context.getString(R.string.mtn_widget_4x1_guncelleme_hata));
            appWidgetManager.updateAppWidget(appWidgetId, widget_view);
        }
    }

    /**
     * Uses the same location choice as the weather widget. A saved source of "location" takes
     * the last database record, falling back to the saved latitude and longitude. The id is
     * "first,second", e.g. "41.01,28.97". If nothing is usable, both stay null.
     */
    public void resolveLocationAndLoadNextHour(Context context, AppWidgetManager appWidgetManager,
                                             int appWidgetId, RemoteViews widget_view, boolean forceRefresh,
                                             int appWidgetMinWidth, int appWidgetMinHeight) {
        String cityName = null;
        String cityID = null;
        SavedLocation2 savedLocation = new WeatherApp().loadLastLocation(context);
        if (savedLocation != null) {
            if (savedLocation.getSource() != null && savedLocation.getSource().equalsIgnoreCase("location")) {
                LocationRecord locationRecord = WeatherDatabase.getInstance(context).getLastLocation();
                if (locationRecord != null) {
                    cityName = locationRecord.getName();
                    cityID = locationRecord.getLatitude() + "," + locationRecord.getLongitude();
                } else if (savedLocation.getLatitude() != null && savedLocation.getLongitude() != null) {
                    cityID = savedLocation.getLatitude() + "," + savedLocation.getLongitude();
                    cityName = savedLocation.getName();
                }
            } else if (savedLocation.getLatitude() != null && savedLocation.getLongitude() != null) {
                cityID = savedLocation.getLatitude() + "," + savedLocation.getLongitude();
                cityName = savedLocation.getName();
            }
        }
        loadNextHourRain(cityName, cityID, context, appWidgetManager, appWidgetId, widget_view, false, appWidgetMinWidth, appWidgetMinHeight);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Called when the widget is resized; the new bundle carries the updated minimum size,
        // which goes straight into a single-widget redraw.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        int appWidgetMinWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int appWidgetMinHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        updateWidget(context, appWidgetId, appWidgetMinWidth, appWidgetMinHeight);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null){
            String action = intent.getAction();
            if (action != null && action.startsWith(widgetUpdateAction)){ //güncelle butonuna basılı ise
                final RemoteViews widget_view = new RemoteViews(context.getPackageName(), R.layout.next_hour_rain_widget4x1);
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int appWidgetId = 0;
                // The text after the prefix is the widget id, e.g. "WidgetGuncelleBtn23" gives 23;
                // an unparsable suffix leaves it at 0.
                String idString = action.substring(widgetUpdateAction.length());
                try {
                    appWidgetId = Integer.parseInt(idString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // yenileme yalnızca premium kullanıcılara açık.
                boolean isPremium = WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir") > 0
                        || WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil") > 0;
                // Taps from non-premium users only show the premium notice and start no update.
                if (!isPremium) {
                    widget_view.setTextColor(R.id.nexthour_widget4x1_text_bilgi, ContextCompat.getColor(context, R.color.orange));
                    widget_view.setTextViewText(R.id.nexthour_widget4x1_text_bilgi, context.getString(R.string.mtn_premium_uyari));
                    appWidgetManager.updateAppWidget(appWidgetId, widget_view);
                } else {
                    // The green updating message is pushed before the redraw so the tap gets
                    // visible feedback.
                    widget_view.setTextColor(R.id.nexthour_widget4x1_text_bilgi, Color.GREEN);
                    widget_view.setTextViewText(R.id.nexthour_widget4x1_text_bilgi, context.getString(R.string.mtn_widget_4x1_guncelleniyor));
                    appWidgetManager.updateAppWidget(appWidgetId, widget_view);

                    // An id of 0 means no usable id came with the tap, so every instance is
                    // refreshed; otherwise only the tapped widget is redrawn, with its current
                    // size read from the options.
                    if (appWidgetId != 0) {
                        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
                        int appWidgetMinWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                        int appWidgetMinHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                        updateWidget(context, appWidgetId, appWidgetMinWidth, appWidgetMinHeight);
                    } else {
                        updateWidgets(context);
                    }
                }
            }
        }
        // Forwarding to super dispatches the standard broadcasts, such as update, resize and
        // delete, to the callbacks below; this onReceive has no branch of its own for the update
        // action.
        super.onReceive(context, intent);
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Updates every instance of this provider, not only the ids passed in.
        updateWidgets(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds){ //birden fazla kimlik elemanı olabileceğinden for döngü
            try{
                // Cancels the unique work named "widgetnexthour" plus the id, e.g.
                // "widgetnexthour23"; an error for one id is logged and the rest are still
                // cancelled.
                WorkManager.getInstance(context).cancelUniqueWork("widgetnexthour" + appWidgetId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        SharedPreferences.Editor widgetPrefsEditor = context.getSharedPreferences("WidgetSettings", Context.MODE_PRIVATE).edit();
        // Set when the first instance is added and cleared in onDisabled when the last one is
        // removed; it uses a key separate from the weather widget's flag in the same preferences
        // file.
        widgetPrefsEditor.putBoolean("nexthour_w4x1_aktifmi", true).apply();
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        SharedPreferences.Editor widgetPrefsEditor = context.getSharedPreferences("WidgetSettings",Context.MODE_PRIVATE).edit();
        widgetPrefsEditor.putBoolean("nexthour_w4x1_aktifmi", false).apply();
        super.onDisabled(context);
    }
}
