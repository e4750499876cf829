package com.jalrira.cihan.darkskyxweather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One row per WeatherData entry, with title, temperature range and icon.
 */
public class DailyForecastAdapter extends BaseAdapter {

    List<WeatherData> items;
    private Context context;

    public DailyForecastAdapter(Context context, List<WeatherData> tahminList) {
        this.items = tahminList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.tahmin_3_gunluk_layout, null);
        }

        WeatherData tahmin = items.get(position);

        TextView zaman_text = (TextView) convertView.findViewById(R.id.t3_gunluk_zaman_text);
        ImageView hava_icon = (ImageView) convertView.findViewById(R.id.t3_gunluk_hava_icon);
        TextView sicaklik_text = (TextView) convertView.findViewById(R.id.t3_gunluk_sicaklik_text);

        zaman_text.setText(tahmin.getTitle());

        // The minimum and the maximum are shown truncated:
        // 21.8 and 29.3 give "21 / 29" plus the unit label.
        String minTemp = String.valueOf((int) tahmin.getTempMin());
        String maxTemp = String.valueOf((int) tahmin.getTempMax());
        String sicaklik = minTemp + " / " + maxTemp + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, this.context);

        sicaklik_text.setText(sicaklik);

        String hinticon = tahmin.getIconName();
        // The icon is set only for a non-empty name; otherwise the row shows none, so a recycled
        // row does not keep its previous icon. An unknown name gives id 0, which leaves the view
        // without an image.
        if (hinticon != null && !hinticon.isEmpty()) {

            int hava_icon_id = this.context.getResources().getIdentifier(hinticon, "mipmap", this.context.getPackageName());
            hava_icon.setImageResource(hava_icon_id);
        } else {
            hava_icon.setImageDrawable(null);
        }
        return convertView;
    }
}
