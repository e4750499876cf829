/*
 * Checks WeatherDataClient's fetch against the local server in three ways. WeatherKit and Dark Sky
 * must give matching values in every unit setup, the source setting takes effect only where the
 * backend settings allow it, and a bad query must leave nothing stored. Every test starts from
 * freshProcess with the decoded keys set again, writes the preferences the settings screen uses,
 * and calls fetchWeather with London's coordinates. Results are read back only through
 * WeatherDataClient's static getters, so only the latest fetch can be seen.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.weather.AppSetting;
import app.weather.DarkSkyKeyFetcher;
import app.weather.WeatherDatabase;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataClientTest {
    /**
     * Builds the query form the client accepts, here "51.5074,-0.1278" from WeatherPages.LONDON.
     */
    private static final String LONDON = WeatherPages.LONDON[0] + "," + WeatherPages.LONDON[1];
    /**
     * Read at construction, after the runner has set up this test's application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        // the keys the backend hands out, as the current page and the widgets bootstrap them
        WeatherDataClient.setDecodedValues(DarkSkyKeyFetcher.fetchKeys());
    }

    /** The backend's settings, stored as MainActivity stores them; they allow Dark Sky. */
    private void storeBackendSettings() {
        // Until this runs, the database holds no backend settings;
        // sourceFollowsSettingsAndEachFetchIsLogged checks that case first.
        for (AppSetting setting : AppSetting.loadSettings()) {
            WeatherDatabase.getInstance(context).insertAppSetting(setting);
        }
    }

    private void settings(String source, int temperature, int wind, int distance, int precipitation) {
        // Uses commit, not apply, so the values are written synchronously before the next fetch
        // reads them.
        context.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putString("weather_data_source", source)
                .putInt(Ayarlar.getTempUnitKey(), temperature).putInt(Ayarlar.getWindUnitKey(), wind)
                .putInt(Ayarlar.getDistanceUnitKey(), distance).putInt(Ayarlar.getPrecipUnitKey(), precipitation)
                .commit();
    }

    /** London's current raw values, as a widget fetches them. */
    private Map<WeatherDataItem.WeatherField, Double> current() {
        // The fetch returns nothing itself; its results land in WeatherDataClient's statics and
        // are read from there.
        new WeatherDataClient().fetchWeather(LONDON, null, context, false, true);
        Map<WeatherDataItem.WeatherField, Double> values = new EnumMap<>(WeatherDataItem.WeatherField.class);
        for (WeatherDataItem item : WeatherDataClient.getCurrentlyDetails(context)) {
            // Only values that parse as numbers are kept. If a field appears twice, EnumMap keeps
            // the last value.
            try {
                values.put(item.getField(), Double.parseDouble(item.getValue()));
            } catch (NumberFormatException e) {
                // texts such as the condition code
            }
        }
        return values;
    }

    /**
     * WeatherKit answers in metric units that the client converts; Dark Sky answers in the units
     * the client asks for (ca, si, uk2, us). In every unit system both must give the same values.
     */
    @Test
    public void bothSourcesAgreeInEveryUnitSystem() {
        // Without these, the Dark Sky choice falls back to WeatherKit, as the next test shows, and
        // every comparison would set WeatherKit against itself.
        storeBackendSettings();
        // temperature, wind, distance, precipitation codes as Ayarlar stores them
        int[][] systems = {{1, 2, 2, 3}, {1, 3, 2, 2}, {1, 1, 1, 2}, {2, 1, 1, 1}, {1, 4, 2, 3}, {1, 5, 2, 3}};
        WeatherDataItem.WeatherField[] fields = {WeatherDataItem.WeatherField.sicaklik, WeatherDataItem.WeatherField.ruzgar_hizi,
                WeatherDataItem.WeatherField.gorus, WeatherDataItem.WeatherField.basinc, WeatherDataItem.WeatherField.isba_sicakligi};
        Double celsius = null;
        for (int[] s : systems) {
            settings("weatherkit", s[0], s[1], s[2], s[3]);
            Map<WeatherDataItem.WeatherField, Double> weatherKit = current();
            settings("darksky", s[0], s[1], s[2], s[3]);
            Map<WeatherDataItem.WeatherField, Double> darkSky = current();
            for (WeatherDataItem.WeatherField field : fields) {
                double expected = weatherKit.get(field);
                // The tolerance is 0.05 plus 2 % of the WeatherKit value: 0.45 for a value of 20,
                // and just 0.05 for 0. A field missing from either map fails here when null is
                // unboxed, rather than passing.
                assertEquals(field + " in " + s[1] + "/" + s[2], expected, darkSky.get(field), 0.05 + Math.abs(expected) * 0.02);
            }
            // The first row with temperature code 1 records the metric temperature. The later row
            // with code 2 must give that value in Fahrenheit: 10 °C must show as 50 within 0.1.
            if (s[0] == 1 && celsius == null) {
                celsius = weatherKit.get(WeatherDataItem.WeatherField.sicaklik);
            } else if (s[0] == 2) {
                assertEquals(celsius * 9 / 5 + 32, weatherKit.get(WeatherDataItem.WeatherField.sicaklik), 0.1);
            }
        }
    }

    /**
     * WeatherKit by default; Dark Sky only where the settings allow it, otherwise the stored choice
     * falls back to WeatherKit. Each fetch sends its usage record.
     */
    @Test
    public void sourceFollowsSettingsAndEachFetchIsLogged() {
        StandInServer.clearLoggedRequests();
        WeatherRequest log = new WeatherRequest("London", "51.5", "-0.13", "7", "0", LONDON);
        // Fetches with the default source and a WeatherRequest to log. Exactly one record must
        // reach the server, and its deviceInfo must end with a bar and the place name.
        new WeatherDataClient().fetchWeather(LONDON, log, context, false, true);
        // Dark Sky alone has a summary of the coming days.
        assertNull(WeatherDataClient.getWeather(context).getSecondParagraph());
        List<Map<String, String>> logged = StandInServer.getLoggedRequests();
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).toString(), logged.get(0).get("deviceInfo").endsWith("|London"));

        // Dark Sky is chosen before any backend settings are stored, so the fetch still comes from
        // WeatherKit and the stored choice is rewritten to weatherkit.
        settings("darksky", 1, 2, 2, 3);
        new WeatherDataClient().fetchWeather(LONDON, null, context, false, true);
        assertNull(WeatherDataClient.getWeather(context).getSecondParagraph());
        assertEquals("weatherkit", context.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE)
                .getString("weather_data_source", null));

        // The choice is written again because the fallback above replaced it.
        storeBackendSettings();
        settings("darksky", 1, 2, 2, 3);
        new WeatherDataClient().fetchWeather(LONDON, null, context, false, true);
        assertNotNull(WeatherDataClient.getWeather(context).getSecondParagraph());
    }

    /**
     * Only "lat,lon" reaches a source: a place name, nothing, or coordinates off the globe leave
     * nothing stored, and a failed fetch drops what an earlier one stored. The daily list is a
     * new copy each time, as its callers shorten it.
     */
    @Test
    public void fetchWithoutCoordinatesStoresNothing() {
        // getDailyItems must hand out a copy: clearing the returned list must leave the next
        // call's size unchanged.
        new WeatherDataClient().fetchWeather(LONDON, null, context, false, true);
        List<WeatherData> days = WeatherDataClient.getDailyItems(context);
        int count = days.size();
        days.clear();
        assertEquals(count, WeatherDataClient.getDailyItems(context).size());
        // Checked after each query, so the first one, "London", also shows that the earlier
        // coordinate fetch's data was dropped. "91,0" fails on a latitude beyond 90.
        for (String query : new String[]{"London", null, "", "91,0"}) {
            new WeatherDataClient().fetchWeather(query, null, context, false, true);
            assertNull(query, WeatherDataClient.getCurrentlyDetails(context));
            assertNull(query, WeatherDataClient.getDailyItems(context));
            assertNull(query, WeatherDataClient.getHourlyForecasts(context));
            assertNull(query, WeatherDataClient.getLastFetchTime());
        }
    }
}
