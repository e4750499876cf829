/*
 * Tests the five home-screen widget providers against the local server. It covers each one's first
 * drawing, its buttons, its periodic work and its removal, plus the redraws the app causes from
 * settings and on leaving MainActivity. Widgets are created through the shadow AppWidgetManager,
 * TestSupport.settle lets their loading finish, and view(id) inflates the widget's latest
 * RemoteViews so WorkSupport.text can read it. A work name is a prefix per widget kind plus the
 * widget id: "widget1x1" and id 3 give "widget1x13". Expected values are fetched from the server
 * at the same coordinates the widget uses.
 */
package com.jalrira.cihan.darkskyxweather;

import static com.jalrira.cihan.darkskyxweather.WorkSupport.ISTANBUL_LAT;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.ISTANBUL_LON;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.assertNear;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.context;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.queued;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.savePlace;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.work.WorkInfo;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.weather.AppConfig;

/** The five home-screen widgets, their workers and the app's refreshes of them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
    }

    private static AppWidgetManager manager() {
        return AppWidgetManager.getInstance(context());
    }

    /** Places a widget as the home screen does (APPWIDGET_UPDATE to the provider) and lets it load. */
    private static int place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        // createWidget returns the new widget's id. The settle lets whatever the update started
        // finish before any view is read.
        int id = shadowOf(manager()).createWidget(provider, layout);
        TestSupport.settle();
        return id;
    }

    private static View view(int id) {
        // getViewFor gives the view as last updated, so callers ask again after each action
        // instead of keeping an old view.
        return shadowOf(manager()).getViewFor(id);
    }

    /** Istanbul's widget: its work is queued again, its content opens the app, and refresh shows a place chosen since. */
    private static void assertButtons(int id, String work, int content, int refresh, int placeText) throws Exception {
        // The widget id is appended to the kind's name, so each widget has its own work.
        assertEquals(WorkInfo.State.ENQUEUED, queued(work + id));
        view(id).findViewById(content).performClick();
        // A click on the content area must have started MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(context()).getNextStartedActivity().getComponent().getClassName());
        // Ankara is saved after the widget was drawn for Istanbul, so only the refresh tap can
        // bring Ankara onto it.
        savePlace("Ankara", 39.9334, 32.8597);
        view(id).findViewById(refresh).performClick();
        TestSupport.settle();
        assertEquals("Ankara", text(view(id), placeText));
    }

    @Test
    public void widget1x1ShowsTheLastPlacesTemperature() throws Exception {
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        int id = place(Widget1x1.class, R.layout.widget_1x1);
        // Fetches the current conditions at the same coordinates, as the widget must show them.
        JSONObject now = WorkSupport.standIn("currentWeather", ISTANBUL_LAT, ISTANBUL_LON);
        assertNear(now.getDouble("temperature"), text(view(id), R.id.widget_1x1_text_sicaklik), 0);
        assertNear(now.getDouble("temperatureApparent"), text(view(id), R.id.widget_1x1_text_hissedilen), 0);
        assertEquals("Istanbul", text(view(id), R.id.widget_1x1_text_yer));
        assertButtons(id, "widget1x1", R.id.widget_1x1_hava_icerik_layout, R.id.widget_1x1_yenile_btn, R.id.widget_1x1_text_yer);
    }

    @Test
    public void widget4x1ShowsTheLastPlacesConditions() throws Exception {
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        int id = place(HavaWidget.class, R.layout.hava_widget);
        JSONObject now = WorkSupport.standIn("currentWeather", ISTANBUL_LAT, ISTANBUL_LON);
        assertNear(now.getDouble("temperature"), text(view(id), R.id.widget_text_sicaklik), 0);
        assertNear(100 * now.getDouble("humidity"), text(view(id), R.id.widget_text_nem), 0);
        assertNear(now.getDouble("temperatureApparent"), text(view(id), R.id.widget_text_hissedilen), 0);
        assertEquals("Istanbul", text(view(id), R.id.widget_text_yer));
        // The info line shows when the data was fetched; only its prefix is fixed.
        assertTrue(text(view(id), R.id.widget_text_bilgi).startsWith("Last update: "));
        assertButtons(id, "widget4x1", R.id.widget_hava_icerik_layout, R.id.widget_yenile_btn, R.id.widget_text_yer);
    }

    @Test
    public void widget4x2ShowsTheLastPlacesConditionsAndThreeDays() throws Exception {
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        int id = place(WidgetHavaTahmini.class, R.layout.widget_hava_tahmini);
        JSONObject now = WorkSupport.standIn("currentWeather", ISTANBUL_LAT, ISTANBUL_LON);
        // Takes the third day, index 2, of the daily forecast, to check against the widget's third
        // forecast cell. Both its minimum and its maximum are read from that one cell's text.
        JSONObject third = WorkSupport.standIn("forecastDaily", ISTANBUL_LAT, ISTANBUL_LON).getJSONArray("days").getJSONObject(2);
        assertNear(now.getDouble("temperature"), text(view(id), R.id.widget_ht_text_sicaklik), 0);
        assertNear(now.getDouble("windSpeed"), text(view(id), R.id.widget_ht_ruzgar_text), 0);
        assertNear(third.getDouble("temperatureMin"), text(view(id), R.id.widget_ht_tahmin_sicaklik_text3), 0);
        assertNear(third.getDouble("temperatureMax"), text(view(id), R.id.widget_ht_tahmin_sicaklik_text3), 1);
        assertEquals("Istanbul", text(view(id), R.id.widget_ht_text_yer));
        assertButtons(id, "widget4x2", R.id.widget_ht_tahmin_grid_layout, R.id.widget_ht_yenile_btn, R.id.widget_ht_text_yer);
    }

    @Test
    public void widget4x3ShowsTheLastPlacesConditionsAndThreeDays() throws Exception {
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        int id = place(Widget4x3.class, R.layout.widget4x3);
        JSONObject now = WorkSupport.standIn("currentWeather", ISTANBUL_LAT, ISTANBUL_LON);
        // Takes the first day, index 0, to check against the first forecast cell, which shows both
        // of its values.
        JSONObject first = WorkSupport.standIn("forecastDaily", ISTANBUL_LAT, ISTANBUL_LON).getJSONArray("days").getJSONObject(0);
        assertNear(now.getDouble("temperature"), text(view(id), R.id.widget4x3_text_sicaklik), 0);
        assertNear(100 * now.getDouble("humidity"), text(view(id), R.id.widget4x3_text_nem), 0);
        assertNear(first.getDouble("temperatureMin"), text(view(id), R.id.widget4x3_tahmin_sicaklik_text1), 0);
        assertNear(first.getDouble("temperatureMax"), text(view(id), R.id.widget4x3_tahmin_sicaklik_text1), 1);
        assertEquals("Istanbul", text(view(id), R.id.widget4x3_text_yer));
        assertButtons(id, "widget4x3", R.id.widget4x3_hava_icerik_layout, R.id.widget4x3_yenile_btn, R.id.widget4x3_text_yer);
    }

    @Test
    public void nextHourRainWidgetShowsTheComingRain() throws Exception {
        // weather-places.json: rain in Istanbul from minute 9 of the coming hour.
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        int id = place(NextHourRainWidget4x1.class, R.layout.next_hour_rain_widget4x1);
        assertTrue(text(view(id), R.id.widget4x1_next_hour_ozet_text).contains("starting in 9 min"));
        // The chart image must have been drawn and set, not left empty.
        assertNotNull(((ImageView) view(id).findViewById(R.id.nexthour_widget4x1_imageview)).getDrawable());
        assertEquals("Istanbul", text(view(id), R.id.nexthour_widget4x1_text_yer));
        // The work name for this kind is "widgetnexthour" plus the id.
        assertEquals(WorkInfo.State.ENQUEUED, queued("widgetnexthour" + id));
        view(id).findViewById(R.id.nexthour_widget_icerik_layout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(context()).getNextStartedActivity().getComponent().getClassName());
        // Resized, it draws the chart at the new size (less 5 % of the height).
        Bundle size = new Bundle();
        // Sizes are in dp. The expected chart height is 110 less 5 %, which is 104.5; the 104 dp
        // checked below is that figure without its fraction.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
        // setClass sends the broadcast straight to this provider. AppWidgetProvider hands its id
        // and options extras to onAppWidgetOptionsChanged.
        context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(context(), NextHourRainWidget4x1.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        TestSupport.settle();
        Bitmap chart = ((BitmapDrawable) ((ImageView) view(id).findViewById(R.id.nexthour_widget4x1_imageview)).getDrawable()).getBitmap();
        // Compares in pixels, and the int cast truncates the converted dp the same way on both
        // sides.
        assertEquals((int) WeatherApp.dpToPxFloat(250, context()), chart.getWidth());
        assertEquals((int) WeatherApp.dpToPxFloat(104, context()), chart.getHeight());
        // Refreshing by hand is for premium users; without a purchase the tap only says so.
        view(id).findViewById(R.id.nexthour_widget4x1_yenile_btn).performClick();
        TestSupport.settle();
        assertEquals(context().getString(R.string.mtn_premium_uyari), text(view(id), R.id.nexthour_widget4x1_text_bilgi));
    }

    @Test
    public void removingTheLastWidgetOfAKindCancelsItsWorkAndMarksTheKindUnused() throws Exception {
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        // The four arrays are parallel: index i gives a provider, its layout, its work-name prefix
        // and its WidgetSettings flag.
        Class<?>[] providers = {Widget1x1.class, HavaWidget.class, WidgetHavaTahmini.class, Widget4x3.class, NextHourRainWidget4x1.class};
        int[] layouts = {R.layout.widget_1x1, R.layout.hava_widget, R.layout.widget_hava_tahmini, R.layout.widget4x3, R.layout.next_hour_rain_widget4x1};
        String[] works = {"widget1x1", "widget4x1", "widget4x2", "widget4x3", "widgetnexthour"};
        String[] flags = {"w1x1_aktifmi", "w4x1_aktifmi", "w4x2_aktifmi", "w4x3_aktifmi", "nexthour_w4x1_aktifmi"};
        SharedPreferences widgetSettings = context().getSharedPreferences("WidgetSettings", 0);
        for (int i = 0; i < providers.length; i++) {
            // Sends ENABLED and then the placing update, in the order a home screen sends them for
            // the first widget of a kind.
            context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(context(), providers[i]));
            int id = place(providers[i].asSubclass(AppWidgetProvider.class), layouts[i]);
            assertTrue(widgetSettings.getBoolean(flags[i], false));
            // Sends DELETED with the widget's id, then DISABLED as for the last widget of its
            // kind. The id is kept to name the work that must be cancelled.
            context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context(), providers[i])
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
            context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(context(), providers[i]));
            TestSupport.settle();
            // getBoolean defaults to true here and to false above, so a flag that is missing fails
            // both checks instead of passing.
            assertEquals(WorkInfo.State.CANCELLED, queued(works[i] + id));
            assertFalse(widgetSettings.getBoolean(flags[i], true));
        }
    }

    @Test
    public void eachWorkerRedrawsItsWidgetsForTheLastPlace() throws Exception {
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        int w1x1 = place(Widget1x1.class, R.layout.widget_1x1);
        int w4x1 = place(HavaWidget.class, R.layout.hava_widget);
        int w4x2 = place(WidgetHavaTahmini.class, R.layout.widget_hava_tahmini);
        int w4x3 = place(Widget4x3.class, R.layout.widget4x3);
        int rain = place(NextHourRainWidget4x1.class, R.layout.next_hour_rain_widget4x1);
        // London is saved after all five widgets were drawn for Istanbul, so its name can only
        // come from the workers.
        savePlace("London", 51.5074, -0.1278);
        assertEquals(WorkInfo.State.SUCCEEDED, WorkSupport.runWorker(WorkManager_Widget1x1.class));
        assertEquals(WorkInfo.State.SUCCEEDED, WorkSupport.runWorker(WorkManager_Widget4x1.class));
        assertEquals(WorkInfo.State.SUCCEEDED, WorkSupport.runWorker(WorkManager_Widget4x2.class));
        assertEquals(WorkInfo.State.SUCCEEDED, WorkSupport.runWorker(WorkManager_Widget4x3.class));
        assertEquals(WorkInfo.State.SUCCEEDED, WorkSupport.runWorker(WorkManager_WidgetNextHourRain.class));
        assertEquals("London", text(view(w1x1), R.id.widget_1x1_text_yer));
        assertEquals("London", text(view(w4x1), R.id.widget_text_yer));
        assertEquals("London", text(view(w4x2), R.id.widget_ht_text_yer));
        assertEquals("London", text(view(w4x3), R.id.widget4x3_text_yer));
        assertEquals("London", text(view(rain), R.id.nexthour_widget4x1_text_yer));
        // The rain summary must follow London's minute data, where the rain stops after 22
        // minutes.
        assertTrue(text(view(rain), R.id.widget4x1_next_hour_ozet_text).contains("stopping in 22 min"));
    }

    @Test
    public void settingsTransparencyRedrawsTheWidgets() throws Exception {
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        int[] ids = {place(Widget1x1.class, R.layout.widget_1x1), place(HavaWidget.class, R.layout.hava_widget),
                place(WidgetHavaTahmini.class, R.layout.widget_hava_tahmini), place(Widget4x3.class, R.layout.widget4x3)};
        // Parallel to ids: each widget's root view and the seek bar on Ayarlar that sets its
        // transparency.
        int[] roots = {R.id.w_1x1, R.id.w_4x1, R.id.w_4x2, R.id.w_4x3};
        int[] bars = {R.id.ayar_w1x1_seekbar, R.id.ayar_w4x1_seekbar, R.id.ayar_w4x2_seekbar, R.id.ayar_w4x3_seekbar};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ((NavigationView) main.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_item_ayarlar, 0);
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        for (int i = 0; i < ids.length; i++) {
            SeekBar bar = ayarlar.findViewById(bars[i]);
            // Sets progress 10, 20, 30 and 40. setProgress does not call onStopTrackingTouch, so
            // the listener is called by hand as the end of a drag would.
            bar.setProgress(10 * (i + 1));
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        }
        TestSupport.settle();
        for (int i = 0; i < ids.length; i++) {
            int color = ((ColorDrawable) view(ids[i]).findViewById(roots[i]).getBackground()).getColor();
            // Progress p gives alpha (100 - p) * 255 / 100 in integer arithmetic: 10 gives 229, 20
            // gives 204, 30 gives 178 and 40 gives 153.
            assertEquals((100 - 10 * (i + 1)) * 255 / 100, Color.alpha(color));
        }
        // The 4x2 widget must still show its place after the transparency redraw.
        assertEquals("Istanbul", text(view(ids[2]), R.id.widget_ht_text_yer));
    }

    @Test
    public void leavingTheAppByBackRedrawsTheWidgets() throws Exception {
        // The widget is placed before any place is saved, so it starts without one and the
        // Istanbul name must come from a later redraw.
        int id = place(HavaWidget.class, R.layout.hava_widget);
        savePlace("Istanbul", ISTANBUL_LAT, ISTANBUL_LON);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        main.onBackPressed();
        TestSupport.settle();
        assertEquals("Istanbul", text(view(id), R.id.widget_text_yer));
    }

    @Test
    public void withoutAPlaceOrItsDataEachWidgetShowsItsOwnState() throws Exception {
        // No place chosen yet.
        int w1x1 = place(Widget1x1.class, R.layout.widget_1x1);
        int w4x1 = place(HavaWidget.class, R.layout.hava_widget);
        int w4x2 = place(WidgetHavaTahmini.class, R.layout.widget_hava_tahmini);
        int w4x3 = place(Widget4x3.class, R.layout.widget4x3);
        int rain = place(NextHourRainWidget4x1.class, R.layout.next_hour_rain_widget4x1);
        // Without a place, the 1x1 temperature is empty, and each other kind shows its own
        // missing-city string; the rain widget uses the 4x1 string.
        assertEquals("", text(view(w1x1), R.id.widget_1x1_text_sicaklik));
        assertEquals(context().getString(R.string.mtn_widget_4x1_sehir_bilgisi_eksik), text(view(w4x1), R.id.widget_text_bilgi));
        assertEquals(context().getString(R.string.mtn_widget_4x2_sehir_bilgisi_eksik), text(view(w4x2), R.id.widget_ht_text_bilgi));
        assertEquals(context().getString(R.string.mtn_widget_4x3_sehir_bilgisi_eksik), text(view(w4x3), R.id.widget4x3_text_bilgi));
        assertEquals(context().getString(R.string.mtn_widget_4x1_sehir_bilgisi_eksik), text(view(rain), R.id.nexthour_widget4x1_text_bilgi));
        // Erzurum has no minute forecast in weather-places.json.
        savePlace("Erzurum", 39.9043, 41.2679);
        WorkSupport.runWorker(WorkManager_WidgetNextHourRain.class);
        assertEquals(context().getString(R.string.next_hour_widget_not_available), text(view(rain), R.id.widget4x1_next_hour_ozet_text));
        assertEquals(View.GONE, view(rain).findViewById(R.id.nexthour_widget4x1_yenile_btn).getVisibility());
        // No answer for the place: the info lines say so.
        System.setProperty(AppConfig.WEATHERKIT_URL_PROPERTY, "http://127.0.0.1:9/weatherkit");
        try {
            // The 1x1 worker is not run here, so only the four kinds that have an info line are
            // checked.
            WorkSupport.runWorker(WorkManager_Widget4x1.class);
            WorkSupport.runWorker(WorkManager_Widget4x2.class);
            WorkSupport.runWorker(WorkManager_Widget4x3.class);
            WorkSupport.runWorker(WorkManager_WidgetNextHourRain.class);
        } finally {
            TestSupport.startServer();
        }
        assertEquals(context().getString(R.string.mtn_widget_4x1_guncelleme_hata), text(view(w4x1), R.id.widget_text_bilgi));
        assertEquals(context().getString(R.string.mtn_widget_4x2_guncelleme_hata), text(view(w4x2), R.id.widget_ht_text_bilgi));
        assertEquals(context().getString(R.string.mtn_widget_4x3_guncelleme_hata), text(view(w4x3), R.id.widget4x3_text_bilgi));
        assertEquals(context().getString(R.string.mtn_widget_4x1_guncelleme_hata), text(view(rain), R.id.nexthour_widget4x1_text_bilgi));
    }
}
