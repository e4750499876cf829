/*
 * Fills each row of an hourly forecast list from one WeatherData entry. A row shows the date and
 * time in the entry's own zone, the condition icon, temperature, dew point and feels-like value,
 * humidity, wind speed, bearing and gust, and the precipitation chance and amount. getView reuses
 * the row view it is given, so each branch that can hide or fill a view also resets it for the
 * other case. Condition icons and rotated wind arrows are decoded once and kept in MainActivity's
 * bitmap cache under a string key that all rows share. Unit labels come from
 * WeatherApp.getUnitLabel, and the today and tomorrow checks come from WeatherApp.isToday and
 * isTomorrow.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.weather.WeatherData;

import org.joda.time.DateTimeZone;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HourlyForecastAdapter extends BaseAdapter {

    /**
     * The list is held as given, and every position below indexes into it. A null list makes
     * getCount throw.
     */
    List<WeatherData> items;
    /**
     * Taken from the activity in the constructor and used only to inflate new rows. Resources,
     * strings and the clock setting come from context instead.
     */
    private LayoutInflater inflater;

    Context context;

    public HourlyForecastAdapter(Activity activity, List<WeatherData> tahmins, Context context) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = tahmins;
        this.context =  context;
    }

    /**
     * Looks up a string resource. If the lookup throws, it prints the stack trace and returns
     * null, so the caller gets null rather than an exception.
     */
    private String getResourceString(int id) {

        try {
            return context.getString(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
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
        // Positions double as ids, so an id stays tied to an entry only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeatherData tahmin = items.get(position);
        if (convertView == null) {
            // Inflating with the parent but with attachToRoot false lets the layout's own
            // parameters apply, while the list view attaches the row itself.
            convertView = this.inflater.inflate(R.layout.saatlik_tahmin_satir, parent, false);
        }

        // set background for row view
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                0xBF000000,
                0xA61C1C1C
        });
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The radius is in pixels, not density-independent units.
        gradient.setCornerRadius(15);
        convertView.setBackground(gradient);

        TextView tarihText = (TextView) convertView.findViewById(R.id.st_tarih_text);
        TextView zamanText = (TextView) convertView.findViewById(R.id.st_zaman_text);
        LinearLayout zamanLayout = (LinearLayout) convertView.findViewById(R.id.st_zaman_linear);

        ImageView hava_resim = (ImageView) convertView.findViewById(R.id.st_icon_resim);
        TextView sicaklikText = (TextView) convertView.findViewById(R.id.st_sicaklik_text);
        TextView sicaklikBirimText = (TextView) convertView.findViewById(R.id.saatlik_satir_sicaklik_birim);
        TextView ruzgarBirimText = (TextView) convertView.findViewById(R.id.saatlik_satir_ruzgar_birim);
        TextView nemText = (TextView) convertView.findViewById(R.id.st_nem_text);
        TextView ruzgarHizText = (TextView) convertView.findViewById(R.id.st_ruzgar_hiz_text);
        TextView ruzgarYonText = (TextView) convertView.findViewById(R.id.st_ruzgar_yon_text);
        ImageView ruzgarYonResim = (ImageView) convertView.findViewById(R.id.st_ruzgar_yon_resim);
        TextView durumText = (TextView) convertView.findViewById(R.id.st_durum_aciklama_text);
        TextView ruzgarHamleText = (TextView) convertView.findViewById(R.id.saatlik_ruzgar_hamle_textview);
        TextView yagisIhtimalText = (TextView) convertView.findViewById(R.id.saatlik_yagis_ihtimal_textview);
        TextView yagisYogunlukText = (TextView) convertView.findViewById(R.id.saatlik_yagis_yogunluk_textview);
        ImageView yagisIhtimalIcon = (ImageView) convertView.findViewById(R.id.saatlik_yagis_ihtimal_icon);
        TextView hissedilenSicaklikText = (TextView) convertView.findViewById(R.id.saatlik_feels_like_textview);
        TextView dewPointText = (TextView) convertView.findViewById(R.id.saatlik_dewpoint_textview);

        nemText.setText(String.valueOf(tahmin.getHumidity()) + "%");

        String iconName = tahmin.getIcon();
        // Bitmaps are cached under "tahmin_icon" plus the icon name, so each distinct icon is
        // decoded from the mipmap resources only once while the cache keeps it.
        if (iconName != null && !iconName.isEmpty()) {
            Bitmap bm = MainActivity.getCachedBitmap("tahmin_icon" + iconName);
            if (bm != null) {
                hava_resim.setImageBitmap(bm);
            } else {
                // The name must match a mipmap resource name; getIdentifier returns 0 for any
                // other name.
                int hava_icon_id = convertView.getResources().getIdentifier(iconName, "mipmap", this.context.getPackageName());
                bm = BitmapFactory.decodeResource(this.context.getResources(), hava_icon_id);
                hava_resim.setImageBitmap(bm);
                MainActivity.cacheBitmap("tahmin_icon" + iconName, bm);
            }
        } else {
            hava_resim.setImageDrawable(null);
        }

        // The time label is built only when both values exist, else both labels stay empty.
        // getTime is parsed as a long timestamp and getTimeZone is the time-zone id.
        tarihText.setText("");
        zamanText.setText("");
        if (tahmin.getTime() != null) {
            if (tahmin.getTimeZone() != null) {
                // A non-numeric getTime makes Long.parseLong throw a NumberFormatException out of
                // getView.
                long rawDate = Long.parseLong(tahmin.getTime());

                boolean isToday = (WeatherApp.isToday(rawDate, tahmin.getTimeZone()));
                // The clock pattern follows the device's 12/24-hour setting, so 14:05 shows as
                // "14:05" or as "02:05" with the default locale's PM text.
                boolean is24Hr = android.text.format.DateFormat.is24HourFormat(this.context);
                java.text.DateFormat sdf;

                DateTimeZone zoneInfo;
                // Unknown zone ids fall back to UTC.
                if (DateTimeZone.getAvailableIDs().contains(tahmin.getTimeZone())) {
                    zoneInfo = DateTimeZone.forID(tahmin.getTimeZone());
                } else {
                    zoneInfo = DateTimeZone.forID(DateTimeZone.UTC.getID());
                }

                if (is24Hr) {
                    sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                } else {
                    sdf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                }
                // Giving the formatter the forecast zone makes the hour read as local time at the
                // forecast place, not on the device.
                sdf.setTimeZone(zoneInfo.toTimeZone());

                Date formatDate = null;
                // A parsed forecast date is preferred; the raw timestamp is converted only when
                // getForecast is null.
                if (tahmin.getForecast() != null) {
                    formatDate = tahmin.getForecast().toDate();
                } else {
                    formatDate = WeatherApp.getDateFromTimestamp(rawDate, tahmin.getTimeZone());
                }
                String formattedDate = sdf.format(formatDate);

                // For example, day 5 gives "5", then the month name, then the day name. The today
                // or tomorrow word is appended after that, and both checks use the entry's zone.
                String day = String.valueOf(tahmin.getDay()) + " " + tahmin.getMonthName() + " " + tahmin.getDayName();
                if (isToday) {
                    day += " " + this.context.getString(R.string.mtn_adapter_tahmin_bugun);
                } else {
                    if (WeatherApp.isTomorrow(Long.parseLong(tahmin.getTime()), tahmin.getTimeZone())) {
                        day += " " + this.context.getString(R.string.mtn_yarin);
                    }

                }
                tarihText.setText(day);
                zamanText.setText(formattedDate);
            }
        }
        sicaklikText.setText(String.valueOf(tahmin.getTemperature()));
        dewPointText.setText(this.context.getString(R.string.mtn_dew_point) + " " + String.valueOf(tahmin.getDewPoint()) + "°");
        sicaklikBirimText.setText(WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, this.context));
        nemText.setText(String.valueOf(tahmin.getHumidity()) + "%");

        ruzgarYonResim.setBackgroundResource(R.mipmap.ruzgar_yon_arkaplan);
        // The arrow is rotated by getWindBearing degrees about its centre, and the result is cached
        // per degree, for example under "ruzgar_yon45", so later rows with the same bearing reuse
        // that first drawing.
        Bitmap resim = MainActivity.getCachedBitmap("ruzgar_yon" + String.valueOf(tahmin.getWindBearing()));
        if (resim != null) {
            ruzgarYonResim.setImageBitmap(resim);
        } else {
            Bitmap adjusted = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ruzgar_yon);
            Bitmap newBit = Bitmap.createBitmap(adjusted.getWidth(), adjusted.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBit);
            // The rotated drawing goes onto a fresh transparent ARGB_8888 bitmap of the same size,
            // so arrow corners that turn outside the frame are clipped.
            canvas.rotate(tahmin.getWindBearing(), adjusted.getWidth() / 2, adjusted.getHeight() / 2);
            canvas.drawBitmap(adjusted, 0, 0, null);
            ruzgarYonResim.setImageBitmap(newBit);
            MainActivity.cacheBitmap("ruzgar_yon" + String.valueOf(tahmin.getWindBearing()), newBit);
        }

        double ruzgarHizDegeri = tahmin.getWindSpeed();
        // The direction text is shown as given, while the arrow image follows the numeric bearing.
        ruzgarYonText.setText(tahmin.getWindDirection());

        String ruzgarHz = null;
        // Speed precision bands: below 1, up to two decimals; below 5, one decimal (3.27 gives
        // "3.3"); otherwise truncated to a whole number (7.9 gives "7"). The # patterns drop
        // trailing zeros, so 2.0 gives "2".
        if (ruzgarHizDegeri < 1) {
            DecimalFormat df = new DecimalFormat("#####.##");
            ruzgarHz = df.format(ruzgarHizDegeri);
        } else {
            if (ruzgarHizDegeri < 5) {
                DecimalFormat df = new DecimalFormat("#####.#");
                ruzgarHz = df.format(ruzgarHizDegeri);
            } else {
                ruzgarHz = String.valueOf((int) ruzgarHizDegeri);
            }
        }
        ruzgarHizText.setText(ruzgarHz);
        ruzgarBirimText.setText(WeatherApp.getUnitLabel(WeatherApp.UnitType.ruzgar_hiz, this.context));

        double hamleDegeri = tahmin.getWindGust();
        String maksDeger = null;
        // The "max" line appears only when getWindGust exceeds the value above, using the same
        // precision bands.
        if (hamleDegeri > ruzgarHizDegeri) {
            ruzgarHamleText.setVisibility(View.VISIBLE);
            if (hamleDegeri < 1) {
                NumberFormat hamleFormat = new DecimalFormat("#####.##");
                maksDeger = String.format("%s %s", this.context.getString(R.string.mtn_ruzgar_maks), hamleFormat.format(hamleDegeri));
            } else {
                if (hamleDegeri < 5) {
                    NumberFormat hamleFormat = new DecimalFormat("#####.#");
                    maksDeger = String.format("%s %s", this.context.getString(R.string.mtn_ruzgar_maks), hamleFormat.format(hamleDegeri));
                } else {
                    maksDeger = this.context.getString(R.string.mtn_ruzgar_maks) + " " + String.valueOf((int) hamleDegeri);
                }
            }
        } else {
            // Hiding the view with GONE and setting its text to null resets a recycled row that
            // showed a gust before.
            ruzgarHamleText.setVisibility(View.GONE);
            maksDeger = null;
        }
        ruzgarHamleText.setText(maksDeger);

        // Feels-like is truncated to an integer: 18.9 prints as 18 after the label, followed by
        // the degree sign.
        String hissedilenSicaklik = getResourceString(R.string.mtn_hissedilen_sicaklik_kisa) + " " + String.valueOf((int) tahmin.getFeelsLike()) + "°";
        hissedilenSicaklikText.setText(hissedilenSicaklik);
        String durum = tahmin.getSummary();
        // Chances of 5 or less count as 0. So 5 shows "0%", skips the snow note and takes the
        // no-precipitation branch below, while 42.7 shows "42%".
        double yagisIhtimal = (tahmin.getPrecipProbability() > 5) ? tahmin.getPrecipProbability() : 0;
        if (yagisIhtimal > 0 && tahmin.getSnowAmount() > 0) {
            // The snow amount is appended only for a "snow" precipType (any case) with a positive
            // getSnowAmount. The snow word is prefixed only if durum does not already contain it.
            // Below 10, one decimal is kept (2.34 → "2.3"). From 10 up it rounds rather than
            // truncates (12.6 → "13").
            if (tahmin.getPrecipType() != null && tahmin.getPrecipType().equalsIgnoreCase("snow")) {
                double karMiktar = tahmin.getSnowAmount();

                String kar_ = "";
                // durum comes from getSummary and must be non-null here, since contains is called
                // on it.
                if (!durum.contains(this.context.getString(R.string.mtn_kar))) {
                    kar_ = this.context.getString(R.string.mtn_kar) + " ";
                }
                if (karMiktar < 10) {
                    kar_ += String.format("%s %s", new DecimalFormat("#####.#").format(karMiktar), WeatherApp.getUnitLabel(WeatherApp.UnitType.kar_miktar, this.context));
                } else {
                    kar_ += String.format("%s %s", new DecimalFormat("#####").format(karMiktar), WeatherApp.getUnitLabel(WeatherApp.UnitType.kar_miktar, this.context));
                }
                durum += " (" + kar_ + ")";

            }
        }
        durumText.setText(durum);
        yagisIhtimalText.setText(String.valueOf((int) yagisIhtimal) + "%");
        // Both branches set the icon, the visibility and the text, so a reused row never keeps the
        // previous row's precipitation state.
        if (yagisIhtimal > 0) {
            yagisIhtimalIcon.setImageResource(R.mipmap.yagis_icon);
            double yagisMiktar = tahmin.getPrecipAmount();
            yagisYogunlukText.setVisibility(View.VISIBLE);
            // Amounts below 0.01 keep up to three decimals, so a trace such as 0.004 is not shown
            // as zero. Larger amounts keep two decimals (1.237 gives "1.24").
            if (yagisMiktar < 0.01) {
                DecimalFormat df = new DecimalFormat("#####.###");
                yagisYogunlukText.setText(String.format("%s %s", df.format(yagisMiktar), WeatherApp.getUnitLabel(WeatherApp.UnitType.yagis_miktar, this.context)));
            } else {
                DecimalFormat df = new DecimalFormat("#####.##");
                yagisYogunlukText.setText(String.format("%s %s", df.format(yagisMiktar), WeatherApp.getUnitLabel(WeatherApp.UnitType.yagis_miktar, this.context)));
            }
        } else {
            yagisYogunlukText.setVisibility(View.GONE);
            yagisYogunlukText.setText(null);
            yagisIhtimalIcon.setImageResource(R.mipmap.yagis_yok_icon);
        }

        return convertView;
    }
}
