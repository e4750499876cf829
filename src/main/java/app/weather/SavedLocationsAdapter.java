/*
 * Renders the saved places in the list's order, reusing recycled rows and giving every row fresh
 * listeners that capture the place at its position. The adapter holds no state of its own beyond
 * the list it was given and never changes that list, so after a rename or removal the shown rows
 * change only when the list changes and the list view is told.
 */
package app.weather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * The saved places of the right drawer. Tapping a name loads its weather and closes the drawer;
 * the row buttons rename or remove that place; a long press on a row offers to delete every
 * saved place. Each action goes through MainActivity's hooks.
 */
public class SavedLocationsAdapter extends BaseAdapter {

    private final MainActivity activity;
    private final List<SavedLocation> items;
    private final LayoutInflater inflater;

    public SavedLocationsAdapter(MainActivity activity, List<SavedLocation> items, Context context) {
        this.activity = activity;
        // A null list becomes an empty one, so the drawer shows no rows.
        this.items = items != null ? items : new ArrayList<>();
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SavedLocation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The saved row's id, so a row's id stays with its place when rows move.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.saved_locas_list_row_item, parent, false);
        }
        // Final so the anonymous listeners below can capture it; each listener acts on this place
        // even after the row view is reused for another.
        final SavedLocation location = items.get(position);
        TextView nameText = (TextView) convertView.findViewById(R.id.saved_locas_row_name_text);
        ImageButton renameButton = (ImageButton) convertView.findViewById(R.id.saved_locas_row_rename_button);
        ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.saved_locas_row_delete_button);
        nameText.setText(location.getName());
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "lat,lon" text is built from the stored doubles, e.g. 39.93 and 32.86 give
                // "39.93,32.86".
                activity.loadWeather(location.getName(), location.getLatitude() + "," + location.getLongitude(), false, null);
                activity.closeDrawer();
            }
        });
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole SavedLocation is passed, not just its id.
                activity.showRenameDialog(location);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the id and the name are handed over.
                activity.confirmRemoveLocation(location.getId(), location.getName());
            }
        });
        nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Asks before acting; cancelling, or the neutral button, which has no listener,
                // does nothing.
                new AlertDialog.Builder(activity).setMessage(R.string.mtn_saved_locas_hepsini_sil_soru).setCancelable(true)
                        .setPositiveButton(R.string.mtn_saved_locas_hepsini_sil, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // -1 instead of this row's id, since the dialog asks to delete
                                // every saved place, not this one.
                                activity.deleteSavedLocations(-1);
                            }
                        }).setNeutralButton(R.string.iptal, null).show();
                // Returning true consumes the long press, so the click listener does not also load
                // the place.
                return true;
            }
        });
        return convertView;
    }
}
