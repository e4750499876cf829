/*
 * Tests the hourly page of MainActivity, with the same per-test reset and Europe/Istanbul device
 * zone as the other page tests. Rows are read by asking the list's adapter for a fresh view of
 * each position. The chart is driven through its selector buttons and, by reflection, through the
 * chart's private gesture listener. The zoom is stored in a SharedPreferences file that the page
 * reads when it starts.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.weather.WeatherData;

@RunWith(RobolectricTestRunner.class)
public class HourlyForecastFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        WeatherPages.deviceZone("Europe/Istanbul");
    }

    @After
    public void hostZone() {
        WeatherPages.deviceZone(null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(HourlyForecastFragment page, int position) {
        // A null convertView makes the adapter inflate a new row, so each read sees only that
        // position's binding.
        return page.listView.getAdapter().getView(position, null, page.listView);
    }

    /** The hourly rows of two places in two unit systems. */
    @Test
    public void showsHourlyRowsOfEachPlaceInEachUnitSystem() throws Exception {
        MainActivity main = WeatherPages.start("Ankara", WeatherPages.ANKARA);
        HourlyForecastFragment page = main.hourlyFragment;
        // At least a day of rows, which the 24-hour loop below relies on.
        assertTrue(page.listView.getCount() >= 24);
        View first = row(page, 0);
        // Ankara's first days are clear in the data file.
        assertEquals("Clear", text(first, R.id.st_durum_aciklama_text));
        assertEquals("°C", text(first, R.id.saatlik_satir_sicaklik_birim));
        assertEquals("km/h", text(first, R.id.saatlik_satir_ruzgar_birim));
        // Kept so it can be compared after the switch to Fahrenheit.
        int celsius = Integer.parseInt(text(first, R.id.st_sicaklik_text));

        WeatherPages.units(main, true);
        first = row(page, 0);
        // For example, 20 °C gives 20 × 9 / 5.0 + 32 = 68; the tolerance of 2 allows for rounding
        // on each side.
        assertEquals(celsius * 9 / 5.0 + 32, Integer.parseInt(text(first, R.id.st_sicaklik_text)), 2);
        assertEquals("°F", text(first, R.id.saatlik_satir_sicaklik_birim));
        assertEquals("mph", text(first, R.id.saatlik_satir_ruzgar_birim));

        // Erzurum snows all day today and tomorrow morning: snowy hours add the snow amount.
        WeatherPages.show(main, "Erzurum", WeatherPages.ERZURUM);
        // Counts the first 24 hours whose text adds a snow amount; imperial units are still on
        // from above, so the amount ends in inches.
        int snowy = 0;
        for (int hour = 0; hour < 24; hour++) {
            String text = text(row(page, hour), R.id.st_durum_aciklama_text);
            snowy += text.contains(" (" + main.getString(R.string.mtn_kar) + " ") && text.endsWith(" in)") ? 1 : 0;
        }
        // Six or more such hours are expected.
        assertTrue(snowy >= 6);
    }

    /** A recycled row bound to an hour with no time zone keeps no date or time of the row before. */
    @Test
    public void aRecycledRowShowsNoOldDateOrTime() throws Exception {
        HourlyForecastFragment page = WeatherPages.start("Ankara", WeatherPages.ANKARA).hourlyFragment;
        View recycled = row(page, 0);
        assertFalse(text(recycled, R.id.st_zaman_text).isEmpty());
        ((WeatherData) page.listView.getAdapter().getItem(1)).setTimeZone(null);
        // Item 1 has just lost its time zone, and it is now bound into the view that row 0 filled,
        // so any old date or time text would remain unless the adapter clears it.
        page.listView.getAdapter().getView(1, recycled, page.listView);
        assertEquals("", text(recycled, R.id.st_tarih_text));
        assertEquals("", text(recycled, R.id.st_zaman_text));
    }

    /** Each selector button draws its graph from the hours; the data file bounds each series. */
    @Test
    public void selectorDrawsEachGraphKind() throws Exception {
        MainActivity main = WeatherPages.start("Ankara", WeatherPages.ANKARA);
        // Page 2 is shown first, because findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        main.setPage(2);
        TestSupport.settle();
        HourlyForecastFragment page = main.hourlyFragment;
        RecyclerView selector = page.rootView.findViewById(R.id.st_grafik_secim_RecyclerView);
        int hours = page.listView.getCount();
        // data sets per graph, and bounds of the first series from the data file (Ankara, metric)
        int[] sets = {2, 2, 2, 3, 1, 1, 1, 1};
        // Lower and upper bounds of the checked series for each graph, each allowed 0.5 of slack;
        // for graph 0 the checked series must stay at 0.
        float[][] bounds = {{0, 0}, {4, 20}, {5, 16}, {30, 70}, {0, 7}, {1010, 1025}, {15, 17}, {5, 40}};
        Button previous = null;
        for (int kind = 0; kind < 8; kind++) {
            Button button = ((GraphSelectorAdapter.GraphButtonHolder) selector.findViewHolderForAdapterPosition(kind)).button;
            button.performClick();
            TestSupport.settle();
            CombinedData data = page.chart.getData();
            assertEquals("graph " + kind, sets[kind], data.getDataSetCount());
            // Graph 0 is checked on its second data set, every other graph on its first.
            IDataSet<?> series = data.getDataSets().get(kind == 0 ? 1 : 0);
            assertEquals(0f, series.getXMin(), 0f);
            // One point per hourly row, so x runs from 0 to the row count minus one.
            assertEquals(hours - 1, series.getXMax(), 0f);
            assertTrue("graph " + kind + ": " + series.getYMin(), series.getYMin() >= bounds[kind][0] - 0.5f);
            assertTrue("graph " + kind + ": " + series.getYMax(), series.getYMax() <= bounds[kind][1] + 0.5f);
            // The chosen button turns dark gray, and the one chosen before turns back to light
            // gray.
            assertEquals(main.getResources().getColor(R.color.koyu_koyu_gri), button.getCurrentTextColor());
            if (previous != null) {
                assertEquals(main.getResources().getColor(R.color.acik_acik_gri), previous.getCurrentTextColor());
            }
            previous = button;
        }
    }

    /** The chart opens at the zoom kept in preferences; an x zoom gesture keeps the new one. */
    @Test
    public void zoomIsKeptInPreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file and key must match what the page reads, and they are written before start so
        // the first draw already uses 4.
        context.getSharedPreferences("HOURLY_GRAPH_SETTINGS", Context.MODE_PRIVATE).edit()
                .putFloat("HOURLY_GRAPH_ZOOM_LEVEL_STATE", 4f).commit();
        MainActivity main = WeatherPages.start("Ankara", WeatherPages.ANKARA);
        HourlyForecastFragment page = main.hourlyFragment;
        assertEquals(4f, page.chart.getViewPortHandler().getScaleX(), 0f);

        // The chart keeps its gesture listener in a private field, read here so a gesture can be
        // played without touch events.
        Field field = Chart.class.getDeclaredField("gestureListener");
        field.setAccessible(true);
        OnChartGestureListener gestures = (OnChartGestureListener) field.get(page.chart);
        // The viewport is set to 3, which equals 4 × 0.75, before the scale and the end of an x
        // zoom are reported; the stored value must follow the viewport.
        page.chart.getViewPortHandler().setScaleX(3f);
        gestures.onChartScale(null, 0.75f, 1f);
        gestures.onChartGestureEnd(null, ChartTouchListener.ChartGesture.X_ZOOM);
        assertEquals(3f, context.getSharedPreferences("HOURLY_GRAPH_SETTINGS", Context.MODE_PRIVATE)
                .getFloat("HOURLY_GRAPH_ZOOM_LEVEL_STATE", 0f), 0f);
    }
}
