/*
 * Drives a home-screen weather widget: each update pass walks all placed instances of this
 * provider, styles each one, wires its refresh button and content tap, then resolves a location
 * from saved settings and hands it to WorkManager_Widget4x1.Widget4x1UpdateTask. A refresh tap
 * comes back through onReceive as a broadcast whose action carries the widget id, shows an
 * updating message and reruns the full pass. Failures inside a pass are caught per widget and
 * shown as a warning text instead. The enable and disable callbacks record in shared preferences
 * whether any instance exists, and deletion cancels each instance's unique background work.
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
import androidx.work.WorkManager;

import app.weather.LocationRecord;
import app.weather.SavedLocation2;
import app.weather.WeatherDatabase;

public class HavaWidget extends AppWidgetProvider{
    //güncelleme butonu için id diyebiliriz birşeyler.
    public static String widgetUpdateAction = "WidgetGuncelleBtn";

    /**
     * Passed unchanged to the update task; only the one-argument constructor can set it to
     * something other than true.
     */
    private boolean refreshEnabled = true;

    /**
     * The system creates the provider through this no-argument constructor, so it must stay
     * public.
     */
    public HavaWidget() {} // öncelikli olarak boş kurucu ekleyelim.

    public HavaWidget(boolean refreshEnabled){ this.refreshEnabled = refreshEnabled; }

    private void fetchWeatherForWidget(String cityName, String cityID,
                                       Context context, AppWidgetManager appWidgetManager
            , int appWidgetId, RemoteViews widget_view, boolean forceRefresh){

        // Name and id must both be non-empty before any weather is loaded; when
        // resolveLocationAndLoad finds nothing usable they are null, and the missing-city warning
        // is shown instead.
        if (cityName != null && !cityName.isEmpty() && cityID != null && !cityID.isEmpty()) {
            new WorkManager_Widget4x1.Widget4x1UpdateTask(
                    context, widget_view, appWidgetManager, appWidgetId, cityName, cityID, forceRefresh, refreshEnabled
            ).execute();
        } else {
            widget_view.setTextColor(R.id.widget_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
            widget_view.setTextViewText(R.id.widget_text_bilgi, context.getString(R.string.mtn_widget_4x1_sehir_bilgisi_eksik));
            appWidgetManager.updateAppWidget(appWidgetId, widget_view);
        }
    }

    public void updateWidgets(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ids are looked up by this class's own component, so only instances of this provider
        // are updated, not other widget types.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
        for (final int appWidgetId : appWidgetIds){
            // Each widget gets a fresh RemoteViews, so settings applied to one instance do not
            // carry over to the next.
            final RemoteViews widget_view = new RemoteViews(context.getPackageName(), R.layout.hava_widget);
            try {
                SharedPreferences mSharedPrefAyarlar = context.getSharedPreferences("Ayarlar", Context.MODE_PRIVATE);
                int seffafDeger = mSharedPrefAyarlar.getInt("widget4x1_seffaf_seekbar", 80);
                // Turns the 0–100 slider value into a 0–255 alpha; multiplying before dividing
                // keeps the precision, e.g. the default 80 gives 80*255/100 = 204, whereas 80/100
                // first would give 0.
                int alpha = seffafDeger * 255 / 100;
                widget_view.setInt(R.id.w_4x1, "setBackgroundColor", Color.argb(alpha, 35, 35, 35));
                //yenileme butonu için.
                Intent widgetGuncelleIntent = new Intent(context, HavaWidget.class);
                // All refresh PendingIntents use request code 0, so appending the id to the action
                // is what keeps each widget's intent distinct and lets onReceive tell which widget
                // was tapped.
                widgetGuncelleIntent.setAction(widgetUpdateAction + appWidgetId);
                widget_view.setOnClickPendingIntent(R.id.widget_yenile_btn, PendingIntent.getBroadcast(
                        context, 0, widgetGuncelleIntent, PendingIntent.FLAG_IMMUTABLE
                ));
                // Pushing now means the background and refresh button are already applied if a
                // later step for this widget throws.
                appWidgetManager.updateAppWidget(appWidgetId, widget_view);

                // içeriğe tıklanınca ana ekranı aç.
                Intent mainActivityIntent = new Intent(Intent.ACTION_MAIN, null);
                mainActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                String packageName = context.getPackageName();
                // The launcher activity is addressed as the package name plus ".MainActivity", so
                // that class must exist under the app's package name.
                mainActivityIntent.setComponent(new ComponentName(packageName, packageName+".MainActivity"));
                // NEW_TASK is needed because the activity is started from the widget, outside any
                // existing activity task.
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                widget_view.setOnClickPendingIntent(R.id.widget_hava_icerik_layout, PendingIntent.getActivity(
                        context, 0, mainActivityIntent, PendingIntent.FLAG_IMMUTABLE
                ));
                appWidgetManager.updateAppWidget(appWidgetId, widget_view);

                resolveLocationAndLoad(context, appWidgetManager, appWidgetId, widget_view, false);
                appWidgetManager.updateAppWidget(appWidgetId, widget_view);
            }catch (Exception e){
                // Any failure for this widget shows the update-error text in the warning colour,
                // and the loop goes on with the next id.
                e.printStackTrace();
                widget_view.setTextColor(R.id.widget_text_bilgi, ContextCompat.getColor(context, R.color.uyari_sari));
                widget_view.setTextViewText(R.id.widget_text_bilgi, context.getString(R.string.mtn_widget_4x1_guncelleme_hata));
                appWidgetManager.updateAppWidget(appWidgetId, widget_view);
            }
        }
    }

    /**
     * A saved source of "location" selects the last database record and falls back to the saved
     * latitude and longitude. Any other saved entry uses latitude and longitude directly. The id has the
     * form "first,second", e.g. "41.01,28.97". With nothing usable both stay null and the
     * missing-city warning appears.
     */
    public void resolveLocationAndLoad(Context context, AppWidgetManager appWidgetManager,
                                       int appWidgetId, RemoteViews widget_view, boolean forceRefresh) {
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
        fetchWeatherForWidget(cityName, cityID, context, appWidgetManager, appWidgetId, widget_view, false);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null){
            final String action = intent.getAction();
            // A refresh tap: the text after the prefix is parsed as the id, e.g.
            // "WidgetGuncelleBtn17" gives 17; if parsing fails the id stays 0.
            if (action != null && action.startsWith(widgetUpdateAction)){ //güncelleme butonuna tıklandıysa.
                final RemoteViews widget_view = new RemoteViews(context.getPackageName(), R.layout.hava_widget);
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int appWidgetId = 0;
                String idString = action.substring(widgetUpdateAction.length());
                try {
                    appWidgetId = Integer.parseInt(idString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The green updating message is pushed before the full pass so the tap gets
                // visible feedback.
                widget_view.setTextColor(R.id.widget_text_bilgi, Color.GREEN);
                widget_view.setTextViewText(R.id.widget_text_bilgi, context.getString(R.string.mtn_widget_4x1_guncelleniyor));
                appWidgetManager.updateAppWidget(appWidgetId, widget_view);
                // Refreshes every instance of this provider, not only the tapped one.
                updateWidgets(context);
            } else if (action != null && action.startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                updateWidgets(context);
            }
        }
        // super.onReceive still runs for every intent so the standard widget callbacks below are
        // dispatched.
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds){ //birden fazla kimlik elemanı olabileceğinden for döngü
            try{
                // Cancels the unique work named "widget4x1" plus the id, e.g. "widget4x117" for id
                // 17; an error for one id is logged and the loop continues with the rest.
                WorkManager.getInstance(context).cancelUniqueWork("widget4x1" + appWidgetId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        SharedPreferences.Editor widgetPrefsEditor = context.getSharedPreferences("WidgetSettings", Context.MODE_PRIVATE).edit();
        // Runs when the first instance of this widget is placed; onDisabled clears the flag again
        // when the last one is removed.
        widgetPrefsEditor.putBoolean("w4x1_aktifmi", true).apply();
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        SharedPreferences.Editor widgetPrefsEditor = context.getSharedPreferences("WidgetSettings",Context.MODE_PRIVATE).edit();
        widgetPrefsEditor.putBoolean("w4x1_aktifmi", false).apply();
        super.onDisabled(context);
    }
}
