/*
 * Shows hourly forecasts as a scrolling list beside a zoomable combined chart of one chosen
 * parameter, and keeps the two in step. onCreateView builds the views, styles the chart and wires
 * the listeners. onActivityCreated then reads the saved zoom and calls loadGraph, whose
 * ForecastLoadTask fetches the forecasts off the main thread, fills the list and starts a
 * GraphLoadTask for the current graphType. GraphLoadTask clears the chart, builds a CombinedData
 * for one of eight parameter keys from the shared forecasts list, then sets axis bounds, zoom and
 * highlights. Chart taps move the list and list scrolling moves the chart, with the syncScroll
 * flag stopping one from echoing back into the other; GraphMarkerView sets each tooltip's text and
 * position.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import app.weather.WeatherData;

import org.joda.time.DateTimeZone;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the state that both background tasks and all the listeners read and write: the forecasts
 * list, the selected graphType, the zoom level, the sync flag, and the view references assigned in
 * onCreateView.
 */
public class HourlyForecastFragment extends Fragment

{
    /**
     * Filled on demand: setupParamList and onActivityCreated each assign requireContext() only
     * while it is still null. Every build method, onPreExecute, onPostExecute and the marker read
     * it without a null check.
     */
    Context context;
    /**
     * Assigned in onActivityCreated. ForecastLoadTask builds the list adapter only when it is
     * non-null, and scrollToHour casts it to MainActivity to change the page.
     */
    Activity activity;
    ListView listView;
    View rootView;
    SharedPreferences prefs;
    /**
     * Replaced as a whole by ForecastLoadTask.doInBackground on a worker thread, possibly with
     * null or an empty list. Each build method and scrollToHour check for both cases before
     * reading it, and in every build method the chart x value i stands for forecasts.get(i).
     */
    List<WeatherData> forecasts;
    /**
     * Adapter of the parameter grid. GraphLoadTask.onPreExecute calls selectGraph on it so the
     * grid marks the key about to be drawn. ForecastLoadTask declares its own field with the same
     * name for the list adapter, which hides this one inside that task.
     */
    GraphSelectorAdapter adapter;
    /**
     * The host cast to MainActivity. refreshForecast and touchListener do nothing while it is
     * null.
     */
    MainActivity mainActivity;
    CombinedChart chart;
    LinearLayout chartContainer;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Set to false when a chart tap moves the list. The onScroll callback caused by that
     * setSelection is then skipped once, instead of recentring the chart away from the tapped
     * value. onScroll sets it back to true.
     */
    boolean syncScroll = true;
    /**
     * Scale used when nothing has been saved under the preferences key, and the starting value of
     * the gesture listener's zoom field.
     */
    float defaultZoom = 2.5f;
    /**
     * X scale applied to the chart after every rebuild. It is read from preferences in
     * onActivityCreated and replaced when a pinch zoom ends.
     */
    float zoomLevel = 2.5f;

    /**
     * Builds the four-column grid of eight parameter names under the chart. The adapter receives a
     * GraphLoadTask made with null, and that constructor also sets the fragment's graphType to
     * graf_yagis. That is why the first rebuild started by ForecastLoadTask draws precipitation
     * unless another key was chosen meanwhile.
     */
    private void setupParamList()
    {
        RecyclerView mRecyclerView;
        GridLayoutManager mLayoutManager;
        // Four spans, scrolling vertically, so the eight names fill two rows.
        mLayoutManager = new GridLayoutManager(context,4,GridLayoutManager.VERTICAL,false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.st_grafik_secim_RecyclerView);
        // Sharing touchListener means a drag inside the grid also turns the pager's swiping off
        // until the finger lifts.
        mRecyclerView.setOnTouchListener(touchListener);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ArrayList<String> paramText = new ArrayList<>();
        // context falls back to requireContext() when onActivityCreated has not set it. Without any context the grid gets an
        // empty list.
        if(context == null) context = requireContext();
        if(context != null )
        {
            // The names are added in a fixed order and the adapter receives them as one positional
            // list.
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_prep));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_temp));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_wind));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_humidity));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_uvindex));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_pressure));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_visibility));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_coverage));
        }

        // With a null argument this task's own graphType field stays null. Only the fragment's
        // field receives the graf_yagis default.
        adapter = new GraphSelectorAdapter(paramText,context, new GraphLoadTask(null));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Loads the forecasts and builds the list adapter on a worker thread. Then, on the main
     * thread, it attaches the adapter and starts a chart rebuild for the current key.
     */
    private class ForecastLoadTask extends AsyncTask<Void, Void, Void>
    {


        /**
         * Stays null when there is no context, no activity or no forecasts, and the list is then
         * left empty by onPostExecute.
         */
        HourlyForecastAdapter adapter = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params)
        {
            if(context != null)
            {
                // Overwrites the shared list even when the client returns null or an empty list.
                // The chart rebuild that follows then finds no data, returns false and hides the
                // chart container.
                forecasts = WeatherDataClient.getHourlyForecasts(context);
                if(forecasts != null && forecasts.size()>0)
                {
                    // The adapter is created here, off the main thread, and is only attached to
                    // the list in onPostExecute.
                    if(activity != null) adapter = new HourlyForecastAdapter(activity, forecasts, context);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // If isRemoving() is true or isAdded() is false, nothing is updated, neither the chart nor the
            // list.
            if(isRemoving()) return;
            if(!isAdded()) return;
            // Reuses the fragment's graphType so a reload redraws the graph already selected. By
            // this point setupParamList has set it to graf_yagis if nothing else was chosen.
            GraphLoadTask task = new GraphLoadTask(graphType);
            task.execute();
            if(adapter != null) adapter.notifyDataSetChanged();
            if(listView != null)
            {

                // Detaching first means a failed load, with adapter null, leaves the list empty
                // instead of still showing the previous forecasts.
                listView.setAdapter(null);
                if(adapter != null)
                    listView.setAdapter(adapter);

            }



        }
    }

    /*-----------------------------Swipe Refresh Yapıyor-------------------------*/
    private void refreshForecast()
    {
        // Pull-to-refresh hands the work to MainActivity and stops the spinner at once. If
        // mainActivity is still null, the spinner is left running.
        if(mainActivity != null)
        {
            mainActivity.refreshCurrentWeather();
            swipeRefresh.setRefreshing(false);
        }

    }

    // Disables paging while the user drags inside the fragment
    View.OnTouchListener touchListener = new View.OnTouchListener() {@Override
    public boolean onTouch(View v, MotionEvent me)
    {
        switch (me.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                // Move events turn the pager's swiping off and up or cancel events turn it back
                // on. Drags on the chart, its container or the grid therefore stay with those
                // views instead of changing pages.
                if(mainActivity!=null) mainActivity.setPagingEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(mainActivity!=null) mainActivity.setPagingEnabled(true);
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view still scrolls, zooms or
        // handles taps as usual.
        return false;
    }
};

    /**
     * Selects the list row at hour 0 of the day scrollTo days after the first forecast, and passes
     * the same row to chart.moveViewToX. Any exception, including a failed cast to MainActivity, is printed
     * and swallowed.
     */
    public void scrollToHour(int scrollTo)
    {
        int position = 0;
        try {
            if (forecasts != null && forecasts.size() > 0) {
                WeatherData currentWeather = forecasts.get(0);
                if (currentWeather != null) {
                    int startHour = currentWeather.getHour();
                    if (scrollTo != 0 && scrollTo > 0) {
                        // Example: the first forecast is at hour 15 and scrollTo is 2, so position
                        // is 2 × 24 − 15 = 33, which is midnight two days on when rows are one
                        // hour apart. A scrollTo of 0 or below keeps position 0, the first row.
                        position = scrollTo * 24 - startHour;
                    }
                }
            }
            // A position at or past the end of the list changes neither the page nor the
            // selection. listView is read without a null check, so a call before onCreateView ends
            // in the outer catch.
            if(listView.getCount() > position)
            {
                if (activity != null) ((MainActivity) activity).setPage(2);
                listView.setSelection(position);
                if(chart != null)
                    try {
                        // moveViewToX sets the chart's left edge, so the chosen hour appears at
                        // the left of the visible range rather than centred as onScroll does it.
                        chart.moveViewToX(position);
                    }catch (Exception ex){ex.printStackTrace();}

            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Each call starts a fresh ForecastLoadTask. Nothing here cancels one still running, so two
     * calls close together each end with their own chart rebuild.
     */
    public void loadGraph()
    {
        // The forecast load, and the chart rebuild that follows it, start only when isAdded() is true.
        if(isAdded())
        {
            ForecastLoadTask loadTask = new ForecastLoadTask();
            loadTask.execute();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resolves activity and context, then starts the forecast load. Chart colours and the
        // saved zoom are applied only if chart already exists, since chart is assigned in onCreateView.
        activity = requireActivity();
        if(context == null) context = requireContext();
        if(activity != null)
        {
            // Throws ClassCastException if the host is not a MainActivity. requireActivity()
            // throws instead of returning null, so the check above always passes.
            mainActivity = (MainActivity) activity;
        }
        if(chart != null)
        {
            chart.getLegend().setTextColor(context.getResources().getColor(R.color.acik2_gri));
            chart.getAxisLeft().setTextColor(context.getResources().getColor(R.color.acik2_gri));
            chart.getAxisRight().setTextColor(context.getResources().getColor(R.color.acik2_gri));
            chart.getXAxis().setTextColor(context.getResources().getColor(R.color.acik2_gri));
            chart.setNoDataTextColor(context.getResources().getColor(R.color.acik_gri));
            prefs = context.getSharedPreferences("HOURLY_GRAPH_SETTINGS",Context.MODE_PRIVATE);
            // A missing key yields defaultZoom, so on first use the chart opens at a 2.5 times X
            // scale.
            zoomLevel = prefs.getFloat("HOURLY_GRAPH_ZOOM_LEVEL_STATE",defaultZoom);
        }

        loadGraph();
    }

    /**
     * The order inside matters: rootView must be inflated before setupParamList looks up the grid
     * in it, and chart, listView and chartContainer must be found before the styling calls and
     * listeners below use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.saatlik_tahmin_fragment,container,false);

        /*-----------------Grafiği bul---------------*/
        chart = rootView.findViewById(R.id.hourly_chart);

        listView = rootView.findViewById(R.id.st_tahmin_liste);
        // Runs before onActivityCreated, so on a first creation context is still unset and
        // setupParamList obtains it itself.
        setupParamList();

        /*-------------------Grafik kapları bul--------------*/
        chartContainer = rootView.findViewById(R.id.hourly_chart_linear);

        // A bottom-to-top linear gradient between the two colours in the array, with corners of 15
        // pixels, becomes the chart container's background.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[] {
                0xbf000000,
                0xa61c1c1c,

        });
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setCornerRadius(15f);
        chartContainer.setBackground(gradient);

        // Strips the chart down to its data: no grid background, borders, axis lines or grid
        // lines, plus a transparent background and no description below.
        chart.setDrawGridBackground(false);
        // Double-tap zoom is off, so the only way to change the scale is the pinch that
        // onChartGestureEnd saves.
        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.setBackgroundColor(Color.TRANSPARENT);
        // Dragging does not move the highlight. Only taps select values, and list scrolling moves
        // the highlight from code.
        chart.setHighlightPerDragEnabled(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.setDescription(null);
        chart.setDrawBorders(false);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);
        // Only horizontal zoom is allowed, so the saved scale is purely an X scale and Y bounds
        // come entirely from GraphLoadTask.onPostExecute.
        chart.setScaleYEnabled(false);
        chart.getAxisLeft().setDrawGridLines(false);
        // Axis labels are at least 3 x units apart, so at most every third forecast index gets a
        // label under the chart.
        chart.getXAxis().setGranularity(3f);

        // The container and the chart share touchListener, so a move on either turns paging off.
        chartContainer.setOnTouchListener(touchListener);

        /*-----------------Chart touch event-----------------*/
        chart.setOnTouchListener(touchListener);

        /*-----------------Holding Finger on chart event-----------------*/
        chart.setOnChartGestureListener(new OnChartGestureListener()  {
            // Only two callbacks of this listener do work: onChartScale records the scale and
            // onChartGestureEnd stores it. This field starts at defaultZoom, not at the saved
            // zoomLevel, and each onChartScale overwrites it.
            float zoom = defaultZoom;
            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY)
            {
                // Reads the viewport's total X scale rather than the scaleX argument, which is
                // only this event's step. The stored value can then be reapplied directly by
                // chart.zoom after fitScreen in onPostExecute.
                zoom  = chart.getViewPortHandler().getScaleX();
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY)
            {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
            {
                // zoom holds the last value read in onChartScale(). It is copied to zoomLevel and saved only
                // when the gesture ends as X_ZOOM, so other gestures leave the saved zoom
                // unchanged. prefs is assigned in onActivityCreated, and only when chart was non-null at that
                // point.
                if(lastPerformedGesture.name().equals("X_ZOOM"))
                {
                    zoomLevel = zoom;
                    // This key must match the one read in onActivityCreated.
                    prefs.edit().putFloat("HOURLY_GRAPH_ZOOM_LEVEL_STATE",zoomLevel).apply();
                }
            }

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }
        });

        // A tap on a chart value scrolls the list to the matching row and highlights that x in the
        // first data set and, under the rule below, in the second as well.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h)
            {
                if(listView != null)
                {
                    if(!listView.getAdapter().isEmpty())
                    {
                        syncScroll = false;
                        // e.getX() is truncated to a row index. Every build method passes the
                        // forecast index as the first Entry argument, so chart values and list
                        // rows line up.
                        listView.setSelection((int)e.getX());
                    }
                }

                List<Highlight> highlights = new ArrayList<>();
                // The arguments are x, data set index 0 and stack index 0. setDataIndex(0) points
                // the highlight at the first ChartData inside the CombinedData.
                Highlight high1 = new Highlight(e.getX(),0,0);
                high1.setDataIndex(0);
                highlights.add(high1);
                if(chart.getData() != null)
                {
                    CombinedData data = chart.getData();
                    // The second Highlight, with 1 as its second argument, is added only when
                    // data.getDataSets() has more than one element. Otherwise only the first is passed to highlightValues.
                    // The same rule applies in onScroll and onPostExecute.
                    if (data.getDataSets() != null && data.getDataSets().size() > 1) {
                        Highlight high2 = new Highlight(e.getX(), 1, 0);
                        high2.setDataIndex(0);
                        highlights.add(high2);
                    }
                }

                // Replaces any earlier highlight, so the marker is drawn for these entries only.
                chart.highlightValues(highlights.toArray(new Highlight[0]));
            }

            @Override
            public void onNothingSelected() {
            }
        });


        /*-----------------Swipe Refresh-----------------*/
        swipeRefresh = rootView.findViewById(R.id.swipe_saatlik_guncelle);
        swipeRefresh.setOnRefreshListener(this::refreshForecast);

        /*-----------------Listview kaydırma söz konusuysa chart kaydır-----------------*/
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            // Starts at -1 so the very first callback moves the chart for whatever row is on top,
            // row 0 included.
            int lastFirstVisible = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // After a chart tap this swallows exactly one callback and re-arms the flag for
                // the next one.
                if(!syncScroll)
                {
                    syncScroll=true;
                    return;
                }
                /*-------------------Grafiği kaydır------------------*/
                if(lastFirstVisible != firstVisibleItem)
                {

                    // The chart moves only when the top row changes, not on every pixel of list
                    // scrolling.
                    lastFirstVisible = firstVisibleItem;
                    // isShown() skips the work while the chart or one of its ancestors is hidden,
                    // as after a failed build set the container to GONE.
                    if(chart != null && chart.isShown() && chart.getXAxis() != null)
                    {
                        // moveViewToX sets the left edge, so subtracting half the visible range
                        // centres the row. Example: with 24 x units visible and row 30 on top, the
                        // left edge goes to 30 − 12 = 18.
                        chart.moveViewToX(firstVisibleItem-chart.getVisibleXRange()/2);

                        List<Highlight> highlights = new ArrayList<>();
                        // Highlights the top row so the marker shows its values while scrolling,
                        // using the same one-or-two highlight rule as onValueSelected.
                        Highlight high1 = new Highlight(firstVisibleItem,0,0);
                        high1.setDataIndex(0);
                        highlights.add(high1);
                        if(chart.getData() != null)
                        {
                            CombinedData data = chart.getData();
                            if (data.getDataSets() != null && data.getDataSets().size() > 1) {
                                Highlight high2 = new Highlight(firstVisibleItem, 1, 0);
                                high2.setDataIndex(0);
                                highlights.add(high2);
                            }
                        }

                        chart.highlightValues(highlights.toArray(new Highlight[0]));

                    }

                }

                // Also reached when the top row did not change, so syncScroll is true after every
                // callback that gets past the first check.
                syncScroll=true;
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        return rootView;
    }



    //----------------------------------------GRAFİK KODLARI----------------------------------------
    private static class HourLabelFormatter extends ValueFormatter
    {
        /**
         * Maps an x value to the label built for that index. Values are truncated, so 7.6 shows
         * labels.get(7); values below 0 or at or past the list size show an empty string.
         */
        ArrayList<String> labels;

        public HourLabelFormatter(ArrayList<String> hourLabels)
        {
            labels = hourLabels;
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis)
        {
            // Delegating to the superclass routes axis labels through getFormattedValue, the
            // ValueFormatter default.
            return super.getAxisLabel(value, axis);
        }

        @Override
        public String getFormattedValue(float value) {
            if (labels != null && value >= 0 && value < labels.size())
            {
                return labels.get((int) value);
            } else {
                return "";
            }
        }
    }

    /**
     * Key of the graph being shown. Every GraphLoadTask constructor writes it, and
     * ForecastLoadTask reads it to rebuild the same graph after a reload.
     */
    String graphType = null;
    /**
     * One chart rebuild. onPreExecute clears the chart on the main thread, doInBackground picks a
     * build method by key to fill chartData, and onPostExecute installs the data and sets axis
     * bounds, zoom and highlights. As with any AsyncTask, each instance can be executed only once.
     */
    public class GraphLoadTask extends AsyncTask<Void, Boolean, Boolean> {

        /**
         * The key this task draws. It keeps the raw constructor argument, null or empty included.
         */
        String graphType;
        /**
         * Filled by whichever build method runs. onPostExecute draws only when it is non-null.
         */
        CombinedData chartData;

        public GraphLoadTask(String graphType)
        {
            this.graphType = graphType;
            // Reassigns only the parameter: with null or an empty string the fragment field
            // becomes graf_yagis, while this.graphType keeps the original argument.
            if(graphType == null || graphType.isEmpty()) graphType="graf_yagis";
            HourlyForecastFragment.this.graphType = graphType;
        }

        /**
         * Because an AsyncTask cannot run twice, each rebuild needs a new object. This returns one
         * for another key and also updates the fragment's graphType through the constructor.
         */
        public GraphLoadTask copy(String newGraphType)
        {
            return new GraphLoadTask(newGraphType);
        }

        @Override
        protected void onPreExecute() {
            // Marks the key in the parameter grid before any drawing happens.
            if(adapter != null)
            {
                adapter.selectGraph(graphType);
            }
            if(chart != null)
            {
                // Removes the previous marker so it cannot appear with the old graph's text while
                // the chart is being rebuilt.
                chart.setMarker(null);
                chart.getXAxis().resetAxisMaximum();
                chart.getXAxis().resetAxisMinimum();
                chart.getAxisRight().resetAxisMaximum();
                chart.getAxisRight().resetAxisMinimum();
                chart.getAxisLeft().resetAxisMinimum();
                chart.getAxisLeft().resetAxisMaximum();
                // Each build method adds day lines, and sometimes reference lines, to these axes
                // again, so without this clearing they would pile up with every rebuild.
                chart.getXAxis().removeAllLimitLines();
                chart.getAxisRight().removeAllLimitLines();
                chart.getAxisLeft().removeAllLimitLines();

                if (chart.getData() != null)
                {
                    // Empties the old entries before clear() drops the data object itself.
                    chart.getData().clearValues();
                    chart.clearValues();

                }
                // Shown as the empty-chart text while the new data is built. onPostExecute
                // switches it to the no-data text once data is set.
                chart.setNoDataText(context.getString(R.string.mtn_grafik_saatlik_loading));
                chart.clear();
                if (chartData != null) chartData.clearValues();
                chart.notifyDataSetChanged();

                chart.invalidate();
                // Shows the container again in case an earlier failed build set it to GONE.
                chartContainer.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Runs on a worker thread. Besides reading forecasts, the build methods add limit lines
         * and a label formatter to the chart's axes from here. A key that matches no case returns
         * false, and onPostExecute then hides the chart.
         */
        @Override
        protected Boolean doInBackground(Void... params)
        {
            switch (graphType) {
                case "graf_yagis":
                    return buildPrecipitationData();
                case "graf_sicaklik":
                    return buildTemperatureData();
                case "graf_basinc":
                    return buildPressureData();
                case "graf_ruzgar":
                    return buildWindData();
                case "graf_nem":
                    return buildHumidityData();
                case "graf_uvindex":
                    return buildUvIndexData();
                case "graf_gorus":
                    return buildVisibilityData();
                case "graf_kapalilik":
                    return buildCloudCoverData();
            }
            return false;

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Result, chartData and chart must all be present. Otherwise the else branch hides the
            // whole container.
            if(result && chartData != null && chart != null)
            {

                // Only the humidity graph passes true to getAxisRight().setEnabled().
                if(graphType.equals("graf_nem"))
                {
                    chart.getAxisRight().setEnabled(true);
                }else
                {
                    chart.getAxisRight().setEnabled(false);
                }
                chart.setData(null);
                chart.setData(chartData);
                // A new marker per rebuild, bound to this task's key, so its text and offset match
                // the graph just drawn.
                GraphMarkerView markerView = new GraphMarkerView(context, R.layout.custom_mpchart_marker_view_layout,graphType);
                chart.setMarker(markerView);
                chart.setNoDataText(context.getString(R.string.mtn_grafik_saatlik_nodata));
                // The extremes are read after setData, so they come from the new data across all
                // of its data sets.
                float max = chart.getYMax();
                float min = chart.getYMin();
                // diff drives the bounds below. With min 10 and max 20, diff is 10, so the first setAxisMinimum
                // call gets 8 and the general case passes 22.5 to setAxisMaximum. Flat data gives diff 0: setAxisMinimum
                // gets 0 and diff becomes 4, so a flat series at 15 passes 16 to setAxisMaximum.
                float diff = (max-min);
                if(diff==0)
                {
                    chart.getAxisLeft().setAxisMinimum(0);
                    diff = 4f;
                }else
                {
                    chart.getAxisLeft().setAxisMinimum(min-(diff/5f));
                }
                // Precipitation only gets a floor of 0. Every other key receives a maximum below,
                // and UV, visibility and cloud cover also replace the minimum set above with 0.
                if(!graphType.equals("graf_yagis"))
                {
                    if(graphType.equals("graf_uvindex"))
                    {
                        // Below a max of 12 the UV value passed to setAxisMaximum is fixed at 14, above the
                        // highest reference label added in buildUvIndexData at 11.15. From 12 up
                        // it is max + 2.
                        if(max < 12)
                        {
                            chart.getAxisLeft().setAxisMaximum(14);
                        }
                        else
                        {
                            chart.getAxisLeft().setAxisMaximum(max + (float)2);
                        }
                        chart.getAxisLeft().setAxisMinimum(0);
                    }
                    else
                    {
                        // Humidity below 100 is capped at exactly 100. At 100 or more it falls
                        // through to the general max + diff / 4 rule. The temperature and dew
                        // point lines in the same data affect min, max and diff.
                        if(graphType.equals("graf_nem") && max < 100)
                        { chart.getAxisLeft().setAxisMaximum(100); }
                        else
                        {
                            if(graphType.equals("graf_gorus"))
                            {
                                chart.getAxisLeft().setAxisMinimum(0);
                                // Example: visibility between 5 and 10 gives diff 5 and a top of
                                // 12.5. The floor set earlier from min is replaced by 0.
                                chart.getAxisLeft().setAxisMaximum(max + diff / 2);
                            }
                            else
                            {
                                if (graphType.equals("graf_kapalilik")) {
                                    chart.getAxisLeft().setAxisMinimum(0);
                                    // buildCloudCoverData has already scaled the values to
                                    // percentages, so the axis runs from 0 to 100 whatever the
                                    // data holds.
                                    chart.getAxisLeft().setAxisMaximum(100);
                                } else {
                                    // Temperature, pressure, wind, and humidity reaching 100 end
                                    // up in this branch.
                                    chart.getAxisLeft().setAxisMaximum(max + diff / 4);
                                }
                            }
                        }
                    }

                }else
                {
                    // Only the bottom is set here, and onPreExecute reset the top, so the upper
                    // bound is left to the chart's automatic range.
                    chart.getAxisLeft().setAxisMinimum(0);

                }

                // Re-aligns the new chart with the list the same way onScroll does, so after a
                // rebuild the top row stays centred and highlighted.
                int firstVisibleItemP = listView.getFirstVisiblePosition();
                if(firstVisibleItemP>=0 && chart != null && chart.isShown() && chart.getXAxis() != null)
                {
                    chart.moveViewToX(firstVisibleItemP-chart.getVisibleXRange()/2);

                    List<Highlight> highlights = new ArrayList<>();
                    Highlight high1 = new Highlight(firstVisibleItemP,0,0);
                    high1.setDataIndex(0);
                    highlights.add(high1);
                    if(chart.getData() != null)
                    {
                        CombinedData data = chart.getData();
                        if (data.getDataSets() != null && data.getDataSets().size() > 1) {
                            Highlight high2 = new Highlight(firstVisibleItemP, 1, 0);
                            high2.setDataIndex(0);
                            highlights.add(high2);
                        }
                    }

                    chart.highlightValues(highlights.toArray(new Highlight[0]));
                }
                // fitScreen resets the scale to 1 before zoom multiplies it. The final X scale
                // then equals zoomLevel instead of compounding with the previous graph's zoom.
                chart.fitScreen();
                chart.setMaxVisibleValueCount(999);
                // Zooming in stops once 6 x units, six forecast entries, remain visible.
                chart.setVisibleXRangeMinimum(6f);
                // Centred on pixel (0, 0). With zoomLevel 2.5, about 1 / 2.5 = 40% of the x range
                // is visible.
                chart.zoom(zoomLevel,1,0,0);

                chart.invalidate();
            }
            else
            {
                // Any failed build, whether from no forecasts or an unmatched key, takes the chart
                // area out of the layout.
                chartContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Wraps the bitmap in a drawable that rotates the canvas by angle degrees about the point
         * at half the bitmap's width and height before drawing. save and restore keep the rotation
         * from touching anything drawn later on the same canvas.
         */
        Drawable rotatedDrawable(Bitmap bitmap, float angle)
        {
            return new BitmapDrawable(context.getResources(),bitmap) {
                @Override
                public void draw(Canvas canvas) {
                    canvas.save();
                    canvas.rotate(angle, bitmap.getWidth()/2, bitmap.getHeight()/2);
                    super.draw(canvas);
                    canvas.restore();
                }
            };
        }
        /**
         * Builds wind speed as data set 0 and gust as data set 1, with a rotated direction arrow
         * on each even entry. It also adds the day-boundary lines and hour labels that every build
         * method shares. Returns false only when there are no forecasts.
         */
        public boolean buildWindData()
        {

            if (forecasts != null && forecasts.size() > 0)
            {
                ArrayList<Entry> windEntries = new ArrayList<>();
                ArrayList<Entry> gustEntries = new ArrayList<>();
                ArrayList<String> hourLabels = new ArrayList<>();
                SimpleDateFormat sdfForecast;
                // The hour pattern follows the device's 24-hour setting: HH prints 14, while hh aa
                // prints 02 PM in an English locale.
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    sdfForecast = new SimpleDateFormat("HH", Locale.getDefault()); //24 saat mi
                }else {
                    sdfForecast = new SimpleDateFormat("hh aa", Locale.getDefault());
                }

                // The arrow is decoded and scaled to 14 dp once. Every arrow drawable reuses this
                // bitmap and differs only in its angle.
                Bitmap arrow = BitmapFactory.decodeResource(context.getResources(),R.mipmap.graph_wind_direction);
                Bitmap arrows = Bitmap.createScaledBitmap(arrow, WeatherApp.dpToPx(14, context), WeatherApp.dpToPx(14, context), true);
                Drawable arrowM;

                int loopCount = forecasts.size();
                for (int i = 0; i < loopCount; i++)
                {
                    WeatherData forecast = forecasts.get(i);
                    double wind = forecast.getWindSpeed();
                    Entry windEntry;
                    double rot = forecast.getWindBearing();
                    // every other entry carries a direction arrow
                    if(i%2==0)
                    {
                        // Example: entries 0, 2 and 4 carry an arrow rotated by that hour's
                        // bearing, while 1, 3 and 5 carry only the direction data.
                        arrowM = rotatedDrawable(arrows,(float)rot);
                        windEntry = new Entry(i, (float) wind,arrowM,forecast.getWindDirection());
                    }else
                    {
                        windEntry = new Entry(i, (float) wind,forecast.getWindDirection());
                    }
                    windEntries.add(windEntry);

                    // Gust entries carry no data, so their marker shows the number alone.
                    float gust = (float) forecast.getWindGust();
                    gustEntries.add(new Entry(i, gust));

                    // Hour labels and day lines are produced only for forecasts that have a time
                    // zone.
                    if (forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        boolean timezoneFound = false;
                        // A zone id not listed in DateTimeZone.getAvailableIDs() falls back to DateTimeZone.UTC.getID().
                        if (DateTimeZone.getAvailableIDs().contains(forecast.getTimeZone()))
                        {
                            timezone = forecast.getTimeZone();
                            timezoneFound = true;
                        }
                        if (!timezoneFound)
                        {timezone = DateTimeZone.UTC.getID();}
                        // The Joda zone is converted to a java.util.TimeZone because
                        // SimpleDateFormat takes only the latter.
                        DateTimeZone zone = DateTimeZone.forID(timezone);
                        TimeZone tz = zone.toTimeZone();
                        sdfForecast.setTimeZone(tz);
                        // getTime() must hold a decimal number, since Long.parseLong throws
                        // NumberFormatException otherwise.
                        String time = sdfForecast.format(WeatherApp.getDateFromTimestamp(Long.parseLong(forecast.getTime()), forecast.getTimeZone()));
                        String gun_p = "";

                        // The first forecast and each midnight row are day boundaries. Their line
                        // text is day plus month name before noon, the day alone from 12 to 19,
                        // and empty from 20 on. Example: a list starting at 15:00 labels its first
                        // line with the day only, and each following midnight gets day and month.
                        // These rows show day and day name on the axis instead of an hour.
                        if (i == 0 || forecast.getHour() == 0)
                        {
                            if (forecast.getHour() >= 12)
                            {
                                if (forecast.getHour() < 20) gun_p = gun_p + forecast.getDay();
                            } else
                            {gun_p = forecast.getDay() + " " + forecast.getMonthName();}
                            final LimitLine ll = new LimitLine((float) i, gun_p);
                            Resources res = context.getResources();
                            // The line at index 0 is transparent, so only its label shows at the
                            // left edge. Later boundaries draw a grey dashed line of 10 on and 5
                            // off.
                            if (i == 0) { ll.setLineColor(context.getResources().getColor(R.color.transparan)); }
                            else{ll.setLineColor(res.getColor(R.color.acik_gri));}
                            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                            ll.setTextSize(9f);
                            ll.setTextColor(context.getResources().getColor(R.color.acik_gri));
                            ll.enableDashedLine(10f, 5f, 1f);
                            chart.getXAxis().addLimitLine(ll);
                            hourLabels.add(forecast.getDay() + " " + forecast.getDayName());
                        } else
                        {
                            hourLabels.add(time);
                        }
                    }
                }

                // If no forecast had a time zone, the axis keeps whatever formatter an earlier
                // build installed.
                if (hourLabels.size() > 0)
                {
                    chart.getXAxis().setValueFormatter(new HourLabelFormatter(hourLabels));
                }

                LineDataSet windSpeedData = new LineDataSet(windEntries, null);
                // Icons must be enabled for the arrows attached to the speed entries to be drawn.
                windSpeedData.setDrawIcons(true);
                windSpeedData.setLabel(context.getString(R.string.mtn_ruzgar_hizi) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.ruzgar_hiz, context) + ")");
                windSpeedData.setDrawValues(false);
                windSpeedData.setLineWidth(1.7f);
                windSpeedData.setFormSize(1f);
                windSpeedData.setCubicIntensity(0.2f);
                windSpeedData.setDrawCircles(false);
                windSpeedData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                windSpeedData.setHighlightLineWidth(1.2f);
                windSpeedData.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                windSpeedData.setDrawHorizontalHighlightIndicator(false);
                windSpeedData.setColor(context.getResources().getColor(R.color.grafikMavi));
                ArrayList<ILineDataSet> lineSets1 = new ArrayList<>();
                lineSets1.add(windSpeedData);

                LineData windData = new LineData(lineSets1);

                LineDataSet windMaxSpeedData = new LineDataSet(gustEntries, null);
                windMaxSpeedData.setDrawIcons(false);
                windMaxSpeedData.setDrawValues(false);
                windMaxSpeedData.setLineWidth(0.8f);
                windMaxSpeedData.setLabel(context.getString(R.string.mtn_ruzgar_maks) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.ruzgar_hiz, context) + ")");
                windMaxSpeedData.setFormSize(1f);
                windMaxSpeedData.setCubicIntensity(0.2f);
                windMaxSpeedData.setDrawCircles(false);
                windMaxSpeedData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                windMaxSpeedData.setHighlightLineWidth(1.2f);
                windMaxSpeedData.setDrawHorizontalHighlightIndicator(false);
                windMaxSpeedData.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                windMaxSpeedData.setColor(context.getResources().getColor(R.color.grafikAcikMavi));

                // Adding gust to the same LineData makes it data set index 1. GraphMarkerView uses
                // that index to pick the second horizontal offset.
                windData.addDataSet(windMaxSpeedData);

                CombinedData chartData = new CombinedData();
                chartData.setData(windData);
                // The local variable shadows the field. This assignment is what onPostExecute
                // checks before drawing.
                this.chartData = chartData;
                return true;
            } else
            {return false;}
        }

        /**
         * Builds humidity as data set 0 with a fill, temperature as set 1 with a dashed line, and
         * dew point as set 2, plus the usual day lines and hour labels. Returns false when there
         * are no forecasts.
         */
        public boolean buildHumidityData()
        {
            if (forecasts != null && forecasts.size() > 0)
            {
                ArrayList<Entry> humidityEntries = new ArrayList<>();
                ArrayList<Entry> dewPointEntries = new ArrayList<>();
                ArrayList<Entry> temperatureEntries = new ArrayList<>();
                ArrayList<String> hourLabels = new ArrayList<>();
                SimpleDateFormat sdfForecast;
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    sdfForecast = new SimpleDateFormat("HH", Locale.getDefault()); //24 saat mi
                }else {
                    sdfForecast = new SimpleDateFormat("hh aa", Locale.getDefault());
                }

                int loopCount = forecasts.size();
                for (int i = 0; i < loopCount; i++)
                {
                    WeatherData forecast = forecasts.get(i);
                    Entry humidityKey = new Entry((float) i, (float) forecast.getHumidity());
                    humidityEntries.add(humidityKey);
                    dewPointEntries.add(new Entry((float) i, forecast.getDewPoint()));
                    // Each temperature entry carries int[]{temperature, dew point}. With 21 and
                    // 14, the marker for data set 1 reads 21° 14°.
                    temperatureEntries.add(new Entry((float) i, (float) forecast.getTemperature(), new int[]{forecast.getTemperature(), forecast.getDewPoint()}));
                    if (forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        boolean timezoneFound = false;
                        if (DateTimeZone.getAvailableIDs().contains(forecast.getTimeZone()))
                        {
                            timezone = forecast.getTimeZone();
                            timezoneFound = true;
                        }
                        if (!timezoneFound) timezone = DateTimeZone.UTC.getID();
                        DateTimeZone zone = DateTimeZone.forID(timezone);
                        TimeZone tz = zone.toTimeZone();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDateFromTimestamp(Long.parseLong(forecast.getTime()), forecast.getTimeZone()));
                        String gun_p = "";
                        // Same day-boundary rule as in buildWindData: the first row and every
                        // midnight row get a line and a day label.
                        if (i == 0 || forecast.getHour() == 0)
                        {
                            if (forecast.getHour() >= 12) {
                                if (forecast.getHour() < 20) gun_p = gun_p + forecast.getDay();
                            } else
                            {
                                gun_p = forecast.getDay() + " " + forecast.getMonthName();
                            }

                            LimitLine ll = new LimitLine((float) i, gun_p);
                            Resources res = context.getResources();
                            if (i == 0)
                            {
                                ll.setLineColor(res.getColor(R.color.transparan));
                            } else{ll.setLineColor(res.getColor(R.color.acik_gri));}
                            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                            ll.setTextSize(9f);
                            ll.setTextColor(context.getResources().getColor(R.color.acik_gri));
                            ll.enableDashedLine(10f, 5f, 1f);
                            chart.getXAxis().addLimitLine(ll);
                            hourLabels.add(forecast.getDay() + " " + forecast.getDayName());

                        } else
                        { hourLabels.add(time); }

                    }
                }

                if (hourLabels.size() > 0) { chart.getXAxis().setValueFormatter(new HourLabelFormatter(hourLabels)); }

                LineDataSet humidityData = new LineDataSet(humidityEntries, null);
                humidityData.setDrawIcons(false);
                humidityData.setLabel(context.getString(R.string.mtn_main_graph_param_names_humidity) + " (%)");
                humidityData.setDrawValues(false);
                humidityData.setLineWidth(1.7f);
                humidityData.setFormSize(1f);
                humidityData.setCubicIntensity(0.2f);
                humidityData.setDrawFilled(true);
                humidityData.setFillColor(context.getResources().getColor(R.color.grafikMavi));
                humidityData.setDrawCircles(false);
                humidityData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                humidityData.setHighlightLineWidth(1.2f);
                humidityData.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                humidityData.setDrawHorizontalHighlightIndicator(false);
                humidityData.setColor(context.getResources().getColor(R.color.grafikMavi));


                ArrayList<ILineDataSet> lineSets = new ArrayList<>();
                lineSets.add(humidityData);

                LineDataSet tempData = new LineDataSet(temperatureEntries, null);
                tempData.setDrawIcons(false);
                tempData.setDrawValues(false);
                tempData.setLineWidth(1.7f);
                tempData.setLabel(context.getString(R.string.mtn_sicaklik) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context) + ")");
                tempData.setFormSize(1f);
                tempData.setCubicIntensity(0.2f);
                tempData.setDrawCircles(false);
                tempData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                tempData.setDrawHorizontalHighlightIndicator(false);
                tempData.setHighlightLineWidth(1.2f);
                tempData.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                tempData.setColor(Color.parseColor("#a1a1a1"));
                // Dashed 5 on and 15 off, so the temperature line stays distinct from the solid
                // dew point line drawn after it.
                tempData.enableDashedLine(5f,15f, 5f);
                lineSets.add(tempData);

                LineDataSet dpData = new LineDataSet(dewPointEntries, null);
                dpData.setDrawIcons(false);
                dpData.setDrawValues(false);
                dpData.setLineWidth(1.5f);
                dpData.setLabel(context.getString(R.string.mtn_dew_point) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context) + ")");
                dpData.setFormSize(1f);
                dpData.setCubicIntensity(0.2f);
                dpData.setDrawCircles(false);
                dpData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                dpData.setDrawHorizontalHighlightIndicator(false);
                dpData.setHighlightLineWidth(1.2f);
                dpData.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                dpData.setColor(Color.parseColor("#f1f1f1"));
                lineSets.add(dpData);

                LineData lineData = new LineData(lineSets);
                CombinedData chartData = new CombinedData();
                chartData.setData(lineData);
                this.chartData = chartData;
                return true;
            }
            return false;
        }


        /**
         * Builds temperature as data set 0 and the dashed feels-like line as set 1, then adds a
         * reference line to the left axis. Returns false when there are no forecasts.
         */
        public boolean buildTemperatureData()
        {
            if (forecasts != null && forecasts.size() > 0)
            {
                ArrayList<Entry> temperatureEntries = new ArrayList<>();
                ArrayList<Entry> apparentTemperatureEntries = new ArrayList<>();
                ArrayList<String> hourLabels = new ArrayList<>();
                SimpleDateFormat sdfForecast;
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    sdfForecast = new SimpleDateFormat("HH", Locale.getDefault()); //24 saat mi
                }else {
                    sdfForecast = new SimpleDateFormat("hh aa", Locale.getDefault());
                }


                int loopCount = forecasts.size();
                for (int i = 0; i < loopCount; i++)
                {
                    WeatherData forecast = forecasts.get(i);
                    temperatureEntries.add(new Entry((float) i, (float) forecast.getTemperature()));
                    apparentTemperatureEntries.add(new Entry((float) i, (float) forecast.getFeelsLike()));
                    if (forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        boolean timezoneFound = false;
                        if (DateTimeZone.getAvailableIDs().contains(forecast.getTimeZone()))
                        {
                            timezone = forecast.getTimeZone();
                            timezoneFound = true;
                        }
                        if (!timezoneFound)
                        {
                            timezone = DateTimeZone.UTC.getID();
                        }
                        DateTimeZone zone = DateTimeZone.forID(timezone);
                        TimeZone tz = zone.toTimeZone();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDateFromTimestamp(Long.parseLong(forecast.getTime()), forecast.getTimeZone()));
                        String gun_p = "";

                        if (i == 0 || forecast.getHour() == 0)
                        {
                            if (forecast.getHour() >= 12)
                            {
                                if (forecast.getHour() < 20) gun_p = gun_p + forecast.getDay();
                            } else
                            {
                                gun_p = forecast.getDay() + " " + forecast.getMonthName();
                            }

                            LimitLine ll = new LimitLine((float) i, gun_p);
                            Resources res = context.getResources();
                            if (i == 0)
                            {
                                ll.setLineColor(res.getColor(R.color.transparan));
                            } else
                            {
                                ll.setLineColor(res.getColor(R.color.acik_gri));
                            }
                            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                            ll.setTextSize(9f);
                            ll.setTextColor(context.getResources().getColor(R.color.acik_gri));
                            ll.enableDashedLine(10f, 5f, 1f);
                            chart.getXAxis().addLimitLine(ll);
                            hourLabels.add(forecast.getDay() + " " + forecast.getDayName());
                        }
                        else
                        {
                            hourLabels.add(time);
                        }
                    }


                }

                if (hourLabels.size() > 0)
                {
                    chart.getXAxis().setValueFormatter(new HourLabelFormatter(hourLabels));
                }

                LineDataSet temperatureData = new LineDataSet(temperatureEntries, null);
                temperatureData.setDrawIcons(false);
                temperatureData.setLabel(context.getString(R.string.mtn_sicaklik) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context) + ")");
                temperatureData.setDrawValues(false);
                temperatureData.setLineWidth(1.7f);
                temperatureData.setFormSize(1f);
                temperatureData.setCubicIntensity(0.2f);
                temperatureData.setDrawCircles(false);
                temperatureData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                temperatureData.setHighlightLineWidth(1.2f);
                temperatureData.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                temperatureData.setDrawHorizontalHighlightIndicator(false);
                temperatureData.setColor(context.getResources().getColor(R.color.grafikMavi));
                ArrayList<ILineDataSet> lineSets = new ArrayList<>();
                lineSets.add(temperatureData);
                LineData lineData = new LineData(lineSets);
                LineDataSet feelsLikeData = new LineDataSet(apparentTemperatureEntries, null);
                feelsLikeData.setDrawIcons(false);
                feelsLikeData.setDrawValues(false);
                feelsLikeData.setLineWidth(1.5f);
                feelsLikeData.setLabel(context.getString(R.string.mtn_hissedilen_sicaklik) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context) + ")");
                feelsLikeData.setFormSize(1f);
                feelsLikeData.setCubicIntensity(0.2f);
                feelsLikeData.setDrawCircles(false);
                feelsLikeData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                feelsLikeData.setDrawHorizontalHighlightIndicator(false);
                feelsLikeData.setHighlightLineWidth(1.2f);
                feelsLikeData.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                feelsLikeData.setColor(context.getResources().getColor(R.color.grafikAcikMavi));
                feelsLikeData.enableDashedLine(5f,10f, 1f);
                lineData.addDataSet(feelsLikeData);
                AxisBase axisLeft = chart.getAxisLeft();
                LimitLine ll;
                // freezing point line in the user's temperature unit
                if (WeatherApp.getTemperatureUnit(context) == 1) {
                    // A unit code of 1 places the line at 0. Any other code places it at 32, and
                    // each label gets the matching unit text.
                    ll = new LimitLine(0f, "0 " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context));
                } else {
                    ll = new LimitLine(32f, "32 " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context));
                }
                ll.setLineColor(Color.argb(235,200,200,200));
                ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                ll.setTextSize(7f);
                ll.setTextColor(context.getResources().getColor(R.color.acik_gri));
                axisLeft.addLimitLine(ll);

                CombinedData chartData = new CombinedData();
                chartData.setData(lineData);
                this.chartData = chartData;
                return true;
            }
            return false;
        }


        /**
         * Builds a single filled line of cloud cover, with the usual day lines and hour labels.
         * Returns false when there are no forecasts.
         */
        public boolean buildCloudCoverData()
        {
            if (forecasts != null && forecasts.size() > 0)
            {
                ArrayList<Entry> cloudCoverEntries = new ArrayList<>();
                ArrayList<String> hourLabels = new ArrayList<>();
                SimpleDateFormat sdfForecast;
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    sdfForecast = new SimpleDateFormat("HH", Locale.getDefault()); //24 saat mi
                }else {
                    sdfForecast = new SimpleDateFormat("hh aa", Locale.getDefault());
                }

                int loopCount = forecasts.size();
                for (int i = 0; i < loopCount; i++)
                {
                    WeatherData forecast = forecasts.get(i);
                    // Scaled by 100, so 0.35 plots as 35, matching the percent label and the fixed
                    // 0 to 100 axis set in onPostExecute.
                    cloudCoverEntries.add(new Entry((float) i, (forecast.getCloudCover() * 100f)));
                    if (forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        boolean timezoneFound = false;
                        if (DateTimeZone.getAvailableIDs().contains(forecast.getTimeZone()))
                        {
                            timezone = forecast.getTimeZone();
                            timezoneFound = true;
                        }
                        if (!timezoneFound)
                        {timezone = DateTimeZone.UTC.getID();}
                        DateTimeZone zone = DateTimeZone.forID(timezone);
                        TimeZone tz = zone.toTimeZone();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDateFromTimestamp(Long.parseLong(forecast.getTime()), forecast.getTimeZone()));
                        String gun_p = "";

                        if (i == 0 || forecast.getHour() == 0)
                        {
                            if (forecast.getHour() >= 12)
                            {
                                if (forecast.getHour() < 20) gun_p = gun_p + forecast.getDay();
                            } else
                            {gun_p = forecast.getDay() + " " + forecast.getMonthName();}

                            LimitLine ll = new LimitLine((float) i, gun_p);
                            Resources res = context.getResources();
                            if (i == 0) { ll.setLineColor(res.getColor(R.color.transparan));}
                            else
                            {ll.setLineColor(res.getColor(R.color.acik_gri));}
                            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                            ll.setTextSize(9f);
                            ll.setTextColor(context.getResources().getColor(R.color.acik_gri));
                            ll.enableDashedLine(10f, 5f, 1f);
                            chart.getXAxis().addLimitLine(ll);
                            hourLabels.add(forecast.getDay() + " " + forecast.getDayName());
                        } else
                        {hourLabels.add(time);}

                    }
                }

                if (hourLabels.size() > 0)
                {
                    chart.getXAxis().setValueFormatter(new HourLabelFormatter(hourLabels));
                }

                LineDataSet cloudCoverData = new LineDataSet(cloudCoverEntries, null);
                cloudCoverData.setDrawIcons(false);
                cloudCoverData.setLabel(context.getString(R.string.mtn_main_graph_param_names_coverage) + " (%)");
                cloudCoverData.setDrawValues(false);
                cloudCoverData.setLineWidth(1.7f);
                cloudCoverData.setFormSize(1f);
                cloudCoverData.setCubicIntensity(0.2f);
                cloudCoverData.setDrawCircles(false);
                cloudCoverData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                cloudCoverData.setDrawFilled(true);
                cloudCoverData.setFillColor(context.getResources().getColor(R.color.pastelMavi1));

                cloudCoverData.setHighlightLineWidth(1.2f);
                cloudCoverData.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                cloudCoverData.setDrawHorizontalHighlightIndicator(false);
                cloudCoverData.setColor(context.getResources().getColor(R.color.acik_koyu_gri));
                ArrayList<ILineDataSet> lineSets = new ArrayList<>();
                lineSets.add(cloudCoverData);
                LineData lineData = new LineData(lineSets);
                CombinedData chartData = new CombinedData();
                chartData.setData(lineData);
                this.chartData = chartData;
                return true;
            }
            return false;
        }


        /**
         * Builds a single line of getVisibility() values labelled with the visibility unit.
         * onPostExecute later sets its floor to 0 and its top to max + diff / 2.
         */
        public boolean buildVisibilityData()
        {
            if (forecasts != null && forecasts.size() > 0)
            {
                ArrayList<Entry> visibilityEntries = new ArrayList<>();
                ArrayList<String> hourLabels = new ArrayList<>();
                SimpleDateFormat sdfForecast;
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    sdfForecast = new SimpleDateFormat("HH", Locale.getDefault()); //24 saat mi
                }else {
                    sdfForecast = new SimpleDateFormat("hh aa", Locale.getDefault());
                }

                int loopCount = forecasts.size();
                for (int i = 0; i < loopCount; i++)
                {
                    WeatherData forecast = forecasts.get(i);
                    visibilityEntries.add(new Entry((float) i, forecast.getVisibility()));
                    if (forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        boolean timezoneFound = false;
                        if (DateTimeZone.getAvailableIDs().contains(forecast.getTimeZone()))
                        {
                            timezone = forecast.getTimeZone();
                            timezoneFound = true;
                        }
                        if (!timezoneFound) timezone = DateTimeZone.UTC.getID();
                        DateTimeZone zone = DateTimeZone.forID(timezone);
                        TimeZone tz = zone.toTimeZone();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDateFromTimestamp(Long.parseLong(forecast.getTime()), forecast.getTimeZone()));
                        String gun_p = "";

                        if (i == 0 || forecast.getHour() == 0)
                        {
                            if (forecast.getHour() >= 12)
                            {
                                if (forecast.getHour() < 20) gun_p = gun_p + forecast.getDay();
                            } else
                            { gun_p = forecast.getDay() + " " + forecast.getMonthName(); }

                            LimitLine ll = new LimitLine((float) i, gun_p);
                            Resources res = context.getResources();
                            if (i == 0) {ll.setLineColor(res.getColor(R.color.transparan));}
                            else
                            {ll.setLineColor(res.getColor(R.color.acik_gri)); }
                            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                            ll.setTextSize(9f);
                            ll.setTextColor(context.getResources().getColor(R.color.acik_gri));
                            ll.enableDashedLine(10f, 5f, 1f);
                            chart.getXAxis().addLimitLine(ll);
                            hourLabels.add(forecast.getDay() + " " + forecast.getDayName());
                        }
                        else
                        { hourLabels.add(time); }
                    }
                }
                if (hourLabels.size() > 0)
                {
                    chart.getXAxis().setValueFormatter(new HourLabelFormatter(hourLabels));
                }

                LineDataSet visibilityData = new LineDataSet(visibilityEntries, null);
                visibilityData.setDrawIcons(false);
                visibilityData.setLabel(context.getString(R.string.mtn_main_graph_param_names_visibility) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.gorus, context) + ")");
                visibilityData.setDrawValues(false);
                visibilityData.setLineWidth(1.7f);
                visibilityData.setFormSize(1f);
                visibilityData.setCubicIntensity(0.2f);
                visibilityData.setDrawCircles(false);
                visibilityData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                visibilityData.setHighlightLineWidth(1.2f);
                visibilityData.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                visibilityData.setDrawHorizontalHighlightIndicator(false);
                visibilityData.setColor(context.getResources().getColor(R.color.acik2_gri));

                ArrayList<ILineDataSet> lineSets1 = new ArrayList<>();
                lineSets1.add(visibilityData);
                LineData visibilityData2 = new LineData(lineSets1);

                CombinedData chartData = new CombinedData();

                chartData.setData(visibilityData2);
                this.chartData = chartData;
                return true;
            }
            return false;
        }

        /**
         * Builds stacked bars of rain and snow amounts plus a line of the expected amount, amount
         * times probability. Each line entry keeps the probability as its data for the marker.
         */
        public boolean buildPrecipitationData()
        {
            if(forecasts != null && forecasts.size() > 0)
            {
                ArrayList<BarEntry> rainAmountEntries = new ArrayList<>();
                ArrayList<Entry> precipitationEntries = new ArrayList<>();
                ArrayList<String> hourLabels = new ArrayList<>();
                SimpleDateFormat sdfForecast;
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    sdfForecast = new SimpleDateFormat("HH", Locale.getDefault()); //24 saat mi
                }else {
                    sdfForecast = new SimpleDateFormat("hh aa", Locale.getDefault());
                }

                for(int i = 0; i < forecasts.size(); i++)
                {
                    WeatherData forecast = forecasts.get(i);
                    // Probability defaults to 0 and is copied only when above 5.
                    short precipPercent = 0;
                    // probabilities of 5% or less are treated as no precipitation
                    if(forecast.getPrecipProbability() > 5) { precipPercent  = forecast.getPrecipProbability();}
                    double precipAmount = forecast.getPrecipAmount();
                    double snowAmount = forecast.getSnowAmount();
                    // With no counted probability both amounts are zeroed, so both the bar and the
                    // line sit at 0 for that hour.
                    if(precipPercent <= 0) precipAmount = 0;
                    if(precipPercent <= 0) snowAmount = 0;
                    String test= "test";
                    // The first value comes from getPrecipAmount and the second from
                    // getSnowAmount. The two labels given to setStackLabels below follow the same order.
                    rainAmountEntries.add(new BarEntry(i, new float[]{(float) precipAmount, (float) snowAmount},test));
                    // Example: rain 1.2, snow 0.3 and probability 40 give a line value of (1.2 +
                    // 0.3) × 40 / 100 = 0.6, with data 40. A probability of 5 gives 0 and data 0.
                    precipitationEntries.add(new Entry(i,(float) ((precipAmount+snowAmount)*(double)precipPercent)/100,(int)precipPercent));

                    if(forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        if(DateTimeZone.getAvailableIDs().contains(forecast.getTimeZone())) timezone = forecast.getTimeZone();
                        else timezone = DateTimeZone.UTC.getID();
                        TimeZone tz = DateTimeZone.forID(timezone).toTimeZone();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDateFromTimestamp(Long.parseLong(forecast.getTime()),forecast.getTimeZone()));
                        String gun_p = "";
                        // Same day-boundary rule as in buildWindData: the first row and every
                        // midnight row get a line and a day label.
                        if(i == 0 || forecast.getHour() == 0)
                        {
                            if( forecast.getHour() >= 12 )
                            {  if( forecast.getHour() < 20 ) gun_p = gun_p + forecast.getDay();  }
                            else
                            { gun_p = forecast.getDay() + " " + forecast.getMonthName(); }
                            LimitLine ll = new LimitLine(i,gun_p);
                            Resources res = context.getResources();
                            if( i == 0 ) ll.setLineColor(res.getColor(R.color.transparan));
                            else ll.setLineColor(res.getColor(R.color.acik_gri));
                            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                            ll.setTextSize(9f);
                            ll.setTextColor(context.getResources().getColor(R.color.acik_gri));
                            ll.enableDashedLine(10f, 5f, 1f);
                            chart.getXAxis().addLimitLine(ll);
                            hourLabels.add( forecast.getDay() + " " + forecast.getDayName() );
                        }
                        else { hourLabels.add(time); }
                    }
                }

                if(hourLabels.size()>0) chart.getXAxis().setValueFormatter(new HourLabelFormatter(hourLabels));

                LineDataSet lineDataSet = new LineDataSet(precipitationEntries,null);
                lineDataSet.setDrawIcons(false);
                lineDataSet.setLabel(context.getString(R.string.mtn_main_yagis_ihtimali_graph_label) + " (%)");
                lineDataSet.setDrawValues(false);
                lineDataSet.setLineWidth(1.5f);
                lineDataSet.setFormSize(1f);
                lineDataSet.setCubicIntensity(0.2f);
                lineDataSet.setDrawCircles(false);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet.setHighlightLineWidth(1.2f);
                lineDataSet.setHighLightColor(context.getResources().getColor(R.color.acik2_gri));
                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                lineDataSet.setColor(context.getResources().getColor(R.color.uyari_sari));
                ArrayList<ILineDataSet> lineSets1 = new ArrayList<>();
                lineSets1.add(lineDataSet);
                LineData lineData = new LineData(lineSets1);

                BarDataSet rainAmountDataSet = new BarDataSet(rainAmountEntries,"");
                rainAmountDataSet.setDrawIcons(false);
                rainAmountDataSet.setDrawValues(false);
                rainAmountDataSet.setHighLightColor(context.getResources().getColor(R.color.acik_griFFDFEADF));
                // Two colours, applied in order to the two stack values of every bar.
                rainAmountDataSet.setColors(context.getResources().getColor(R.color.uygulama_yesil),context.getResources().getColor(R.color.grafikAcikMavi));
                // Two labels, one for each value in every BarEntry array: precipitation first, snow
                // second.
                rainAmountDataSet.setStackLabels(new String[]{context.getResources().getString(R.string.mtn_main_yagis_graph_label) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.yagis_miktar,context) + ")",context.getResources().getString(R.string.mtn_main_yagis_kar_graph_label) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.kar_miktar,context) + ")"});
                BarData rainAmountData = new BarData(rainAmountDataSet);

                CombinedData chartData = new CombinedData();
                // The bars and the probability line go into the same CombinedData.
                chartData.setData(rainAmountData);
                // CombinedData keeps bar data and line data in separate slots, so both calls keep
                // their data and their order does not matter.
                chartData.setData(lineData);
                this.chartData = chartData;
                return true;
            }
            return false;
        }

        /**
         * Builds a single line of pressures converted into the user's pressure unit, with the
         * usual day lines and hour labels. Returns false when there are no forecasts.
         */
        public boolean buildPressureData()
        {
            if(forecasts != null && forecasts.size() > 0)
            {
                ArrayList<Entry> pressureEntries = new ArrayList<>();
                ArrayList<String> hourLabels = new ArrayList<>();
                SimpleDateFormat sdfForecast;
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    sdfForecast = new SimpleDateFormat("HH", Locale.getDefault()); //24 saat mi
                }else {
                    sdfForecast = new SimpleDateFormat("hh aa", Locale.getDefault());
                }

                // The unit is read once, so every converted value and the data set label use the
                // same unit.
                Integer basincTuru = WeatherApp.getPressureUnit(context);

                for(int i = 0; i < forecasts.size(); i++)
                {
                    WeatherData forecast = forecasts.get(i);
                    pressureEntries.add(new Entry(i,(float)WeatherApp.convertPressure(basincTuru,forecast.getPressure())));

                    if(forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        if(DateTimeZone.getAvailableIDs().contains(forecast.getTimeZone())) timezone = forecast.getTimeZone();
                        else timezone = DateTimeZone.UTC.getID();
                        TimeZone tz = DateTimeZone.forID(timezone).toTimeZone();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDateFromTimestamp(Long.parseLong(forecast.getTime()),forecast.getTimeZone()));
                        String gun_p = "";
                        if(i == 0 || forecast.getHour() == 0)
                        {
                            if( forecast.getHour() >= 12 )
                            {  if( forecast.getHour() < 20 ) gun_p = gun_p + forecast.getDay();  }
                            else
                            { gun_p = forecast.getDay() + " " + forecast.getMonthName(); }
                            final LimitLine ll = new LimitLine(i,gun_p);
                            Resources res = context.getResources();
                            if( i == 0 ) ll.setLineColor(res.getColor(R.color.transparan));
                            else ll.setLineColor(res.getColor(R.color.acik_gri));
                            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                            ll.setTextSize(9f);
                            ll.setTextColor(context.getResources().getColor(R.color.acik_gri));
                            ll.enableDashedLine(10f, 5f, 1f);
                            chart.getXAxis().addLimitLine(ll);
                            hourLabels.add(forecast.getDay() + " " + forecast.getDayName());
                        }
                        else{ hourLabels.add(time); }
                    }
                }

                if(hourLabels.size()>0) chart.getXAxis().setValueFormatter(new HourLabelFormatter(hourLabels));

                LineDataSet lineDataSet = new LineDataSet(pressureEntries,null);
                lineDataSet.setDrawIcons(false);
                lineDataSet.setLabel(context.getString(R.string.mtn_main_graph_param_names_pressure) + " (" + WeatherApp.getPressureUnitLabel(basincTuru,context) + ")");
                lineDataSet.setDrawValues(false);
                lineDataSet.setLineWidth(1.7f);
                lineDataSet.setFormSize(1f);
                lineDataSet.setCubicIntensity(0.2f);
                lineDataSet.setDrawCircles(false);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet.setHighlightLineWidth(1.2f);
                lineDataSet.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                lineDataSet.setColor(context.getResources().getColor(R.color.grafikMavi));
                ArrayList<ILineDataSet> lineSets1 = new ArrayList<>();
                lineSets1.add(lineDataSet);
                LineData lineData = new LineData(lineSets1);

                CombinedData chartData = new CombinedData();
                chartData.setData(lineData);
                this.chartData = chartData;
                return true;
            }
            return false;
        }

        public boolean buildUvIndexData()
        {
            if(forecasts != null && forecasts.size() > 0)
            {
                ArrayList<Entry> uvEntries = new ArrayList<>();
                ArrayList<String> hourLabels = new ArrayList<>();
                SimpleDateFormat sdfForecast;
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    sdfForecast = new SimpleDateFormat("HH", Locale.getDefault()); //24 saat mi
                }else {
                    sdfForecast = new SimpleDateFormat("hh aa", Locale.getDefault());
                }

                for(int i = 0; i < forecasts.size(); i++)
                {
                    WeatherData forecast = forecasts.get(i);
                    uvEntries.add(new Entry(i,(float)forecast.getUvIndex()));

                    if(forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        if(DateTimeZone.getAvailableIDs().contains(forecast.getTimeZone())) timezone = forecast.getTimeZone();
                        else timezone = DateTimeZone.UTC.getID();
                        TimeZone tz = DateTimeZone.forID(timezone).toTimeZone();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDateFromTimestamp(Long.parseLong(forecast.getTime()),forecast.getTimeZone()));
                        String gun_p = "";
                        if(i == 0 || forecast.getHour() == 0)
                        {
                            if( forecast.getHour() >= 12 )
                            {  if( forecast.getHour() < 20 ) gun_p = gun_p + forecast.getDay();  }
                            else
                            { gun_p = forecast.getDay() + " " + forecast.getMonthName(); }
                            LimitLine ll = new LimitLine(i,gun_p);
                            Resources res = context.getResources();
                            if( i == 0 ) ll.setLineColor(res.getColor(R.color.transparan));
                            else ll.setLineColor(res.getColor(R.color.acik_gri));
                            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                            ll.setTextSize(9f);
                            ll.setTextColor(context.getResources().getColor(R.color.acik_gri));
                            ll.enableDashedLine(10f, 5f, 1f);
                            chart.getXAxis().addLimitLine(ll);
                            hourLabels.add(forecast.getDay() + " " + forecast.getDayName());
                        } else {hourLabels.add(time);}
                    }
                }
                if(hourLabels.size()>0) chart.getXAxis().setValueFormatter(new HourLabelFormatter(hourLabels));

                AxisBase yAxis = chart.getAxisLeft();
                // Unlabelled dashed line. The transparent line added next holds its label.
                LimitLine b1 = new LimitLine(6f);
                b1.setLineColor(context.getResources().getColor(R.color.uygulama_yesil));
                b1.setLineWidth(0.5f);
                b1.enableDashedLine(15f,10f,0);
                yAxis.addLimitLine(b1);
                b1 = new LimitLine(6.15f,context.getString(R.string.mtn_graph_UV_yuksek));
                b1.setLineColor(Color.TRANSPARENT);
                b1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                b1.setTextSize(8f);
                b1.setTextColor(context.getResources().getColor(R.color.acik2_gri));
                yAxis.addLimitLine(b1);
                b1 = new LimitLine(8f);
                b1.setLineWidth(0.5f);
                b1.setLineColor(context.getResources().getColor(R.color.orange)); // orange
                b1.enableDashedLine(15f,10f,0);
                yAxis.addLimitLine(b1);
                b1 = new LimitLine(8.15f,context.getString(R.string.mtn_graph_UV_cok_yuksek));
                b1.setLineColor(Color.TRANSPARENT);
                b1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                b1.setTextSize(8f);
                b1.setTextColor(context.getResources().getColor(R.color.acik2_gri));
                yAxis.addLimitLine(b1);
                b1 = new LimitLine(11f);
                b1.setLineWidth(0.5f);
                b1.setLineColor(context.getResources().getColor(R.color.acik2_kirmizi));
                b1.enableDashedLine(15f,10f,0);
                yAxis.addLimitLine(b1);
                b1 = new LimitLine(11.15f,context.getString(R.string.mtn_graph_UV_tehlikeli));
                b1.setLineColor(Color.TRANSPARENT);
                b1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                b1.setTextSize(8f);
                b1.setTextColor(context.getResources().getColor(R.color.acik2_gri));
                yAxis.addLimitLine(b1);

                LineDataSet lineDataSet = new LineDataSet(uvEntries,null);
                lineDataSet.setDrawIcons(false);
                lineDataSet.setLabel(context.getString(R.string.mtn_main_graph_param_names_uvindex));
                lineDataSet.setDrawValues(false);
                lineDataSet.setLineWidth(1.7f);
                lineDataSet.setFormSize(1f);
                lineDataSet.setCubicIntensity(0.2f);
                lineDataSet.setDrawCircles(false);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet.setHighlightLineWidth(1.2f);
                lineDataSet.setHighLightColor(context.getResources().getColor(R.color.uygulama_yesil));
                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                lineDataSet.setColor(context.getResources().getColor(R.color.orange));
                ArrayList<ILineDataSet> lineSets1 = new ArrayList<>();
                lineSets1.add(lineDataSet);
                LineData lineData = new LineData(lineSets1);

                CombinedData chartData = new CombinedData();
                chartData.setData(lineData);
                this.chartData = chartData;
                return true;
            }
            return false;
        }
    }

    /*----------Marker View-----------*/
    public class GraphMarkerView extends MarkerView
    {
        /**
         * Tooltip drawn at a highlighted entry. refreshContent sets the text for the graphType and
         * data set index and stores that index. getOffset then reads the stored index to choose
         * the position, so it depends on refreshContent having run for the same highlight first.
         */
        private TextView textView;
        /**
         * Written by refreshContent and read by getOffset, so the offset follows the most recently
         * refreshed highlight.
         */
        private int index;
        private String graphType;
        DecimalFormat decimalFormat;

        public GraphMarkerView(Context context, int layoutResource, String graphType) {
            super(context, layoutResource);
            this.graphType = graphType;
            textView = findViewById(R.id.tvContent);
            // At most three decimals and no trailing zeros: 1013.0 prints 1013 and 29.9213 prints
            // 29.921.
            decimalFormat = new DecimalFormat("#####.###");

        }

        // this function is for changing the content of the TextView whenever the MarkerView is refreshed.
        @Override
        public void refreshContent(Entry entry, Highlight highlight)
        {
            // index is highlight.getDataSetIndex(). The wind, precipitation and humidity text depend on it.
            index = highlight.getDataSetIndex();
            String t0;
            // Temperature skips every branch to the final else, which shows the truncated value
            // with a degree sign, so 21.8 shows 21°.
            if(!graphType.equals("graf_sicaklik"))
            {
                if(graphType.equals("graf_ruzgar"))
                {
                    // Speed entries show their direction data, then a space and the truncated
                    // speed. Gust entries have no data and show the number alone.
                    if(entry.getData() != null) t0 = entry.getData().toString();
                    else t0 = null;
                    String txtTemp = "";
                    if(t0 != null) txtTemp = t0 + " ";
                    txtTemp += (int)entry.getY();
                    textView.setText(txtTemp);
                }
                else
                {
                    if (graphType.equals("graf_yagis") )
                    {
                        // Only data set 0 updates the text. Other sets, or data that does not
                        // parse as an integer, leave the previous text in place.
                        if (index == 0 && entry.getData() != null)
                        {
                            try {
                                textView.setText(Integer.parseInt(entry.getData().toString()) + "%");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        if(graphType.equals("graf_nem"))
                        {
                            // Index 0 is humidity, shown as a truncated percentage. Index 1 is the
                            // temperature line, whose int array prints as temperature then dew
                            // point, or the value alone when no data is attached. Index 2, dew
                            // point, has no branch and keeps the previous text.
                            if(index == 0) textView.setText((int)entry.getY()+"%");
                            else if(index == 1)
                            {
                                String t1;
                                t0 = null;
                                if(entry.getData() != null)
                                {
                                    int[] data_t = (int[])entry.getData();
                                    if(data_t.length > 1)
                                    {
                                        t0 = data_t[0]+"°";
                                        t1 = data_t[1]+"°";
                                    } else {t1 = null;}
                                }
                                else {t1 = (int) entry.getY() + "°";}
                                if(t0 != null) t1 = t0 + " " + t1;
                                textView.setText(t1);

                            }

                        }
                        else
                        {
                            if(graphType.equals("graf_basinc"))
                            {
                               // Pressure keeps its decimals through decimalFormat, because
                               // converted units can be fractional.
                               textView.setText("" + decimalFormat.format(entry.getY()));
                            }
                            else
                            {
                                if(graphType.equals("graf_uvindex"))
                                {
                                    // UV is truncated to a whole number, so 6.8 shows 6.
                                    textView.setText(""+(int)entry.getY());
                                }
                                else
                                {
                                    if(graphType.equals("graf_gorus"))
                                    {
                                        // Visibility is truncated and followed by the same unit
                                        // label as the data set.
                                        textView.setText(""+ (int)entry.getY() + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.gorus,context));
                                    }
                                    else
                                    {
                                        if(graphType.equals("graf_kapalilik"))
                                        {
                                            textView.setText(""+ (int)entry.getY() + "%");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else textView.setText((int)entry.getY()+"°");

            // The superclass call lays the marker out again with the new text, which getOffset's
            // measured width depends on.
            super.refreshContent(entry, highlight);
        }

        /**
         * Places the box left of the point for data set 0 and, for set 1, offset by the width
         * difference plus 15, usually to the right. Any other index is drawn with no offset.
         */
        @Override
        public MPPointF getOffset()
        {
            float extra = 15f;
            float textSize = textView.getMeasuredWidth();
            // Before the text view has been measured its width is 0, so the whole marker's width
            // is used instead.
            if(textSize==0) textSize = getWidth();
            // Example: text width 60 and marker width 80 give side −75 and up −5. For wind they
            // become −85 and 5.
            float side = -textSize-extra;
            float up = -getWidth() + textSize+extra;
            float top = 0;
            if(graphType.equals("graf_ruzgar"))
            {
                side -=10;
                up +=10;
            }
            else if(graphType.equals("graf_yagis"))
            {
                // Precipitation markers are raised by 20 pixels for both data sets.
                top = -20f;
            }
            // Only sets 0 and 1 get the two horizontal offsets. Index 2 and any higher index fall
            // through to a zero offset.
            if(index == 0) return new MPPointF(side,top);
            else if(index == 1) return new MPPointF(up,top);
            else if(index == 2)
            {
                return new MPPointF(0,0);
            }
            return new MPPointF(0,0);
        }
    }
}
