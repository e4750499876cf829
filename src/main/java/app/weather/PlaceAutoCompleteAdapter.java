/*
 * Feeds the search box's drop-down with suggestions that are fetched elsewhere, not by the filter.
 * The filter returns whatever list is current as its result and then only tells the views to
 * redraw, so typed text never narrows the list; rows read the same items field as the filter.
 * Because items is swapped for a new list on each update, a filter running in the background keeps
 * reading the list it started with.
 */
package app.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalrira.cihan.darkskyxweather.MainActivity;
import com.jalrira.cihan.darkskyxweather.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Place suggestions of the search box. MainActivity's search task fills the list through
 * setItems; the filter the text box runs keeps that list as it is, and a picked suggestion puts
 * its label into the box.
 */
public class PlaceAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    /**
     * Replaced, never changed in place, because the filter reads it on another thread.
     */
    private List<PlaceResult> items = new ArrayList<>();

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Read once into a local so count and values describe the same list even if setItems
            // swaps items meanwhile.
            List<PlaceResult> current = items;
            FilterResults results = new FilterResults();
            results.values = current;
            results.count = current.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty or missing result is reported as invalidated rather than changed, so
            // observers learn the data is no longer available.
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue instanceof PlaceResult) {
                // The full label, not the short title, is what lands in the search box.
                return ((PlaceResult) resultValue).getName();
            }
            return super.convertResultToString(resultValue);
        }
    };

    public PlaceAutoCompleteAdapter(MainActivity activity) {
        inflater = LayoutInflater.from(activity);
    }

    /**
     * A null list empties the suggestions.
     */
    public void setItems(ArrayList<PlaceResult> places) {
        // The given list is copied, so later changes to the caller's list do not reach the
        // adapter.
        items = places != null ? new ArrayList<>(places) : new ArrayList<>();
    }

    public void clearItems() {
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PlaceResult getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Suggestions have no stable id, so the position serves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.place_autocomplete_row_item, parent, false);
        }
        PlaceResult place = items.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.place_autocomplete_row_title);
        TextView label = (TextView) convertView.findViewById(R.id.place_autocomplete_row_label);
        String shortName = place.getShortName();
        // The short title when present, else the full label; the label line always shows the full
        // name, so with no short name both lines are the same.
        title.setText(shortName != null ? shortName : place.getName());
        label.setText(place.getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
