/*
 * Binds a list of AlertItem objects to ListView rows through BaseAdapter. getCount reports the
 * list size, and getView inflates the row layout only when no recycled view is offered, then fills
 * the row's two text views from the item at that position.
 */
package app.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrira.cihan.darkskyxweather.R;

import java.util.List;

/**
 * Rows of the current page's weather-alert list, one per AlertItem: the title, and below it the
 * period text, which is hidden when empty (the "no alerts" row has none).
 */
public class AlertListAdapter extends BaseAdapter {

    private final Context context;
    private final List<AlertItem> items;

    public AlertListAdapter(Context context, List<AlertItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public AlertItem getItem(int position) {
        // No null check is needed: the ListView only asks for positions below getCount, which is 0
        // for a null list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the texts and visibility it last had, so both text views are set on
        // every call, never only on the inflating path.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.uyari_list_satir, parent, false);
        }
        TextView titleText = row.findViewById(R.id.uyari_satir_baslik_text);
        TextView periodText = row.findViewById(R.id.uyari_satir_periyod_text);

        AlertItem item = getItem(position);
        titleText.setText(item.getTitle());
        String period = item.getPeriod();
        if (period != null && !period.isEmpty()) {
            periodText.setText(period);
            periodText.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text as well as hiding the view keeps a recycled row from carrying an
            // earlier alert's period.
            periodText.setText(null);
            periodText.setVisibility(View.GONE);
        }
        return row;
    }
}
