/*
 * Turns a list of AlertData places into drawer rows and routes each row's two actions back to
 * MainActivity. getView reuses a recycled row when one is passed in, fills it from the item at
 * that position and sets new listeners that capture that item, so a reused row never acts on the
 * place it showed before. The adapter keeps the list it was given and reads it on every call, so
 * changes to that list show once the list view is told to refresh.
 */
package app.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrira.cihan.darkskyxweather.MainActivity;
import com.jalrira.cihan.darkskyxweather.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent places of the right drawer. Tapping a name loads its weather and closes the drawer;
 * the save button moves the place to the saved places, where MainActivity.saveLocation removes
 * the recent row with that id once the save succeeds.
 */
public class LocationListAdapter extends BaseAdapter {

    private final MainActivity activity;
    private final List<AlertData> items;
    private final LayoutInflater inflater;

    public LocationListAdapter(MainActivity activity, List<AlertData> items, Context context) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount gives 0 and no row is built.
        this.items = items != null ? items : new ArrayList<>();
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AlertData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The stored id, not the position, becomes the row id; it is also the id saveLocation
        // receives below.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lastest_locas_list_row_item, parent, false);
        }
        final AlertData location = items.get(position);
        TextView nameText = (TextView) convertView.findViewById(R.id.lastest_locas_row_name_text);
        ImageButton saveButton = (ImageButton) convertView.findViewById(R.id.lastest_locas_row_save_button);
        nameText.setText(location.getName());
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates go as one "lat,lon" text, e.g. 41.01 and 28.97 become
                // "41.01,28.97".
                activity.loadWeather(location.getName(), location.getLatitude() + "," + location.getLongitude(), false, null);
                activity.closeDrawer();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavedLocation saved = new SavedLocation();
                saved.setName(location.getName());
                saved.setLatitude(location.getLatitude());
                saved.setLongitude(location.getLongitude());
                // Only the name and coordinates are copied; the pin flag and index keep their
                // defaults, false and 0.
                activity.saveLocation(saved, location.getId());
            }
        });
        return convertView;
    }
}
