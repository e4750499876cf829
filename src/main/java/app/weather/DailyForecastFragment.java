/*
 * Fills a ListView with a ForecastAdapter built off the main thread. loadData starts an AsyncTask
 * whose background step reads the stored daily rows and important days, and whose post step, back
 * on the main thread, swaps the list's adapter. The fragment captures its activity and context in
 * onCreate, while the list exists only after onCreateView, which starts the first load; a load
 * asked for before that is dropped. Each load replaces the previous adapter and releases its ad
 * first.
 */
package app.weather;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalrira.cihan.darkskyxweather.ForecastAdapter;
import com.jalrira.cihan.darkskyxweather.MainActivity;
import com.jalrira.cihan.darkskyxweather.R;
import com.jalrira.cihan.darkskyxweather.WeatherDataClient;

import java.util.List;

/**
 * Page 1 of the main pager: the daily forecast list. Its rows are ForecastAdapter's, built from the
 * daily rows of the last weather fetch, with the database's date-restricted important days shown
 * under the day they fall on. It only reads stored data: MainActivity calls loadData after every
 * weather load and refreshAdapter after the ads were removed.
 */
public class DailyForecastFragment extends Fragment {
    /**
     * Set in onCreate and kept for the fragment's life; the background step reads context, which
     * is why loads only start once onCreate has run.
     */
    Activity activity;
    Context context;
    MainActivity mainActivity;
    View rootView;
    ListView listView;
    ForecastAdapter adapter;

    private class ForecastLoadTask extends AsyncTask<Void, Void, Void> {
        List<WeatherSettings> forecasts;
        List<WeatherCondition> events;

        @Override
        protected Void doInBackground(Void... params) {
            // requireContext in onCreate never leaves context null, so both lists are normally
            // read; if they stayed null, onPostExecute would leave the list empty.
            if (context != null) {
                forecasts = WeatherDataClient.getDailyForecasts(context);
                events = WeatherDatabase.getInstance(context).getDateRestrictedImportantDays();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The fragment may have been detached, or its view dropped, while the background step
            // ran; the list is then left untouched.
            if (isRemoving() || !isAdded() || listView == null) {
                return;
            }
            // The old adapter's ad is destroyed before the list gets a new adapter. With no daily
            // rows the list is left empty.
            if (adapter != null) {
                adapter.clearAd();
            }
            listView.setAdapter(null);
            adapter = null;
            if (forecasts != null && forecasts.size() > 0 && activity != null) {
                // Read at every load, not stored, so a rebuild after a purchase picks up the
                // ad-free state.
                boolean adsDisabled = mainActivity != null && mainActivity.hasRemovedAds();
                adapter = new ForecastAdapter(activity, forecasts, events, context, adsDisabled);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Shows the daily rows of the last fetch. Does nothing until the page's list exists; the page
     * loads by itself once its view is created.
     */
    public void loadData() {
        // A call before onCreateView or after the fragment left its activity starts no task.
        if (isAdded() && listView != null) {
            new ForecastLoadTask().execute();
        }
    }

    /**
     * Rebuilds the list after a purchase: the new adapter reads the ad-free state again, so the
     * ad row goes away.
     */
    public void refreshAdapter() {
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = requireActivity();
        context = requireContext();
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gunluk_tahmin_fragment, container, false);
        listView = rootView.findViewById(R.id.gunluk_tahmin_liste);
        loadData();
        return rootView;
    }
}
