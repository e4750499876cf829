/*
 * Robolectric test of the daily forecast list that MainActivity shows. A local server is started
 * once per class. Each test begins from a fresh process with the device zone fixed to
 * Europe/Istanbul, and the zone is set back after the test. Rows are read by finding the
 * DailyForecastFragment among the activity's fragments and asking its list adapter to build the
 * view for a position, so the checks do not depend on which rows are laid out on screen.
 */
package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrira.cihan.darkskyxweather.MainActivity;
import com.jalrira.cihan.darkskyxweather.R;
import com.jalrira.cihan.darkskyxweather.TestSupport;
import com.jalrira.cihan.darkskyxweather.WeatherPages;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyForecastFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        // A fixed zone makes "today" and each row's date independent of the machine running the
        // test.
        WeatherPages.deviceZone("Europe/Istanbul");
    }

    @After
    public void hostZone() {
        WeatherPages.deviceZone(null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(MainActivity main, int position) {
        // The last matching fragment wins. If none is attached, page stays null and the next line
        // throws, which fails the test.
        DailyForecastFragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DailyForecastFragment) {
                page = (DailyForecastFragment) f;
            }
        }
        ListView list = page.listView;
        // A null convert view makes the adapter build a fresh row on every call, so text changed
        // by a unit switch is read anew.
        return list.getAdapter().getView(position, null, list);
    }

    /** Highest and lowest temperature of a row, as "max/min". */
    private static int[] temperatures(View row) {
        // A row text such as "21/9" gives {21, 9}; any other shape throws and fails the test.
        String[] parts = text(row, R.id.text_tahmin_max_sicaklik).split("/");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    /** The daily rows of two places in two unit systems, with the database's important day on its date. */
    @Test
    public void showsDailyRowsOfEachPlaceInEachUnitSystem() throws Exception {
        MainActivity main = WeatherPages.start("Ankara", WeatherPages.ANKARA);
        View today = row(main, 0);
        // Ankara's first two days are clear in the data file.
        assertTrue(text(today, R.id.text_tahminler_baslik).endsWith("(" + main.getString(R.string.mtn_adapter_tahmin_bugun) + ")"));
        assertEquals("Clear", text(today, R.id.text_tahminler_tahmin_metin));
        assertEquals("Clear", text(row(main, 1), R.id.text_tahminler_tahmin_metin));
        assertEquals("°C", text(today, R.id.gunluk_satir_sicaklik_birim));
        assertEquals("km/h", text(today, R.id.ruzgar_tahmin_birim_text));
        int[] celsius = temperatures(today);

        WeatherPages.units(main, true);
        // The row is fetched again after the switch, because the earlier view still holds the
        // Celsius text.
        today = row(main, 0);
        int[] fahrenheit = temperatures(today);
        // The tolerance of 3 allows for both values being rounded to whole degrees. For example,
        // 20 °C gives 68.0, so any shown value from 65 to 71 passes.
        assertEquals(celsius[0] * 9 / 5.0 + 32, fahrenheit[0], 3);
        assertEquals(celsius[1] * 9 / 5.0 + 32, fahrenheit[1], 3);
        assertEquals("°F", text(today, R.id.gunluk_satir_sicaklik_birim));
        assertEquals("mph", text(today, R.id.ruzgar_tahmin_birim_text));
        // The backend's important day two days from now (messages.json) titles that day's row.
        assertTrue(text(row(main, 2), R.id.text_tahminler_baslik).endsWith("\nSpring festival"));

        // Erzurum: snow today, fog the day after tomorrow.
        WeatherPages.show(main, "Erzurum", WeatherPages.ERZURUM);
        String snow = text(row(main, 0), R.id.text_tahminler_tahmin_metin);
        // Imperial units are still on from above, so the snow amount ends in inches. The row text
        // is the failure message.
        assertTrue(snow, snow.contains(" (" + main.getString(R.string.mtn_kar) + " ") && snow.endsWith(" in)"));
        assertEquals("Foggy", text(row(main, 2), R.id.text_tahminler_tahmin_metin));
    }
}
