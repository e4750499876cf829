/*
 * Lists saved places, one row each, for a screen where the user picks a location and hands it back
 * to the activity that started it. Each row shows a reverse-geocoded address when
 * GeoPlace.reverseGeocode finds one, or the stored place name otherwise. Tapping a row's link
 * button returns the coordinates and the shown name as the activity result, then closes the
 * activity.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.weather.GeoPlace;
import app.weather.AirQualityData;
import app.weather.WeatherDatabase;

import java.util.ArrayList;
import java.util.List;

class LocationPickerAdapter extends BaseAdapter {

    List<AirQualityData> items;
    private LayoutInflater inflater;
    Activity activity;
    WeatherDatabase store;
    Context context;

    public LocationPickerAdapter(Activity activity, List<AirQualityData> items,Context context) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        this.context = context;
        // If getting the database throws, the trace is printed and store stays null; construction
        // still succeeds.
        try {
            store = WeatherDatabase.getInstance(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each record's getId, not from its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AirQualityData place = items.get(position);
        String placeName = null;
        // convertView is ignored and a new row is inflated on every call, so nothing carries over
        // from recycled rows.
        convertView = inflater.inflate(R.layout.here_notify_random_list_row_item, parent, false);
        TextView text = (TextView) convertView.findViewById(R.id.here_notify_random_row_yer_textview);
        ImageButton linkButton = (ImageButton) convertView.findViewById(R.id.here_notify_random_row_link_button);

        //see if we can find the name of this location
        GeoPlace geoPlace = GeoPlace.reverseGeocode(String.valueOf(place.getLatitude()), String.valueOf(place.getLongitude()),context);
        if (geoPlace != null) {
            placeName = GeoPlace.formatAddress(geoPlace,context);
        } else {
            placeName = place.getPlace();
        }

        text.setText(placeName);

        final String finalPlaceName = placeName;
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (place != null && activity != null) {

                    Intent retURI = new Intent();
                    // The result extras are keyed "lat", "longi" and "yer"; the receiving activity
                    // must read these exact names.
                    retURI.putExtra("lat", place.getLatitude());
                    retURI.putExtra("longi", place.getLongitude());
                    retURI.putExtra("yer", finalPlaceName);
                    activity.setResult(Activity.RESULT_OK, retURI);
                    activity.finish();
                }
            }
        });
        return convertView;
    }
}
