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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.CombinedChart;

import app.weather.WeatherData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Hourly forecast screen: a list of hourly rows and a chart built from the same forecasts, kept in
 * step both ways. Scrolling the list moves the chart, and tapping a chart value selects a list
 * row. Chart x positions and list rows share the forecast index i used by every build method.
 */
public class HourlyForecastFragment extends androidx.fragment.app.e_2

{
    Context context;
    Activity activity;
    ListView listView;
    View rootView;
    SharedPreferences prefs;
    List<WeatherData> forecasts;
    GraphSelectorAdapter adapter;
    MainActivity mainActivity;
    CombinedChart chart;
    LinearLayout chartContainer;
    SwipeRefreshLayout swipeRefresh;

    /**
     * False for exactly one onScroll callback, the one after a chart tap has moved the list.
     */
    boolean syncScroll = true;
    /**
     * Zoom handed to the chart after each rebuild. zoomLevel is loaded from and saved to
     * HOURLY_GRAPH_SETTINGS.
     */
    float defaultZoom = 2.5f;
    float zoomLevel = 2.5f;

    private void setupParamList()
    {
        RecyclerView mRecyclerView;
        GridLayoutManager mLayoutManager;
        // Eight parameter names in four columns give two rows.
        mLayoutManager = new GridLayoutManager(context,4,GridLayoutManager.VERTICAL,false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.st_grafik_secim_RecyclerView);
        mRecyclerView.setOnTouchListener(touchListener);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ArrayList<String> paramText = new ArrayList<>();
        // context falls back to v1() when m0 has not set it. Without any context the grid gets an
        // empty list.
        if(context == null) context = v1();
        if(context != null )
        {
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_prep));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_temp));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_wind));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_humidity));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_uvindex));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_pressure));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_visibility));
            paramText.add(context.getResources().getString(R.string.mtn_main_graph_param_names_coverage));
        }

        // This GraphLoadTask(null) is only constructed here, never executed. Constructing it sets
        // the fragment's graphType to "graf_yagis", which ForecastLoadTask then uses when it
        // builds its own task.
        adapter = new GraphSelectorAdapter(paramText,context, new GraphLoadTask(null));
        mRecyclerView.setAdapter(adapter);
    }

    private class ForecastLoadTask extends AsyncTask<Void, Void, Void>
    {


        /**
         * Built off the UI thread and attached to the list in onPostExecute.
         */
        HourlyForecastAdapter adapter = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs on a background thread. forecasts is replaced here, and GraphLoadTask and
            // scrollToHour read it afterwards.
            if(context != null)
            {
                forecasts = WeatherDataClient.getHourlyForecasts(context);
                if(forecasts != null && forecasts.size()>0)
                {
                    // adapter stays null when the forecast list is null or empty or when activity
                    // is null. onPostExecute then leaves the list without an adapter.
                    if(activity != null) adapter = new HourlyForecastAdapter(activity, forecasts, context);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // If i0() is true or b0() is false, nothing is updated, neither the chart nor the
            // list.
            if(i0()) return;
            if(!b0()) return;
            // Rebuilds the chart with the last chosen graph key, so the new forecasts replace the
            // old series.
            GraphLoadTask task = new GraphLoadTask(graphType);
            task.execute();
            if(adapter != null) adapter.notifyDataSetChanged();
            if(listView != null)
            {

                // Setting null first makes the list drop its old rows before the new adapter is
                // attached. With no adapter built, the list keeps none.
                listView.setAdapter(null);
                if(adapter != null)
                    listView.setAdapter(adapter);

            }



        }
    }

    /*-----------------------------Swipe Refresh Yapıyor-------------------------*/
    private void refreshForecast()
    {
        if(mainActivity != null)
        {
            mainActivity.refreshCurrentWeather();
            // The spinner is stopped as soon as refreshCurrentWeather returns.
            swipeRefresh.setRefreshing(false);
        }

    }

    // Disables paging while the user drags inside the fragment
    View.OnTouchListener touchListener = new View.OnTouchListener() {@Override
    public boolean onTouch(View v, MotionEvent me)
    {
        switch (me.getAction())
        {
            // Paging stays disabled from the first move until the finger lifts or the gesture is
            // cancelled.
            case MotionEvent.ACTION_MOVE:
                if(mainActivity!=null) mainActivity.setPagingEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(mainActivity!=null) mainActivity.setPagingEnabled(true);
                break;
        }
        // Returning false leaves the event unconsumed, so list, grid and chart touches still reach
        // their own handling. This listener only toggles paging.
        return false;
    }
};

    /**
     * Selects the list row at hour 0 of the day scrollTo days after the first forecast, and passes
     * the same row to chart.T. Any exception, including a failed cast to MainActivity, is printed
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
                        // With the first forecast at hour 15, scrollTo 1 gives row 24 - 15 = 9 and
                        // scrollTo 2 gives row 33. A scrollTo of zero or below keeps row 0.
                        position = scrollTo * 24 - startHour;
                    }
                }
            }
            // A position at or past the end of the list does nothing: no page change and no
            // selection.
            if(listView.getCount() > position)
            {
                if (activity != null) ((MainActivity) activity).setPage(2);
                listView.setSelection(position);
                if(chart != null)
                    try {
                        chart.T(position);
                    }catch (Exception ex){ex.printStackTrace();}

            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public void loadGraph()
    {
        // The forecast load, and the chart rebuild that follows it, start only when b0() is true.
        if(b0())
        {
            ForecastLoadTask loadTask = new ForecastLoadTask();
            loadTask.execute();
        }
    }

    @Override
    public void m0(Bundle savedInstanceState) {
        super.m0(savedInstanceState);
        // Resolves activity and context, then starts the forecast load. Chart colours and the
        // saved zoom are applied only if chart already exists, since chart is assigned in w0.
        activity = u1();
        if(context == null) context = v1();
        if(activity != null)
        {
            mainActivity = (MainActivity) activity;
        }
        if(chart != null)
        {
            chart.getLegend().h(context.getResources().getColor(R.color.acik2_gri));
            chart.getAxisLeft().h(context.getResources().getColor(R.color.acik2_gri));
            chart.getAxisRight().h(context.getResources().getColor(R.color.acik2_gri));
            chart.getXAxis().h(context.getResources().getColor(R.color.acik2_gri));
            chart.setNoDataTextColor(context.getResources().getColor(R.color.acik_gri));
            prefs = context.getSharedPreferences("HOURLY_GRAPH_SETTINGS",Context.MODE_PRIVATE);
            // Same key the gesture listener writes. defaultZoom applies until a zoom gesture has
            // been saved.
            zoomLevel = prefs.getFloat("HOURLY_GRAPH_ZOOM_LEVEL_STATE",defaultZoom);
        }

        loadGraph();
    }

    @Override
    public View w0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.saatlik_tahmin_fragment,container,false);

        /*-----------------Grafiği bul---------------*/
        chart = rootView.findViewById(R.id.hourly_chart);

        listView = rootView.findViewById(R.id.st_tahmin_liste);
        // setupParamList looks up views in rootView, so it must run after inflation.
        setupParamList();

        /*-------------------Grafik kapları bul--------------*/
        chartContainer = rootView.findViewById(R.id.hourly_chart_linear);

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[] {
                0xbf000000,
                0xa61c1c1c,

        });
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setCornerRadius(15f);
        chartContainer.setBackground(gradient);

        chart.setDrawGridBackground(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisRight().L(false);
        chart.getAxisRight().M(false);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setHighlightPerDragEnabled(false);
        chart.getAxisLeft().L(false);
        chart.setDescription(null);
        chart.setDrawBorders(false);
        chart.getXAxis().L(false);
        chart.getXAxis().M(false);
        // Only x scaling stays enabled, and the gesture listener saves only X_ZOOM gestures.
        chart.setScaleYEnabled(false);
        chart.getAxisLeft().M(false);
        chart.getXAxis().P(3f);

        chartContainer.setOnTouchListener(touchListener);

        /*-----------------Chart touch event-----------------*/
        chart.setOnTouchListener(touchListener);

        /*-----------------Holding Finger on chart event-----------------*/
        chart.setOnChartGestureListener(new t3.c_2()  {
            float zoom = defaultZoom;
            @Override
            public void a(MotionEvent me, float scaleX, float scaleY)
            {
                zoom  = chart.getViewPortHandler().r();
            }

            @Override
            public void b(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY)
            {

            }

            @Override
            public void c(MotionEvent me) {

            }

            @Override
            public void d(MotionEvent me) {

            }

            @Override
            public void e(MotionEvent me) {

            }

            @Override
            public void f(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void g(MotionEvent me, t3.b_2.a_2 lastPerformedGesture)
            {
                // zoom holds the last value read in a(). It is copied to zoomLevel and saved only
                // when the gesture ends as X_ZOOM, so other gestures leave the saved zoom
                // unchanged. prefs is assigned in m0, and only when chart was non-null at that
                // point.
                if(lastPerformedGesture.name().equals("X_ZOOM"))
                {
                    zoomLevel = zoom;
                    // This key must match the one read in m0.
                    prefs.edit().putFloat("HOURLY_GRAPH_ZOOM_LEVEL_STATE",zoomLevel).apply();
                }
            }

            @Override
            public void h(MotionEvent me, t3.b_2.a_2 lastPerformedGesture) {

            }
        });

        chart.setOnChartValueSelectedListener(new t3.d_2() {
            @Override
            public void a(n3.m_2 e, p3.d_2 h)
            {
                if(listView != null)
                {
                    // Selection is skipped while the adapter has no rows.
                    if(!listView.getAdapter().isEmpty())
                    {
                        // Cleared before setSelection so that the onScroll callback this selection
                        // triggers returns at once. Without it, that callback would pass the
                        // list's first visible row back to the chart. onScroll sets the flag back
                        // to true.
                        syncScroll = false;
                        // e.f() is truncated to a row index. Every build method passes the
                        // forecast index as the first n3.m_2 argument, so chart values and list
                        // rows line up.
                        listView.setSelection((int)e.f());
                    }
                }

                List<p3.d_2> highlights = new ArrayList<>();
                p3.d_2 high1 = new p3.d_2(e.f(),0,0);
                high1.l(0);
                highlights.add(high1);
                if(chart.getData() != null)
                {
                    n3.k_2 data = chart.getData();
                    // The second p3.d_2, with 1 as its second argument, is added only when
                    // data.i() has more than one element. Otherwise only the first is passed to q.
                    // The same rule applies in onScroll and onPostExecute.
                    if (data.i() != null && data.i().size() > 1) {
                        p3.d_2 high2 = new p3.d_2(e.f(), 1, 0);
                        high2.l(0);
                        highlights.add(high2);
                    }
                }

                chart.q(highlights.toArray(new p3.d_2[0]));
            }

            @Override
            public void b() {
            }
        });


        /*-----------------Swipe Refresh-----------------*/
        swipeRefresh = rootView.findViewById(R.id.swipe_saatlik_guncelle);
        swipeRefresh.setOnRefreshListener(this::refreshForecast);

        /*-----------------Listview kaydırma söz konusuysa chart kaydır-----------------*/
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            int lastFirstVisible = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // A false flag marks a scroll caused by a chart tap. It is used up once and reset
                // here, so the next real scroll syncs again.
                if(!syncScroll)
                {
                    syncScroll=true;
                    return;
                }
                /*-------------------Grafiği kaydır------------------*/
                if(lastFirstVisible != firstVisibleItem)
                {

                    lastFirstVisible = firstVisibleItem;
                    if(chart != null && chart.isShown() && chart.getXAxis() != null)
                    {
                        // The argument is the first visible row minus half the visible x range:
                        // row 10 with a range of 6 gives 7.
                        chart.T(firstVisibleItem-chart.getVisibleXRange()/2);

                        List<p3.d_2> highlights = new ArrayList<>();
                        p3.d_2 high1 = new p3.d_2(firstVisibleItem,0,0);
                        high1.l(0);
                        highlights.add(high1);
                        if(chart.getData() != null)
                        {
                            n3.k_2 data = chart.getData();
                            if (data.i() != null && data.i().size() > 1) {
                                p3.d_2 high2 = new p3.d_2(firstVisibleItem, 1, 0);
                                high2.l(0);
                                highlights.add(high2);
                            }
                        }

                        chart.q(highlights.toArray(new p3.d_2[0]));

                    }

                }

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
    private static class HourLabelFormatter extends o3.e_2
    {
        ArrayList<String> labels;

        public HourLabelFormatter(ArrayList<String> hourLabels)
        {
            labels = hourLabels;
        }

        @Override
        public String a(float value, m3.a_2 axis)
        {
            return super.a(value, axis);
        }

        @Override
        public String d(float value) {
            // Values outside 0 to size - 1 give an empty label. Inside that range the value is
            // truncated, so 3.7 shows labels.get(3).
            if (labels != null && value >= 0 && value < labels.size())
            {
                String ret = labels.get((int) value);

                return ret;
            } else {
                return "";
            }
        }
    }

    /**
     * Graph key written by the most recently built GraphLoadTask, used when forecasts reload.
     */
    String graphType = null;
    public class GraphLoadTask extends AsyncTask<Void, Boolean, Boolean> {

        String graphType;
        n3.k_2 chartData;

        /**
         * Building a task changes the fragment. A null or empty argument writes the default
         * "graf_yagis" to the fragment's graphType, and any other value is written as given. So
         * the most recently built task decides which graph a forecast reload shows.
         */
        public GraphLoadTask(String graphType)
        {
            this.graphType = graphType;
            if(graphType == null || graphType.isEmpty()) graphType="graf_yagis";
            HourlyForecastFragment.this.graphType = graphType;
        }

        /**
         * An AsyncTask instance can be executed only once, so each run needs a new task. Building
         * it through the constructor also updates the fragment's graphType.
         */
        public GraphLoadTask copy(String newGraphType)
        {
            return new GraphLoadTask(newGraphType);
        }

        /**
         * Runs on the UI thread before doInBackground. The selector highlight and the loading text
         * therefore appear before the build methods start.
         */
        @Override
        protected void onPreExecute() {
            if(adapter != null)
            {
                adapter.selectGraph(graphType);
            }
            if(chart != null)
            {
                chart.setMarker(null);
                chart.getXAxis().H();
                chart.getXAxis().I();
                chart.getAxisRight().H();
                chart.getAxisRight().I();
                chart.getAxisLeft().I();
                chart.getAxisLeft().H();
                chart.getXAxis().G();
                chart.getAxisRight().G();
                chart.getAxisLeft().G();

                if (chart.getData() != null)
                {
                    chart.getData().f();
                    chart.i();

                }
                // Shown while the old data is cleared. onPostExecute replaces it with the no-data
                // text once a build has succeeded.
                chart.setNoDataText(context.getString(R.string.mtn_grafik_saatlik_loading));
                chart.h();
                if (chartData != null) chartData.f();
                chart.w();

                chart.invalidate();
                chartContainer.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            // These keys must match the ones tested in onPostExecute, GraphMarkerView and the
            // selector adapter. An unknown key returns false, which hides chartContainer.
            // graphType must be non-null here, since a switch on a null String throws
            // NullPointerException.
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
            if(result && chartData != null && chart != null)
            {

                // Only the humidity graph passes true to getAxisRight().g().
                if(graphType.equals("graf_nem"))
                {
                    chart.getAxisRight().g(true);
                }else
                {
                    chart.getAxisRight().g(false);
                }
                chart.setData(null);
                chart.setData(chartData);
                GraphMarkerView markerView = new GraphMarkerView(context, R.layout.custom_mpchart_marker_view_layout,graphType);
                chart.setMarker(markerView);
                chart.setNoDataText(context.getString(R.string.mtn_grafik_saatlik_nodata));
                float max = chart.getYMax();
                float min = chart.getYMin();
                // diff drives the bounds below. With min 10 and max 20, diff is 10, so the first K
                // call gets 8 and the general case passes 22.5 to J. Flat data gives diff 0: K
                // gets 0 and diff becomes 4, so a flat series at 15 passes 16 to J.
                float diff = (max-min);
                if(diff==0)
                {
                    chart.getAxisLeft().K(0);
                    diff = 4f;
                }else
                {
                    chart.getAxisLeft().K(min-(diff/5f));
                }
                if(!graphType.equals("graf_yagis"))
                {
                    if(graphType.equals("graf_uvindex"))
                    {
                        // Below a max of 12 the UV value passed to J is fixed at 14, above the
                        // highest reference label added in buildUvIndexData at 11.15. From 12 up
                        // it is max + 2.
                        if(max < 12)
                        {
                            chart.getAxisLeft().J(14);
                        }
                        else
                        {
                            chart.getAxisLeft().J(max + (float)2);
                        }
                        chart.getAxisLeft().K(0);
                    }
                    else
                    {
                        // Humidity whose max is 100 or more skips this branch and falls through to
                        // the general max + diff / 4 case.
                        if(graphType.equals("graf_nem") && max < 100)
                        { chart.getAxisLeft().J(100); }
                        else
                        {
                            if(graphType.equals("graf_gorus"))
                            {
                                chart.getAxisLeft().K(0);
                                chart.getAxisLeft().J(max + diff / 2);
                            }
                            else
                            {
                                // Cloud cover is multiplied by 100 in buildCloudCoverData, which
                                // matches the fixed 0 and 100 used here.
                                if (graphType.equals("graf_kapalilik")) {
                                    chart.getAxisLeft().K(0);
                                    chart.getAxisLeft().J(100);
                                } else {
                                    chart.getAxisLeft().J(max + diff / 4);
                                }
                            }
                        }
                    }

                }else
                {
                    chart.getAxisLeft().K(0);

                }

                // Repeats the onScroll alignment for the new data. A graph switch therefore starts
                // at the list's current first visible row, not at row 0.
                int firstVisibleItemP = listView.getFirstVisiblePosition();
                if(firstVisibleItemP>=0 && chart != null && chart.isShown() && chart.getXAxis() != null)
                {
                    chart.T(firstVisibleItemP-chart.getVisibleXRange()/2);

                    List<p3.d_2> highlights = new ArrayList<>();
                    p3.d_2 high1 = new p3.d_2(firstVisibleItemP,0,0);
                    high1.l(0);
                    highlights.add(high1);
                    if(chart.getData() != null)
                    {
                        n3.k_2 data = chart.getData();
                        if (data.i() != null && data.i().size() > 1) {
                            p3.d_2 high2 = new p3.d_2(firstVisibleItemP, 1, 0);
                            high2.l(0);
                            highlights.add(high2);
                        }
                    }

                    chart.q(highlights.toArray(new p3.d_2[0]));
                }
                chart.E();
                chart.setMaxVisibleValueCount(999);
                // Stops zooming in once 6 x units are visible. Entries sit at whole-number x, one
                // per forecast, so that is six forecast rows.
                chart.setVisibleXRangeMinimum(6f);
                // Reapplies the stored zoomLevel on every rebuild. It is 2.5 unless a zoom gesture
                // has been saved.
                chart.W(zoomLevel,1,0,0);

                chart.invalidate();
            }
            else
            {
                // Reached when the build returned false, produced no data, or chart is null. The
                // chart area stays hidden until the next run's onPreExecute makes it visible
                // again.
                chartContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Rotates by angle degrees about the bitmap centre each time it is drawn. save and restore
         * keep the rotation from affecting later drawing on the same canvas.
         */
        Drawable rotatedDrawable(Bitmap bitmap, float angle)
        {
            BitmapDrawable d = new BitmapDrawable(context.getResources(),bitmap) {
                @Override
                public void draw(Canvas canvas) {
                    canvas.save();
                    canvas.rotate(angle, bitmap.getWidth()/2, bitmap.getHeight()/2);
                    super.draw(canvas);
                    canvas.restore();
                }
            };
            return d;
        }
        public boolean buildWindData()
        {

            if (forecasts != null && forecasts.size() > 0)
            {
                ArrayList<n3.m_2> windEntries = new ArrayList<>();
                ArrayList<n3.m_2> gcEntries = new ArrayList<>();
                ArrayList<String> hourLabels = new ArrayList<>();
                SimpleDateFormat sdfForecast;
                // A 24-hour device shows "15" for 15:00. Otherwise the label is "03 PM" under an
                // English locale.
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    sdfForecast = new SimpleDateFormat("HH", Locale.getDefault()); //24 saat mi
                }else {
                    sdfForecast = new SimpleDateFormat("hh aa", Locale.getDefault());
                }

                Bitmap arrow = BitmapFactory.decodeResource(context.getResources(),R.mipmap.graph_wind_direction);
                // One 14 dp bitmap is decoded and scaled once and shared by every arrow drawable.
                // Each drawable applies its own bearing when drawn.
                Bitmap arrows = Bitmap.createScaledBitmap(arrow, WeatherApp.dpToPx(14, context), WeatherApp.dpToPx(14, context), true);
                Drawable arrowM;

                int loopCount = forecasts.size();
                for (int i = 0; i < loopCount; i++)
                {
                    WeatherData forecast = forecasts.get(i);
                    double wind = forecast.getWindSpeed();
                    n3.m_2 windEntry;
                    // The bearing goes straight to Canvas.rotate, which takes degrees.
                    double rot = forecast.getWindBearing();
                    // every other entry carries a direction arrow
                    if(i%2==0)
                    {
                        arrowM = rotatedDrawable(arrows,(float)rot);
                        windEntry = new n3.m_2(i, (float) wind,arrowM,forecast.getWindDirection());
                    }else
                    {
                        windEntry = new n3.m_2(i, (float) wind,forecast.getWindDirection());
                    }
                    windEntries.add(windEntry);

                    float gust = (float) forecast.getWindGust();
                    gcEntries.add(new n3.m_2(i, gust));

                    // A forecast without a time zone adds no label, in this and every other build
                    // method. hourLabels lines up with forecast indexes only when every forecast
                    // has a zone.
                    if (forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        boolean timezoneFound = false;
                        // A zone id not listed in qa.f_2.i() falls back to qa.f_2.s.n().
                        if (qa.f_2.i().contains(forecast.getTimeZone()))
                        {
                            timezone = forecast.getTimeZone();
                            timezoneFound = true;
                        }
                        if (!timezoneFound)
                        {timezone = qa.f_2.s.n();}
                        qa.f_2 zone = qa.f_2.f(timezone);
                        TimeZone tz = zone.D();
                        sdfForecast.setTimeZone(tz);
                        // getTime() must hold a decimal long. Anything else makes parseLong throw
                        // NumberFormatException inside doInBackground.
                        String time = sdfForecast.format(WeatherApp.getDate(Long.parseLong(forecast.getTime()), forecast.getTimeZone()));
                        String gun_p = "";

                        // Row 0 and every hour-0 row get a day mark on the x axis and a "day
                        // dayName" label instead of the time. The mark text depends on the hour: 9
                        // gives the day and month name, 15 gives only the day number, 21 gives an
                        // empty string.
                        if (i == 0 || forecast.getHour() == 0)
                        {
                            WeatherData currentWeatherData = forecast;
                            if ((int) currentWeatherData.getHour() >= 12)
                            {
                                if ((int) currentWeatherData.getHour() < 20) gun_p = gun_p + currentWeatherData.getDay();
                            } else
                            {gun_p = currentWeatherData.getDay() + " " + currentWeatherData.getMonthName();}
                            final m3.g_2 ll = new m3.g_2((float) i, gun_p);
                            Resources res = context.getResources();
                            // Only the mark at index 0 uses transparan. Later day marks use
                            // acik_gri.
                            if (i == 0) { ll.s(context.getResources().getColor(R.color.transparan)); }
                            else{ll.s(res.getColor(R.color.acik_gri));}
                            ll.r(m3.g_2.a_2.RIGHT_TOP);
                            ll.i(9f);
                            ll.h(context.getResources().getColor(R.color.acik_gri));
                            ll.j(10f, 5f, 1f);
                            chart.getXAxis().j(ll);
                            hourLabels.add(((int) currentWeatherData.getDay()) + " " + currentWeatherData.getDayName());
                        } else
                        {
                            hourLabels.add(time);
                        }
                    }
                }

                if (hourLabels.size() > 0)
                {
                    chart.getXAxis().Q(new HourLabelFormatter(hourLabels));
                }

                n3.o_2 windSpeedData = new n3.o_2(windEntries, null);
                windSpeedData.p0(true);
                windSpeedData.s0(context.getString(R.string.mtn_ruzgar_hizi) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.ruzgar_hiz, context) + ")");
                windSpeedData.q0(false);
                windSpeedData.E0(1.7f);
                windSpeedData.r0(1f);
                windSpeedData.G0(0.2f);
                windSpeedData.H0(false);
                windSpeedData.J0(n3.o_2.a_2.CUBIC_BEZIER);
                windSpeedData.B0(1.2f);
                windSpeedData.z0(context.getResources().getColor(R.color.uygulama_yesil));
                windSpeedData.A0(false);
                windSpeedData.n0(context.getResources().getColor(R.color.grafikMavi));
                ArrayList<r3.e_2> lineSets1 = new ArrayList<>();
                lineSets1.add(windSpeedData);

                n3.n_2 windData = new n3.n_2(lineSets1);

                n3.o_2 windMaxSpeedData = new n3.o_2(gcEntries, null);
                windMaxSpeedData.p0(false);
                windMaxSpeedData.q0(false);
                windMaxSpeedData.E0(0.8f);
                windMaxSpeedData.s0(context.getString(R.string.mtn_ruzgar_maks) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.ruzgar_hiz, context) + ")");
                windMaxSpeedData.r0(1f);
                windMaxSpeedData.G0(0.2f);
                windMaxSpeedData.H0(false);
                windMaxSpeedData.J0(n3.o_2.a_2.CUBIC_BEZIER);
                windMaxSpeedData.B0(1.2f);
                windMaxSpeedData.A0(false);
                windMaxSpeedData.z0(context.getResources().getColor(R.color.uygulama_yesil));
                windMaxSpeedData.n0(context.getResources().getColor(R.color.grafikAcikMavi));

                windData.a(windMaxSpeedData);

                n3.k_2 chartData = new n3.k_2();
                chartData.D(windData);
                this.chartData = chartData;
                return true;
            } else
            {return false;}
        }

        public boolean buildHumidityData()
        {
            if (forecasts != null && forecasts.size() > 0)
            {
                ArrayList<n3.m_2> humidityEntries = new ArrayList<>();
                ArrayList<n3.m_2> dewPointEntries = new ArrayList<>();
                ArrayList<n3.m_2> barDataEntries = new ArrayList<>();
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
                    n3.m_2 humidityKey = new n3.m_2((float) i, (float) forecast.getHumidity());
                    humidityEntries.add(humidityKey);
                    dewPointEntries.add(new n3.m_2((float) i, forecast.getDewPoint()));
                    // This entry carries an int[] holding temperature then dew point. The graf_nem
                    // marker casts it at index 1 and shows both values, so the order and the
                    // two-element length must be kept.
                    barDataEntries.add(new n3.m_2((float) i, (float) forecast.getTemperature(), new int[]{forecast.getTemperature(), forecast.getDewPoint()}));
                    if (forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        boolean timezoneFound = false;
                        if (qa.f_2.i().contains(forecast.getTimeZone()))
                        {
                            timezone = forecast.getTimeZone();
                            timezoneFound = true;
                        }
                        if (!timezoneFound) timezone = qa.f_2.s.n();
                        qa.f_2 zone = qa.f_2.f(timezone);
                        TimeZone tz = zone.D();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDate(Long.parseLong(forecast.getTime()), forecast.getTimeZone()));
                        String gun_p = "";
                        if (i == 0 || forecast.getHour() == 0)
                        {
                            WeatherData currentWeatherData = forecast;
                            if ((int) currentWeatherData.getHour() >= 12) {
                                if ((int) currentWeatherData.getHour() < 20) gun_p = gun_p + currentWeatherData.getDay();
                            } else
                            {
                                gun_p = currentWeatherData.getDay() + " " + currentWeatherData.getMonthName();
                            }

                            m3.g_2 ll = new m3.g_2((float) i, gun_p);
                            Resources res = context.getResources();
                            if (i == 0)
                            {
                                ll.s(res.getColor(R.color.transparan));
                            } else{ll.s(res.getColor(R.color.acik_gri));}
                            ll.r(m3.g_2.a_2.RIGHT_TOP);
                            ll.i(9f);
                            ll.h(context.getResources().getColor(R.color.acik_gri));
                            ll.j(10f, 5f, 1f);
                            chart.getXAxis().j(ll);
                            hourLabels.add(((int) currentWeatherData.getDay()) + " " + currentWeatherData.getDayName());

                        } else
                        { hourLabels.add(time); }

                    }
                }

                if (hourLabels.size() > 0) { chart.getXAxis().Q(new HourLabelFormatter(hourLabels)); }

                n3.o_2 humidityData = new n3.o_2(humidityEntries, null);
                humidityData.p0(false);
                humidityData.s0(context.getString(R.string.mtn_main_graph_param_names_humidity) + " (%)");
                humidityData.q0(false);
                humidityData.E0(1.7f);
                humidityData.r0(1f);
                humidityData.G0(0.2f);
                humidityData.C0(true);
                humidityData.D0(context.getResources().getColor(R.color.grafikMavi));
                humidityData.H0(false);
                humidityData.J0(n3.o_2.a_2.CUBIC_BEZIER);
                humidityData.B0(1.2f);
                humidityData.z0(context.getResources().getColor(R.color.uygulama_yesil));
                humidityData.A0(false);
                humidityData.n0(context.getResources().getColor(R.color.grafikMavi));


                ArrayList<r3.e_2> lineSets = new ArrayList<>();
                lineSets.add(humidityData);

                // Added to lineSets after humidity and before dew point.
                n3.o_2 tempData = new n3.o_2(barDataEntries, null);
                tempData.p0(false);
                tempData.q0(false);
                tempData.E0(1.7f);
                tempData.s0(context.getString(R.string.mtn_sicaklik) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context) + ")");
                tempData.r0(1f);
                tempData.G0(0.2f);
                tempData.H0(false);
                tempData.J0(n3.o_2.a_2.CUBIC_BEZIER);
                tempData.A0(false);
                tempData.B0(1.2f);
                tempData.z0(context.getResources().getColor(R.color.uygulama_yesil));
                tempData.n0(Color.parseColor("#a1a1a1"));
                tempData.F0(5f,15f, 5f);
                lineSets.add(tempData);

                n3.o_2 dpData = new n3.o_2(dewPointEntries, null);
                dpData.p0(false);
                dpData.q0(false);
                dpData.E0(1.5f);
                dpData.s0(context.getString(R.string.mtn_dew_point) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context) + ")");
                dpData.r0(1f);
                dpData.G0(0.2f);
                dpData.H0(false);
                dpData.J0(n3.o_2.a_2.CUBIC_BEZIER);
                dpData.A0(false);
                dpData.B0(1.2f);
                dpData.z0(context.getResources().getColor(R.color.uygulama_yesil));
                dpData.n0(Color.parseColor("#f1f1f1"));
                lineSets.add(dpData);

                n3.n_2 lineData = new n3.n_2(lineSets);
                n3.k_2 chartData = new n3.k_2();
                chartData.D(lineData);
                this.chartData = chartData;
                return true;
            }
            return false;
        }


        public boolean buildTemperatureData()
        {
            if (forecasts != null && forecasts.size() > 0)
            {
                ArrayList<n3.m_2> temperatureEntries = new ArrayList<>();
                ArrayList<n3.m_2> apparentTemperatureEntries = new ArrayList<>();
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
                    temperatureEntries.add(new n3.m_2((float) i, (float) forecast.getTemperature()));
                    apparentTemperatureEntries.add(new n3.m_2((float) i, (float) forecast.getApparentTemperature()));
                    if (forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        boolean timezoneFound = false;
                        if (qa.f_2.i().contains(forecast.getTimeZone()))
                        {
                            timezone = forecast.getTimeZone();
                            timezoneFound = true;
                        }
                        if (!timezoneFound)
                        {
                            timezone = qa.f_2.s.n();
                        }
                        qa.f_2 zone = qa.f_2.f(timezone);
                        TimeZone tz = zone.D();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDate(Long.parseLong(forecast.getTime()), forecast.getTimeZone()));
                        String gun_p = "";

                        if (i == 0 || forecast.getHour() == 0)
                        {
                            WeatherData currentWeatherData = forecast;
                            if ((int) currentWeatherData.getHour() >= 12)
                            {
                                if ((int) currentWeatherData.getHour() < 20) gun_p = gun_p + currentWeatherData.getDay();
                            } else
                            {
                                gun_p = currentWeatherData.getDay() + " " + currentWeatherData.getMonthName();
                            }

                            m3.g_2 ll = new m3.g_2((float) i, gun_p);
                            Resources res = context.getResources();
                            if (i == 0)
                            {
                                ll.s(res.getColor(R.color.transparan));
                            } else
                            {
                                ll.s(res.getColor(R.color.acik_gri));
                            }
                            ll.r(m3.g_2.a_2.RIGHT_TOP);
                            ll.i(9f);
                            ll.h(context.getResources().getColor(R.color.acik_gri));
                            ll.j(10f, 5f, 1f);
                            chart.getXAxis().j(ll);
                            hourLabels.add(((int) currentWeatherData.getDay()) + " " + currentWeatherData.getDayName());
                        }
                        else
                        {
                            hourLabels.add(time);
                        }
                    }


                }

                if (hourLabels.size() > 0)
                {
                    chart.getXAxis().Q(new HourLabelFormatter(hourLabels));
                }

                n3.o_2 temperatureData = new n3.o_2(temperatureEntries, null);
                temperatureData.p0(false);
                temperatureData.s0(context.getString(R.string.mtn_sicaklik) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context) + ")");
                temperatureData.q0(false);
                temperatureData.E0(1.7f);
                temperatureData.r0(1f);
                temperatureData.G0(0.2f);
                temperatureData.H0(false);
                temperatureData.J0(n3.o_2.a_2.CUBIC_BEZIER);
                temperatureData.B0(1.2f);
                temperatureData.z0(context.getResources().getColor(R.color.uygulama_yesil));
                temperatureData.A0(false);
                temperatureData.n0(context.getResources().getColor(R.color.grafikMavi));
                ArrayList<r3.e_2> lineSets = new ArrayList<>();
                lineSets.add(temperatureData);
                n3.n_2 lineData = new n3.n_2(lineSets);
                n3.o_2 feelsLikeData = new n3.o_2(apparentTemperatureEntries, null);
                feelsLikeData.p0(false);
                feelsLikeData.q0(false);
                feelsLikeData.E0(1.5f);
                feelsLikeData.s0(context.getString(R.string.mtn_hissedilen_sicaklik) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context) + ")");
                feelsLikeData.r0(1f);
                feelsLikeData.G0(0.2f);
                feelsLikeData.H0(false);
                feelsLikeData.J0(n3.o_2.a_2.CUBIC_BEZIER);
                feelsLikeData.A0(false);
                feelsLikeData.B0(1.2f);
                feelsLikeData.z0(context.getResources().getColor(R.color.uygulama_yesil));
                feelsLikeData.n0(context.getResources().getColor(R.color.grafikAcikMavi));
                feelsLikeData.F0(5f,10f, 1f);
                lineData.a(feelsLikeData);
                m3.a_2 axisLeft = chart.getAxisLeft();
                m3.g_2 ll;
                // freezing point line in the user's temperature unit
                if (WeatherApp.getTemperatureUnit(context) == 1) {
                    ll = new m3.g_2(0f, "0 " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context));
                } else {
                    ll = new m3.g_2(32f, "32 " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context));
                }
                ll.s(Color.argb(235,200,200,200));
                ll.r(m3.g_2.a_2.RIGHT_TOP);
                ll.i(7f);
                ll.h(context.getResources().getColor(R.color.acik_gri));
                axisLeft.j(ll);

                n3.k_2 chartData = new n3.k_2();
                chartData.D(lineData);
                this.chartData = chartData;
                return true;
            }
            return false;
        }


        public boolean buildCloudCoverData()
        {
            if (forecasts != null && forecasts.size() > 0)
            {
                ArrayList<n3.m_2> cloudCoverEntries = new ArrayList<>();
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
                    // Scaled by 100, so 0.35 plots as 35. onPostExecute fixes this graph's range
                    // at 0 and 100.
                    cloudCoverEntries.add(new n3.m_2((float) i, (forecast.getCloudCover() * 100f)));
                    if (forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        boolean timezoneFound = false;
                        if (qa.f_2.i().contains(forecast.getTimeZone()))
                        {
                            timezone = forecast.getTimeZone();
                            timezoneFound = true;
                        }
                        if (!timezoneFound)
                        {timezone = qa.f_2.s.n();}
                        qa.f_2 zone = qa.f_2.f(timezone);
                        TimeZone tz = zone.D();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDate(Long.parseLong(forecast.getTime()), forecast.getTimeZone()));
                        String gun_p = "";

                        if (i == 0 || forecast.getHour() == 0)
                        {
                            WeatherData currentWeatherData = forecast;
                            if ((int) currentWeatherData.getHour() >= 12)
                            {
                                if ((int) currentWeatherData.getHour() < 20) gun_p = gun_p + currentWeatherData.getDay();
                            } else
                            {gun_p = currentWeatherData.getDay() + " " + currentWeatherData.getMonthName();}

                            m3.g_2 ll = new m3.g_2((float) i, gun_p);
                            Resources res = context.getResources();
                            if (i == 0) { ll.s(res.getColor(R.color.transparan));}
                            else
                            {ll.s(res.getColor(R.color.acik_gri));}
                            ll.r(m3.g_2.a_2.RIGHT_TOP);
                            ll.i(9f);
                            ll.h(context.getResources().getColor(R.color.acik_gri));
                            ll.j(10f, 5f, 1f);
                            chart.getXAxis().j(ll);
                            hourLabels.add(((int) currentWeatherData.getDay()) + " " + currentWeatherData.getDayName());
                        } else
                        {hourLabels.add(time);}

                    }
                }

                if (hourLabels.size() > 0)
                {
                    chart.getXAxis().Q(new HourLabelFormatter(hourLabels));
                }

                n3.o_2 cloudCoverData = new n3.o_2(cloudCoverEntries, null);
                cloudCoverData.p0(false);
                cloudCoverData.s0(context.getString(R.string.mtn_main_graph_param_names_coverage) + " (%)");
                cloudCoverData.q0(false);
                cloudCoverData.E0(1.7f);
                cloudCoverData.r0(1f);
                cloudCoverData.G0(0.2f);
                cloudCoverData.H0(false);
                cloudCoverData.J0(n3.o_2.a_2.CUBIC_BEZIER);
                cloudCoverData.C0(true);
                cloudCoverData.D0(context.getResources().getColor(R.color.pastelMavi1));

                cloudCoverData.B0(1.2f);
                cloudCoverData.z0(context.getResources().getColor(R.color.uygulama_yesil));
                cloudCoverData.A0(false);
                cloudCoverData.n0(context.getResources().getColor(R.color.acik_koyu_gri));
                ArrayList<r3.e_2> lineSets = new ArrayList<>();
                lineSets.add(cloudCoverData);
                n3.n_2 lineData = new n3.n_2(lineSets);
                n3.k_2 chartData = new n3.k_2();
                chartData.D(lineData);
                this.chartData = chartData;
                return true;
            }
            return false;
        }


        public boolean buildVisibilityData()
        {
            if (forecasts != null && forecasts.size() > 0)
            {
                ArrayList<n3.m_2> visibilityEntries = new ArrayList<>();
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
                    visibilityEntries.add(new n3.m_2((float) i, forecast.getVisibility()));
                    if (forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        boolean timezoneFound = false;
                        if (qa.f_2.i().contains(forecast.getTimeZone()))
                        {
                            timezone = forecast.getTimeZone();
                            timezoneFound = true;
                        }
                        if (!timezoneFound) timezone = qa.f_2.s.n();
                        qa.f_2 zone = qa.f_2.f(timezone);
                        TimeZone tz = zone.D();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDate(Long.parseLong(forecast.getTime()), forecast.getTimeZone()));
                        String gun_p = "";

                        if (i == 0 || forecast.getHour() == 0)
                        {
                            WeatherData currentWeatherData = forecast;
                            if ((int) currentWeatherData.getHour() >= 12)
                            {
                                if ((int) currentWeatherData.getHour() < 20) gun_p = gun_p + currentWeatherData.getDay();
                            } else
                            { gun_p = currentWeatherData.getDay() + " " + currentWeatherData.getMonthName(); }

                            m3.g_2 ll = new m3.g_2((float) i, gun_p);
                            Resources res = context.getResources();
                            if (i == 0) {ll.s(res.getColor(R.color.transparan));}
                            else
                            {ll.s(res.getColor(R.color.acik_gri)); }
                            ll.r(m3.g_2.a_2.RIGHT_TOP);
                            ll.i(9f);
                            ll.h(context.getResources().getColor(R.color.acik_gri));
                            ll.j(10f, 5f, 1f);
                            chart.getXAxis().j(ll);
                            hourLabels.add(((int) currentWeatherData.getDay()) + " " + currentWeatherData.getDayName());
                        }
                        else
                        { hourLabels.add(time); }
                    }
                }
                if (hourLabels.size() > 0)
                {
                    chart.getXAxis().Q(new HourLabelFormatter(hourLabels));
                }

                n3.o_2 visibilityData = new n3.o_2(visibilityEntries, null);
                visibilityData.p0(false);
                visibilityData.s0(context.getString(R.string.mtn_main_graph_param_names_visibility) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.gorus, context) + ")");
                visibilityData.q0(false);
                visibilityData.E0(1.7f);
                visibilityData.r0(1f);
                visibilityData.G0(0.2f);
                visibilityData.H0(false);
                visibilityData.J0(n3.o_2.a_2.CUBIC_BEZIER);
                visibilityData.B0(1.2f);
                visibilityData.z0(context.getResources().getColor(R.color.uygulama_yesil));
                visibilityData.A0(false);
                visibilityData.n0(context.getResources().getColor(R.color.acik2_gri));

                ArrayList<r3.e_2> lineSets1 = new ArrayList<>();
                lineSets1.add(visibilityData);
                n3.n_2 visibilityData2 = new n3.n_2(lineSets1);

                n3.k_2 chartData = new n3.k_2();

                chartData.D(visibilityData2);
                this.chartData = chartData;
                return true;
            }
            return false;
        }

        public boolean buildPrecipitationData()
        {
            if(forecasts != null && forecasts.size() > 0)
            {
                ArrayList<n3.c_2> rainAmountEntries = new ArrayList<>();
                ArrayList<n3.m_2> precipitationEntries = new ArrayList<>();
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
                    short precipPercent = 0;
                    // probabilities of 5% or less are treated as no precipitation
                    if(forecast.getPrecipProbability() > 5) { precipPercent  = forecast.getPrecipProbability();}
                    double snowPercent = forecast.getPrecipAmount();
                    double precipPercent2 = forecast.getSnowAmount();
                    // With the probability at or below the cutoff, both amounts are also zeroed,
                    // so bars and line both read 0.
                    if(precipPercent <= 0) snowPercent = 0;
                    if(precipPercent <= 0) precipPercent2 = 0;
                    String test= "test";
                    // The first value comes from getPrecipAmount and the second from
                    // getSnowAmount. The two labels given to D0 below follow the same order.
                    rainAmountEntries.add(new n3.c_2(i, new float[]{(float) snowPercent, (float) precipPercent2},test));
                    // With probability 40 and amounts 2.0 and 0.5, the line plots (2.0 + 0.5) * 40
                    // / 100 = 1.0 and 40 goes with the entry. The graf_yagis marker parses that
                    // int back and appends "%".
                    precipitationEntries.add(new n3.m_2(i,(float) ((snowPercent+precipPercent2)*(double)precipPercent)/100,(int)precipPercent));

                    if(forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        if(qa.f_2.i().contains(forecast.getTimeZone())) timezone = forecast.getTimeZone();
                        else timezone = qa.f_2.s.n();
                        TimeZone tz = qa.f_2.f(timezone).D();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDate(Long.parseLong(forecast.getTime()),forecast.getTimeZone()));
                        String gun_p = "";
                        if(i == 0 || forecast.getHour() == 0)
                        {
                            WeatherData currentWeatherData = forecast;
                            if( (int)currentWeatherData.getHour() >= 12 )
                            {  if( (int)currentWeatherData.getHour() < 20 ) gun_p = gun_p + currentWeatherData.getDay();  }
                            else
                            { gun_p = currentWeatherData.getDay() + " " + currentWeatherData.getMonthName(); }
                            m3.g_2 ll = new m3.g_2(i,gun_p);
                            Resources res = context.getResources();
                            if( i == 0 ) ll.s(res.getColor(R.color.transparan));
                            else ll.s(res.getColor(R.color.acik_gri));
                            ll.r(m3.g_2.a_2.RIGHT_TOP);
                            ll.i(9f);
                            ll.h(context.getResources().getColor(R.color.acik_gri));
                            ll.j(10f, 5f, 1f);
                            chart.getXAxis().j(ll);
                            hourLabels.add( (int)currentWeatherData.getDay() + " " + currentWeatherData.getDayName() );
                        }
                        else { hourLabels.add(time); }
                    }
                }

                if(hourLabels.size()>0) chart.getXAxis().Q(new HourLabelFormatter(hourLabels));

                n3.o_2 lineDataSet = new n3.o_2(precipitationEntries,null);
                lineDataSet.p0(false);
                lineDataSet.s0(context.getString(R.string.mtn_main_yagis_ihtimali_graph_label) + " (%)");
                lineDataSet.q0(false);
                lineDataSet.E0(1.5f);
                lineDataSet.r0(1f);
                lineDataSet.G0(0.2f);
                lineDataSet.H0(false);
                lineDataSet.J0(n3.o_2.a_2.CUBIC_BEZIER);
                lineDataSet.B0(1.2f);
                lineDataSet.z0(context.getResources().getColor(R.color.acik2_gri));
                lineDataSet.A0(false);
                lineDataSet.n0(context.getResources().getColor(R.color.uyari_sari));
                ArrayList<r3.e_2> lineSets1 = new ArrayList<>();
                lineSets1.add(lineDataSet);
                n3.n_2 visibilityData2 = new n3.n_2(lineSets1);

                n3.b_2 rainAmountDataSet = new n3.b_2(rainAmountEntries,"");
                rainAmountDataSet.p0(false);
                rainAmountDataSet.q0(false);
                rainAmountDataSet.z0(context.getResources().getColor(R.color.acik_griFFDFEADF));
                rainAmountDataSet.o0(context.getResources().getColor(R.color.uygulama_yesil),context.getResources().getColor(R.color.grafikAcikMavi));
                // Two labels, one for each value in every n3.c_2 array: precipitation first, snow
                // second.
                rainAmountDataSet.D0(new String[]{context.getResources().getString(R.string.mtn_main_yagis_graph_label) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.yagis_miktar,context) + ")",context.getResources().getString(R.string.mtn_main_yagis_kar_graph_label) + " (" + WeatherApp.getUnitLabel(WeatherApp.UnitType.kar_miktar,context) + ")"});
                n3.a_2 rainAmountData = new n3.a_2(rainAmountDataSet);

                n3.k_2 chartData = new n3.k_2();
                // The bars and the probability line go into the same n3.k_2.
                chartData.C(rainAmountData);
                chartData.D(visibilityData2);
                this.chartData = chartData;
                return true;
            }
            return false;
        }

        public boolean buildPressureData()
        {
            if(forecasts != null && forecasts.size() > 0)
            {
                ArrayList<n3.m_2> pressureEntries = new ArrayList<>();
                ArrayList<String> hourLabels = new ArrayList<>();
                SimpleDateFormat sdfForecast;
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    sdfForecast = new SimpleDateFormat("HH", Locale.getDefault()); //24 saat mi
                }else {
                    sdfForecast = new SimpleDateFormat("hh aa", Locale.getDefault());
                }

                // Read once before the loop, so every point and the axis label use the same unit.
                Integer basincTuru = WeatherApp.getPressureUnit(context);

                for(int i = 0; i < forecasts.size(); i++)
                {
                    WeatherData forecast = forecasts.get(i);
                    pressureEntries.add(new n3.m_2(i,(float)WeatherApp.convertPressure(basincTuru,forecast.getPressure())));

                    if(forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        if(qa.f_2.i().contains(forecast.getTimeZone())) timezone = forecast.getTimeZone();
                        else timezone = qa.f_2.s.n();
                        TimeZone tz = qa.f_2.f(timezone).D();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDate(Long.parseLong(forecast.getTime()),forecast.getTimeZone()));
                        String gun_p = "";
                        if(i == 0 || forecast.getHour() == 0)
                        {
                            WeatherData currentWeatherData = forecast;
                            if( (int)currentWeatherData.getHour() >= 12 )
                            {  if( (int)currentWeatherData.getHour() < 20 ) gun_p = gun_p + currentWeatherData.getDay();  }
                            else
                            { gun_p = currentWeatherData.getDay() + " " + currentWeatherData.getMonthName(); }
                            final m3.g_2 ll = new m3.g_2(i,gun_p);
                            Resources res = context.getResources();
                            if( i == 0 ) ll.s(res.getColor(R.color.transparan));
                            else ll.s(res.getColor(R.color.acik_gri));
                            ll.r(m3.g_2.a_2.RIGHT_TOP);
                            ll.i(9f);
                            ll.h(context.getResources().getColor(R.color.acik_gri));
                            ll.j(10f, 5f, 1f);
                            chart.getXAxis().j(ll);
                            hourLabels.add((int)currentWeatherData.getDay() + " " + currentWeatherData.getDayName());
                        }
                        else{ hourLabels.add(time); }
                    }
                }

                if(hourLabels.size()>0) chart.getXAxis().Q(new HourLabelFormatter(hourLabels));

                n3.o_2 lineDataSet = new n3.o_2(pressureEntries,null);
                lineDataSet.p0(false);
                lineDataSet.s0(context.getString(R.string.mtn_main_graph_param_names_pressure) + " (" + WeatherApp.getPressureUnitLabel(basincTuru,context) + ")");
                lineDataSet.q0(false);
                lineDataSet.E0(1.7f);
                lineDataSet.r0(1f);
                lineDataSet.G0(0.2f);
                lineDataSet.H0(false);
                lineDataSet.J0(n3.o_2.a_2.CUBIC_BEZIER);
                lineDataSet.B0(1.2f);
                lineDataSet.z0(context.getResources().getColor(R.color.uygulama_yesil));
                lineDataSet.A0(false);
                lineDataSet.n0(context.getResources().getColor(R.color.grafikMavi));
                ArrayList<r3.e_2> lineSets1 = new ArrayList<>();
                lineSets1.add(lineDataSet);
                n3.n_2 visibilityData2 = new n3.n_2(lineSets1);

                n3.k_2 chartData = new n3.k_2();
                chartData.D(visibilityData2);
                this.chartData = chartData;
                return true;
            }
            return false;
        }

        public boolean buildUvIndexData()
        {
            if(forecasts != null && forecasts.size() > 0)
            {
                ArrayList<n3.m_2> uvEntries = new ArrayList<>();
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
                    uvEntries.add(new n3.m_2(i,(float)forecast.getUvIndex()));

                    if(forecast.getTimeZone() != null)
                    {
                        String timezone = forecast.getTimeZone();
                        if(qa.f_2.i().contains(forecast.getTimeZone())) timezone = forecast.getTimeZone();
                        else timezone = qa.f_2.s.n();
                        TimeZone tz = qa.f_2.f(timezone).D();
                        sdfForecast.setTimeZone(tz);
                        String time = sdfForecast.format(WeatherApp.getDate(Long.parseLong(forecast.getTime()),forecast.getTimeZone()));
                        String gun_p = "";
                        if(i == 0 || forecast.getHour() == 0)
                        {
                            WeatherData currentWeatherData = forecast;
                            if( (int)currentWeatherData.getHour() >= 12 )
                            {  if( (int)currentWeatherData.getHour() < 20 ) gun_p = gun_p + currentWeatherData.getDay();  }
                            else
                            { gun_p = currentWeatherData.getDay() + " " + currentWeatherData.getMonthName(); }
                            m3.g_2 ll = new m3.g_2(i,gun_p);
                            Resources res = context.getResources();
                            if( i == 0 ) ll.s(res.getColor(R.color.transparan));
                            else ll.s(res.getColor(R.color.acik_gri));
                            ll.r(m3.g_2.a_2.RIGHT_TOP);
                            ll.i(9f);
                            ll.h(context.getResources().getColor(R.color.acik_gri));
                            ll.j(10f, 5f, 1f);
                            chart.getXAxis().j(ll);
                            hourLabels.add((int)currentWeatherData.getDay() + " " + currentWeatherData.getDayName());
                        } else {hourLabels.add(time);}
                    }
                }
                if(hourLabels.size()>0) chart.getXAxis().Q(new HourLabelFormatter(hourLabels));

                m3.a_2 yAxis = chart.getAxisLeft();
                // Each of the reference values 6, 8 and 11 gets a coloured line, plus a label 0.15
                // above it drawn with a transparent line.
                m3.g_2 b1 = new m3.g_2(6f);
                b1.s(context.getResources().getColor(R.color.uygulama_yesil));
                b1.t(0.5f);
                b1.j(15f,10f,0);
                yAxis.j(b1);
                b1 = new m3.g_2(6.15f,context.getString(R.string.mtn_graph_UV_yuksek));
                b1.s(Color.TRANSPARENT);
                b1.r(m3.g_2.a_2.LEFT_TOP);
                b1.i(8f);
                b1.h(context.getResources().getColor(R.color.acik2_gri));
                yAxis.j(b1);
                b1 = new m3.g_2(8f);
                b1.t(0.5f);
                b1.s(context.getResources().getColor(R.color.orange)); // orange
                b1.j(15f,10f,0);
                yAxis.j(b1);
                b1 = new m3.g_2(8.15f,context.getString(R.string.mtn_graph_UV_cok_yuksek));
                b1.s(Color.TRANSPARENT);
                b1.r(m3.g_2.a_2.LEFT_TOP);
                b1.i(8f);
                b1.h(context.getResources().getColor(R.color.acik2_gri));
                yAxis.j(b1);
                b1 = new m3.g_2(11f);
                b1.t(0.5f);
                b1.s(context.getResources().getColor(R.color.acik2_kirmizi));
                b1.j(15f,10f,0);
                yAxis.j(b1);
                b1 = new m3.g_2(11.15f,context.getString(R.string.mtn_graph_UV_tehlikeli));
                b1.s(Color.TRANSPARENT);
                b1.r(m3.g_2.a_2.LEFT_TOP);
                b1.i(8f);
                b1.h(context.getResources().getColor(R.color.acik2_gri));
                yAxis.j(b1);

                n3.o_2 lineDataSet = new n3.o_2(uvEntries,null);
                lineDataSet.p0(false);
                lineDataSet.s0(context.getString(R.string.mtn_main_graph_param_names_uvindex));
                lineDataSet.q0(false);
                lineDataSet.E0(1.7f);
                lineDataSet.r0(1f);
                lineDataSet.G0(0.2f);
                lineDataSet.H0(false);
                lineDataSet.J0(n3.o_2.a_2.CUBIC_BEZIER);
                lineDataSet.B0(1.2f);
                lineDataSet.z0(context.getResources().getColor(R.color.uygulama_yesil));
                lineDataSet.A0(false);
                lineDataSet.n0(context.getResources().getColor(R.color.orange));
                ArrayList<r3.e_2> lineSets1 = new ArrayList<>();
                lineSets1.add(lineDataSet);
                n3.n_2 visibilityData2 = new n3.n_2(lineSets1);

                n3.k_2 chartData = new n3.k_2();
                chartData.D(visibilityData2);
                this.chartData = chartData;
                return true;
            }
            return false;
        }
    }

    /*----------Marker View-----------*/
    public class GraphMarkerView extends m3.h_2
    {
        private TextView textView;
        private int index;
        private String graphType;
        DecimalFormat decimalFormat;

        public GraphMarkerView(Context context, int layoutResource, String graphType) {
            super(context, layoutResource);
            this.graphType = graphType;
            textView = findViewById(R.id.tvContent);
            decimalFormat = new DecimalFormat("#####.###");

        }

        // this function is for changing the content of the TextView whenever the MarkerView is refreshed.
        @Override
        public void b(n3.m_2 entry, p3.d_2 highlight)
        {
            // index is highlight.d(). The wind, precipitation and humidity text depend on it.
            index = highlight.d();
            String t0;
            if(!graphType.equals("graf_sicaklik"))
            {
                if(graphType.equals("graf_ruzgar"))
                {
                    if(entry.a() != null) t0 = entry.a().toString();
                    else t0 = null;
                    String txtTemp = "";
                    if(t0 != null) txtTemp = t0 + " ";
                    // (int) truncates toward zero, so 7.9 shows as 7.
                    txtTemp += (int)entry.c();
                    textView.setText(txtTemp);
                }
                else
                {
                    if (graphType.equals("graf_yagis") )
                    {
                        if (index == 0 && entry.a() != null)
                        {
                            try {
                                // Only index 0 updates the text here. A value that is not numeric
                                // is printed, and the earlier text stays.
                                textView.setText(Integer.parseInt(entry.a().toString()) + "%");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        if(graphType.equals("graf_nem"))
                        {
                            if(index == 0) textView.setText((int)entry.c()+"%");
                            else if(index == 1)
                            {
                                String t1;
                                t0 = null;
                                if(entry.a() != null)
                                {
                                    // Relies on the int[] from buildHumidityData. An array shorter
                                    // than two sets the text to null.
                                    int[] data_t = (int[])entry.a();
                                    if(data_t.length > 1)
                                    {
                                        t0 = data_t[0]+"°";
                                        t1 = data_t[1]+"°";
                                    } else {t1 = null;}
                                }
                                else {t1 = (int) entry.c() + "°";}
                                if(t0 != null) t1 = t0 + " " + t1;
                                textView.setText(t1);

                            }

                        }
                        else
                        {
                            if(graphType.equals("graf_basinc"))
                            {
                               // "#####.###" keeps at most three decimals: 1013.25 shows as
                               // "1013.25" and 29.9212 as "29.921".
                               textView.setText("" + decimalFormat.format(entry.c()));
                            }
                            else
                            {
                                if(graphType.equals("graf_uvindex"))
                                {
                                    textView.setText(""+(int)entry.c());
                                }
                                else
                                {
                                    if(graphType.equals("graf_gorus"))
                                    {
                                        textView.setText(""+ (int)entry.c() + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.gorus,context));
                                    }
                                    else
                                    {
                                        if(graphType.equals("graf_kapalilik"))
                                        {
                                            textView.setText(""+ (int)entry.c() + "%");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else textView.setText((int)entry.c()+"°");

            super.b(entry, highlight);
        }

        /**
         * textSize is the text view's measured width, falling back to the marker width while
         * unmeasured. With text 60 and marker 100 wide, side is -75 and up is -25. Wind moves them
         * 10 further, to -85 and -15, and precipitation lifts the marker by 20. Index 0 uses side,
         * index 1 uses up, and anything else gets 0, 0.
         */
        @Override
        public w3.e_2 getOffset()
        {
            float extra = 15f;
            float textSize = textView.getMeasuredWidth();
            if(textSize==0) textSize = getWidth();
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
                top = -20f;
            }
            if(index == 0) return new w3.e_2(side,top);
            else if(index == 1) return new w3.e_2(up,top);
            else if(index == 2)
            {
                return new w3.e_2(0,0);
            }
            return new w3.e_2(0,0);
        }
    }
}
