/*
 * Drives the current-weather page of MainActivity through a series of loaded places and reads its
 * views back. A server is started once per class. Each test begins with freshProcess and a device
 * zone of Europe/Istanbul, and hostZone clears the zone with null afterwards. The first place is
 * loaded with WeatherPages.start and later ones with WeatherPages.show, and unit or source changes
 * also go through WeatherPages. Each later assertion therefore sees the state that earlier steps
 * of the same test left behind.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;

import app.weather.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class CurrentWeatherFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        // Static and run once before all tests of the class, so the server outlives the per-test
        // resets.
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        // Set before every test and cleared in hostZone, so no zone set here carries over into
        // another test class.
        WeatherPages.deviceZone("Europe/Istanbul");
    }

    @After
    public void hostZone() {
        WeatherPages.deviceZone(null);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    static int degrees(CurrentWeatherFragment page) {
        // Only the degree sign is stripped, so a text like 21° gives 21; a unit letter left in the
        // text would make parseInt throw.
        return Integer.parseInt(text(page.currentTempText).replace("°", ""));
    }

    private static int resId(android.graphics.drawable.Drawable drawable) {
        // The shadow reports the resource id the drawable was built from, which lets the test tell
        // which image a view shows.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Details grid, status, icon, background and drawer header for two places in two unit systems. */
    @Test
    public void showsEachPlaceInEachUnitSystem() throws Exception {
        MainActivity main = WeatherPages.start("Ankara", WeatherPages.ANKARA);
        CurrentWeatherFragment page = main.currentFragment;
        // Ankara's first days are clear in the data file.
        assertEquals("Ankara", main.getSearchText());
        assertEquals("Clear", text(page.statusText));
        assertTrue(text(page.feelsText), text(page.feelsText).endsWith("°C"));
        assertTrue(text(page.windSpeedText), text(page.windSpeedText).endsWith("km/h"));
        assertTrue(text(page.visibilityText), text(page.visibilityText).endsWith("km"));
        String icon = AppConfig.getBackgroundName();
        assertTrue(icon, icon.equals("d_113") || icon.equals("n_113"));
        // Both views follow the one name in AppConfig: the icon is that name looked up as a
        // mipmap, and the background is the name's IconCatalog entry looked up as a drawable.
        assertEquals(main.getResources().getIdentifier(icon, "mipmap", main.getPackageName()), resId(page.weatherIcon.getDrawable()));
        int background = main.getResources().getIdentifier(new IconCatalog().findEntry(icon).getIcon(), "drawable", main.getPackageName());
        assertEquals(background, resId(main.backgroundImage.getDrawable()));
        assertEquals("Clear", text(main.drawerConditionText));
        assertTrue(text(page.ozetMetinText), text(page.ozetMetinText).startsWith("Clear today"));
        // Kept so it can be compared with the Fahrenheit reading after the unit switch.
        int celsius = degrees(page);

        WeatherPages.units(main, true);
        assertEquals("Clear", text(page.statusText));
        // Integer degrees times 9, divided by 5.0, keeps the fraction: 20 °C gives 180 / 5.0 + 32
        // = 68.0. The tolerance of 2 covers rounding in both displayed numbers.
        assertEquals(celsius * 9 / 5.0 + 32, degrees(page), 2);
        assertTrue(text(page.feelsText), text(page.feelsText).endsWith("°F"));
        assertTrue(text(page.windSpeedText), text(page.windSpeedText).endsWith("mph"));
        assertTrue(text(page.visibilityText), text(page.visibilityText).endsWith("mi"));
        assertEquals("°F", text(main.drawerDegreeText));

        // London's minute forecast starts with light rain.
        WeatherPages.show(main, "London", WeatherPages.LONDON);
        assertEquals("London", main.getSearchText());
        assertEquals("Drizzle", text(page.statusText));
        assertEquals("Drizzle", text(main.drawerConditionText));
        assertTrue(text(page.feelsText), text(page.feelsText).endsWith("°F"));
        // The reading before the source switch, compared to within one degree afterwards.
        int weatherKit = degrees(page);

        // Dark Sky, which the backend's settings allow, picked in Ayarlar: its summaries have a
        // paragraph for the coming days too.
        WeatherPages.source(main, "darksky");
        assertEquals("London", main.getSearchText());
        assertEquals(weatherKit, degrees(page), 1);
        // A line break shows that the summary now holds more than one paragraph.
        assertTrue(text(page.ozetMetinText), text(page.ozetMetinText).contains("\n"));
        assertTrue(text(page.windSpeedText), text(page.windSpeedText).endsWith("mph"));
    }

    /** The next-hour chart and text follow the place's minute forecast; without one the chart goes. */
    @Test
    public void nextHourChartFollowsMinuteForecast() throws Exception {
        MainActivity main = WeatherPages.start("London", WeatherPages.LONDON);
        CurrentWeatherFragment page = main.currentFragment;
        // Rain until minute 22 in the data file.
        assertEquals(View.VISIBLE, page.next_hour_chart.getVisibility());
        // One data set with a maximum above zero means the rain minutes are drawn.
        assertEquals(1, page.next_hour_chart.getData().getDataSetCount());
        assertTrue(page.next_hour_chart.getData().getYMax() > 0);
        assertTrue(text(page.next_hour_ozet_text), text(page.next_hour_ozet_text).contains("22"));

        WeatherPages.show(main, "Ankara", WeatherPages.ANKARA);
        // Here the chart stays shown with every value at 0, unlike Erzurum below, where the chart
        // is hidden and its data is null.
        assertEquals(0f, page.next_hour_chart.getData().getYMax(), 0f);
        assertEquals(main.getString(R.string.sonraki_saat_yagis_yok), text(page.next_hour_ozet_text));

        // Erzurum has no minute forecast.
        WeatherPages.show(main, "Erzurum", WeatherPages.ERZURUM);
        assertEquals(View.GONE, page.next_hour_chart.getVisibility());
        assertNull(page.next_hour_chart.getData());
    }

    /** The three-day grid shows the first three days; a tap opens the daily page. */
    @Test
    public void threeDayGridOpensDailyPage() throws Exception {
        MainActivity main = WeatherPages.start("Ankara", WeatherPages.ANKARA);
        CurrentWeatherFragment page = main.currentFragment;
        assertEquals(3, page.tahmin3GunlukGrid.getAdapter().getCount());
        View cell = page.tahmin3GunlukGrid.getAdapter().getView(0, null, page.tahmin3GunlukGrid);
        String degrees = text(cell.findViewById(R.id.t3_gunluk_sicaklik_text));
        assertTrue(degrees, degrees.endsWith("°C"));
        // A tap on the third cell, position 2, moves the pager to item 1.
        page.tahmin3GunlukGrid.performItemClick(null, 2, 2);
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    /** HERE's alerts for the place fill the list; a place without any shows the no-alert row. */
    @Test
    public void alertsListShowsPlaceAlerts() throws Exception {
        MainActivity main = WeatherPages.start("Izmir", WeatherPages.IZMIR);
        CurrentWeatherFragment page = main.currentFragment;
        // With alerts, the title carries their count in brackets; with none, as for Ankara below,
        // it is the bare title.
        assertEquals(main.getString(R.string.uyari_baslik_metin) + " (1)", text(page.warningTitleText));
        String row = TestSupport.screenText(page.uyari_list_linear);
        assertTrue(row, row.contains("Strong thunderstorms anticipated"));
        // The day parts of one alert are joined with a comma and a space.
        assertTrue(row, row.contains(main.getString(R.string.mtn_p_oglen) + ", " + main.getString(R.string.mtn_p_aksam)));

        // Trabzon's alert runs from tonight into tomorrow morning: a new day starts a new part.
        WeatherPages.show(main, "Trabzon", new double[]{41.0027, 39.7168});
        row = TestSupport.screenText(page.uyari_list_linear);
        assertTrue(row, row.contains(" " + main.getString(R.string.mtn_p_gece) + " - "));
        assertTrue(row, row.endsWith(" " + main.getString(R.string.mtn_p_sabah)));

        WeatherPages.show(main, "Ankara", WeatherPages.ANKARA);
        assertEquals(main.getString(R.string.uyari_baslik_metin), text(page.warningTitleText));
        assertEquals(main.getString(R.string.mtn_uyari_yok), TestSupport.screenText(page.uyari_list_linear));
    }

    /** Pulling the page down fetches the shown place again. */
    @Test
    public void swipeRefreshReloadsShownPlace() throws Exception {
        MainActivity main = WeatherPages.start("Ankara", WeatherPages.ANKARA);
        CurrentWeatherFragment page = main.currentFragment;
        Date first = WeatherDataClient.getLastFetchTime();
        // Date has millisecond precision, so a short wait makes the refetch time strictly later
        // and lets after() tell the two times apart.
        Thread.sleep(5);
        // No pull gesture is made; the private listener field is read by reflection and called as
        // the layout would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.swipeLayout)).onRefresh();
        TestSupport.settle();
        assertTrue(WeatherDataClient.getLastFetchTime().after(first));
        assertEquals("Ankara", main.getSearchText());
        assertEquals("Clear", text(page.statusText));
    }

    /** Back in the foreground, the page starts its ads once the exit count allows them. */
    @Test
    public void refreshOnResumeStartsAdsOnceAllowed() throws Exception {
        MainActivity main = WeatherPages.start("Ankara", WeatherPages.ANKARA);
        CurrentWeatherFragment page = main.currentFragment;
        // No ad loaders exist until the exit count allows ads.
        assertNull(page.bigAdLoader);
        // One more than the AppConfig limit, written to the file MainActivity's own
        // getPreferences(0) reads.
        main.getPreferences(0).edit().putInt(main.getString(R.string.cikis_oy_ver_cikis_sayi), AppConfig.getExitCountLimit() + 1).commit();
        // Pause and then resume through the activity's observer, as when the app leaves the
        // foreground and comes back.
        main.lifecycleObserver.onPause(main);
        main.lifecycleObserver.onResume(main);
        TestSupport.settle();
        assertNotNull(page.bigAdLoader);
        assertNotNull(page.bannerAdLoader);
    }

    /** A fetch with neither coordinates nor a place name says the weather could not be reached. */
    @Test
    public void fetchWithoutPlaceReportsWeatherUnreachable() throws Exception {
        MainActivity main = WeatherPages.start("Ankara", WeatherPages.ANKARA);
        // Neither a name nor coordinates is given.
        main.loadWeather(null, null, false, null);
        TestSupport.settle();
        assertEquals(main.getString(R.string.mtn_actvty_main_hava_bilgisine_ulasilamadi), ShadowToast.getTextOfLatestToast());
        // Invisible rather than gone, so the section keeps its layout space.
        assertEquals(View.INVISIBLE, main.currentFragment.anlik_primary_linear.getVisibility());
    }
}
