/*
 * Renders the daily forecast list as a BaseAdapter and places one native ad row among the forecast
 * rows. The ad slot's count and position live in the shared AdPlacement state, which loadNativeAd
 * sets once from the constructor: count 1 at position 2 when an ad loads, and count 0 at position
 * 99 when loading fails, ads are disabled or WeatherApp.isUpdateRequired() is false. getCount and
 * getView both read that state. Every row from the ad position onward is shifted back by the ad
 * count, so each forecast shows once. clearAd destroys the held ad but leaves the AdPlacement
 * values as they are.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.weather.AdPlacement;
import app.weather.WeatherCondition;
import app.weather.WeatherSettings;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.ads.VideoOptions;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ForecastAdapter extends BaseAdapter {

    /**
     * Activity-scoped preferences; loadNativeAd reads an ad unit id override from them.
     */
    SharedPreferences preferences;
    Activity activity;
    private boolean adsDisabled;
    private LayoutInflater inflater;
    private List<WeatherSettings> forecasts;
    private Context context;
    private List<WeatherCondition> events;

    /**
     * Pre-inflated in the constructor so the load callback can find the template view before
     * getView runs; the ad branch of getView replaces it.
     */
    private View adView;
    private TemplateView  templateView;
    private AdLoader adLoader;

    /**
     * The currently shown native ad; it is destroyed before being replaced and again in clearAd.
     */
    private NativeAd nativeAd;
    private Boolean adLoaded = true;

    public ForecastAdapter(Activity activity, List<WeatherSettings> forecasts, List<WeatherCondition> events, Context context, boolean adsDisabled) {

        this.activity = activity;
        preferences = activity.getPreferences(Context.MODE_PRIVATE);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.forecasts = forecasts;
        this.context = context;
        this.events = events;
        this.adsDisabled = adsDisabled;

        // Inflated before loadNativeAd so that onNativeAdLoaded always has a view to search, even
        // if it fires before the list asks for the ad row.
        adView = inflater.inflate(R.layout.native_medium_adview, null);
        loadNativeAd();

    }


    private void loadNativeAd() {

        if (!adsDisabled && WeatherApp.isUpdateRequired()) {

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build()).build();

            // The ad unit id comes from the stored preference, and falls back to the string
            // resource when no value is stored.
            String reklamid = preferences.getString(activity.getString(R.string.reklam_gtahmin_buyuk), activity.getString(R.string.native_ad_gtahmin_big_id));


            adLoader = new AdLoader.Builder(context ,reklamid)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nAd) {

                            // A native ad loaded; if the activity is no longer active, destroy the ad.

                            if ((activity == null || activity.isDestroyed()) ||  (activity.isFinishing() || activity.isChangingConfigurations()) ) {

                                // The ad is dropped without touching AdPlacement, so the slot
                                // keeps whatever count and position it had before.
                                nAd.destroy();
                                return;
                            }

                            if (nativeAd != null) {
                                // The earlier ad is released before the new one takes its place,
                                // so only one ad is held at a time.
                                nativeAd.destroy();
                            }

                            adLoaded = true;
                            nativeAd = nAd;
                            templateView = adView.findViewById(R.id.native_medium_adview_templateview);

                            // Count and position are set together, so a shown ad occupies row
                            // index 2. For example, with 7 forecasts getCount returns 8.
                            AdPlacement.setAdCount(1);
                            notifyDataSetChanged();

                            AdPlacement.setAdPosition(2);
                            notifyDataSetChanged();

                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                    .build();
                            templateView.setStyles(styles);
                            templateView.setNativeAd(nativeAd);

                            templateView.setVisibility(View.VISIBLE);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // On failure the slot collapses. Position 99 lies past any realistic
                            // list length, so getView never reaches the ad branch and no rows are
                            // shifted.
                            AdPlacement.setAdCount(0);
                            notifyDataSetChanged();

                            AdPlacement.setAdPosition(99);
                            notifyDataSetChanged();
                        }
                    })
                    .withNativeAdOptions(adOptions)
                    .build();
            // The load is asynchronous, so the rows built before a callback arrives use whatever
            // AdPlacement values were already set.
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            AdPlacement.setAdCount(0);
            notifyDataSetChanged();

            AdPlacement.setAdPosition(99);
            notifyDataSetChanged();
        }
    }

    /**
     * Only acts when an ad is held. It does not change AdPlacement, so getCount still includes the
     * ad row.
     */
    public void clearAd() {

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
            notifyDataSetChanged();
            adLoader = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The ad count is 0 or 1, so the list has either exactly the forecasts or one extra row
        // for the ad.
        return forecasts.size() + AdPlacement.getAdCount();
    }

    @Override
    public Object getItem(int position) {
        // Rows after the ad map back to forecasts, as in getView.
        return forecasts.get(position > AdPlacement.getAdPosition() ? position - AdPlacement.getAdCount() : position);
    }

    @Override
    public long getItemId(int position) {
        // Row index doubles as the id, ad row included, so ids are not stable across ad load or
        // failure.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {


        // eğer adam gelecekse adview oluştur dön
        if (position == AdPlacement.getAdPosition()) {

            adView = view;

            // A recycled view is reused for the ad only when it carries the "reklam" tag. Any
            // other view is replaced by a freshly inflated ad layout with the shared dark rounded
            // gradient background.
            if (adView != null && adView.getTag().equals("reklam")) {


            } else {

                adView = inflater.inflate(R.layout.native_medium_adview, null);
                adView.setTag("reklam");
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{0xbf000000,0xa61c1c1c});
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                gradientDrawable.setCornerRadius(30f);
                adView.setBackground(gradientDrawable);

            }

           // Until an ad arrives, the ad row shows the layout as inflated, with its loading text
           // still visible.
           if (nativeAd != null) {

                templateView = adView.findViewById(R.id.native_medium_adview_templateview);

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                        .build();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);

                templateView.setVisibility(View.VISIBLE);
                // The loading text is hidden only once an ad is bound to the template.
                adView.findViewById(R.id.native_medium_loading_textview).setVisibility(View.GONE);


            }

            return adView;

        // adam gelmeyecekse ve position adamdan sonraysa position = position - adet dön

        } else if (position > AdPlacement.getAdPosition()) {
            // Maps list rows after the ad back to forecast indexes. With the ad at 2: row 3
            // becomes forecasts[2] and row 7 becomes forecasts[6]. Rows 0 and 1 are not shifted.
            position = position - AdPlacement.getAdCount();
        }



        // Clamps to the last forecast, so an index that still exceeds the list after shifting
        // shows the last day instead of throwing. For example, with 7 forecasts an index of 7
        // becomes 6.
        if(position >= forecasts.size()){
            position = forecasts.size()-1;
        }

        WeatherSettings forecast = forecasts.get(position);

        View rowView;
        // Forecast rows reuse only views tagged "reklam_degil", which keeps ad views and forecast
        // views from being recycled into each other.
        if (view != null && view.getTag().equals("reklam_degil")) {
            rowView = view;

        } else {
            rowView = inflater.inflate(R.layout.tahmin_satir, null);

        }
        // The tag is set on every pass, because the reuse checks above rely on it.
        rowView.setTag("reklam_degil");
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xbf000000,0xa61c1c1c});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(30f);
        rowView.setBackground(gradientDrawable);
        TextView textView_aciklama = (TextView) rowView.findViewById(R.id.text_tahminler_tahmin_metin);
        TextView textView_tarih = (TextView) rowView.findViewById(R.id.text_tahminler_baslik);
        ImageView imageView_ikon = (ImageView) rowView.findViewById(R.id.tahminler_icon_resim);
        TextView textView_maxSicaklik = (TextView) rowView.findViewById(R.id.text_tahmin_max_sicaklik);
        ImageView imageView_ruzyon = (ImageView) rowView.findViewById(R.id.tahmin_ruzgar_yon_icon);
        TextView textView_nem = (TextView) rowView.findViewById(R.id.text_tahmin_nem);
        TextView textView_ruzgar = (TextView) rowView.findViewById(R.id.text_tahmin_ruzgar);
        TextView textView_unit_ruzgar = (TextView) rowView.findViewById(R.id.ruzgar_tahmin_birim_text);
        TextView textView_derece = (TextView) rowView.findViewById(R.id.gunluk_satir_sicaklik_birim);
        ImageView imageView_ihtimal = (ImageView) rowView.findViewById(R.id.tahmin_yagis_ihtimal_icon);
        TextView textView_ihtimal = (TextView) rowView.findViewById(R.id.tahmin_yagis_ihtimal_textview);
        TextView textView_miktar = (TextView) rowView.findViewById(R.id.tahmin_yagis_miktar_textview);
        TextView textView_hamle = (TextView) rowView.findViewById(R.id.tahmin_ruzgar_hamle_textview);
        TextView textView_gunogdu = (TextView) rowView.findViewById(R.id.tahmin_sunrise_textview);
        TextView textView_gunbatti = (TextView) rowView.findViewById(R.id.tahmin_sunset_textview);
        TextView textView_ayaz = (TextView) rowView.findViewById(R.id.tahmin_moon_textview);
        ImageView ayim_imageview = (ImageView) rowView.findViewById(R.id.tahmin_moon_imageview);
        LinearLayout linearLayout_detay = (LinearLayout) rowView.findViewById(R.id.gunluk_tahmin_detay_linearlayout);

        // When the simple daily screen preference is on, the detail block is hidden and none of
        // its fields are filled.
        SharedPreferences appPrefs = context.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
        boolean gunluk_basit = false;
        if (appPrefs != null) {
            gunluk_basit = appPrefs.getBoolean(Ayarlar.getSimplyDailyScreenKey(), false);
        }

        // saat dilimi
        DateTimeZone mtnSaatDilimi;
        // saat dilimini bul
        if (forecast.getSubtitle() != null) {
            String saatdilimiadi = DateTimeZone.UTC.getID();
            // The subtitle is used as the zone only when Joda lists it as a valid ID. An unknown
            // ID falls back to UTC, and a null subtitle uses the device default zone.
            if (DateTimeZone.getAvailableIDs().contains(forecast.getSubtitle())) {
                saatdilimiadi = forecast.getSubtitle();

            }
            mtnSaatDilimi = DateTimeZone.forID(saatdilimiadi);


        } else {

            mtnSaatDilimi = DateTimeZone.getDefault();
        }


        if (!gunluk_basit) {

            linearLayout_detay.setVisibility(View.VISIBLE);
            // The fields are cleared first, so a recycled row never keeps the previous day's
            // values if parsing below fails.
            textView_gunbatti.setText(null);
            textView_gunogdu.setText(null);
            textView_ayaz.setText(null);


                // gündoğumu saatini al
                DateFormat dateFormat;
                // Follows the device clock setting, for example 18:05 in 24-hour mode versus 06:05
                // PM in 12-hour mode.
                if (android.text.format.DateFormat.is24HourFormat(context)) {
                    dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                } else {
                    dateFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                }


                // Formats the times in the forecast's own zone rather than the device zone, so
                // they match the location.
                dateFormat.setTimeZone(mtnSaatDilimi.toTimeZone());

                String gunogdu_saati;
                try {
                    // The summary and icon fields hold numeric timestamps for the sunrise and
                    // sunset views. A non-numeric value leaves that text empty instead of failing
                    // the row.
                    gunogdu_saati = dateFormat.format(WeatherApp.getDateFromTimestamp(Long.parseLong(forecast.getSummary()), mtnSaatDilimi.getID()));
                } catch (NumberFormatException e) {
                    gunogdu_saati = null;
                }
                String gunbatti_saati;
                try {
                    gunbatti_saati = dateFormat.format(WeatherApp.getDateFromTimestamp(Long.parseLong(forecast.getIcon()), mtnSaatDilimi.getID()));
                } catch (NumberFormatException e) {
                    gunbatti_saati = null;
                }

                textView_gunogdu.setText(gunogdu_saati);
                textView_gunbatti.setText(gunbatti_saati);


                // ay gümeşi ve durumu
                textView_ayaz.setText(forecast.getDescription());


                // The tag names a mipmap resource for the moon image. An empty or null tag leaves
                // the image view unchanged, and decode errors are only printed.
                String sImgAy = forecast.getTag();
                if (sImgAy != null && !sImgAy.isEmpty()) {
                    try {
                        ayim_imageview.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                                rowView.getResources().getIdentifier(sImgAy, "mipmap", context.getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
        } else {
            linearLayout_detay.setVisibility(View.GONE);
        }


        // The label holds a timestamp in seconds (it is multiplied by 1000 below). The day title
        // and the today check both use the forecast's zone.
        String newTitle = WeatherApp.formatDayLong(Long.parseLong(forecast.getLabel()), mtnSaatDilimi.getID());
        boolean isToday = WeatherApp.isToday(Long.parseLong(forecast.getLabel()), mtnSaatDilimi.getID());

        // bugün için başlığı güncelle
        if (forecast.getRefreshInterval() == 0 && isToday) {
            // The today suffix is added only when the refresh interval is 0 and the label falls on
            // the current day in that zone.
            String bugun = context.getString(R.string.mtn_adapter_tahmin_bugun);
            newTitle += " (" + bugun + ")";
        }

        if (events != null) {


            // Appends the title of the first event on the same calendar day, then stops, so each
            // row shows at most one event. The forecast date uses the forecast zone, while the
            // event date is converted with the default zone.
            for (int i = 0; i < events.size(); i++) {
                WeatherCondition alarm = events.get(i);

                if (alarm != null && alarm.getDate() != null && forecast.getLabel() != null && !forecast.getLabel().isEmpty()) {

                    DateTime tahminDateTime = new DateTime(1000 * Long.parseLong(forecast.getLabel()));
                    DateTime tahminCalendar = new DateTime(tahminDateTime);
                    DateTimeZone saatdilimi = DateTimeZone.forID(mtnSaatDilimi.getID());


                    boolean ayni_gun = false;
                    if (tahminCalendar.withZone(saatdilimi).toLocalDate().compareTo(new DateTime(alarm.getDate()).toLocalDate()) == 0) {
                        ayni_gun = true;
                    }

                    if (ayni_gun) {
                        newTitle += "\n" + alarm.getTitle();
                        break;

                    }
                }

            }
        }


        textView_tarih.setText(newTitle);

        String newDesctiption = forecast.getUnit();

        double kar = forecast.getDistance();

        // A positive distance value is shown as a snow amount. Below 10 it gets one decimal,
        // otherwise none: 3.46 becomes "3.5", and 12.7 becomes "13" because DecimalFormat rounds.
        if (kar > 0) {
            String mktxt = forecast.getTitle();

            DecimalFormat df;
            if (kar < 10) {
                df = new DecimalFormat("#####.#");
                mktxt = String.format("%s %s", df.format(kar), WeatherApp.getUnitLabel(WeatherApp.UnitType.kar_miktar, context));
            } else {
                df = new DecimalFormat("#####");
                mktxt = String.format("%s %s", df.format(kar), WeatherApp.getUnitLabel(WeatherApp.UnitType.kar_miktar, context));
            }
            String kartxt;
            // The snow word is left out when the description already contains it. This gives, for
            // example, "desc (3.5 unit)" instead of repeating the word.
            if (newDesctiption.contains(context.getString(R.string.mtn_kar))) {
                kartxt = "";
            } else {
                kartxt = context.getString(R.string.mtn_kar) + " ";

            }

            newDesctiption = newDesctiption + " (" + kartxt + mktxt + ")";

        }


        textView_aciklama.setText(newDesctiption);

        String icon = forecast.getName();

        String nemDegeri = forecast.getOpacity() + "%";
        textView_nem.setText(nemDegeri);


        // Weather icons are cached under "tahmin_icon" plus the icon name. Only decoded bitmaps
        // that are not null are stored, so a missing resource is looked up again each time.
        Bitmap bitmap = MainActivity.getCachedBitmap("tahmin_icon" + icon);
        if (bitmap != null) {
            imageView_ikon.setImageBitmap(bitmap);
        } else {

            try {
                Bitmap bitmap_icon = BitmapFactory.decodeResource(context.getResources(),
                        rowView.getResources().getIdentifier(icon, "mipmap", context.getPackageName()));
                imageView_ikon.setImageBitmap(bitmap_icon);
                if (bitmap_icon != null) {
                    MainActivity.cacheBitmap("tahmin_icon" + icon, bitmap_icon);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sıcaklık
        String maxSicaklik = (int) forecast.getScale() + "/" + (int) forecast.getWidth();

        textView_maxSicaklik.setText(maxSicaklik);
        textView_derece.setText(WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context));


        // Rüzgar yönü
        imageView_ruzyon.setBackgroundResource(R.mipmap.ruzgar_yon_arkaplan);

        // One rotated arrow is cached per distinct direction value, so each angle is drawn only
        // once.
        bitmap = MainActivity.getCachedBitmap("ruzgar_yon" + forecast.getWindDirection());

        if (bitmap != null) {
            imageView_ruzyon.setImageBitmap(bitmap);
        } else {
            // Bitmap to rotate
            Bitmap original_bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ruzgar_yon);

            bitmap = Bitmap.createBitmap(original_bitmap.getWidth(), original_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Rotates around the bitmap's centre before drawing, so the arrow turns in place on a
            // canvas of the same size.
            canvas.rotate(forecast.getWindDirection(), original_bitmap.getWidth() / 2, original_bitmap.getHeight() / 2);
            canvas.drawBitmap(original_bitmap, 0, 0, null);

            imageView_ruzyon.setImageBitmap(bitmap);
            MainActivity.cacheBitmap("ruzgar_yon" + forecast.getWindDirection(), bitmap);
        }

        // Rüzgar hızı
        double ruzgarhiz = forecast.getLatitude();

        String ruzgarhiztxt;
        // Decimals shrink as the speed grows: 0.456 shows as "0.46", 3.14 as "3.1", and 7.9 as "7"
        // (truncated).
        if (ruzgarhiz < 1) {
            DecimalFormat df = new DecimalFormat("#####.##");
            ruzgarhiztxt = df.format(ruzgarhiz);
        } else if (ruzgarhiz < 5) {
            DecimalFormat df = new DecimalFormat("#####.#");
            ruzgarhiztxt = df.format(ruzgarhiz);
        } else {
            ruzgarhiztxt = String.valueOf((int) ruzgarhiz);
        }


        textView_ruzgar.setText(ruzgarhiztxt);

        textView_unit_ruzgar.setText(WeatherApp.getUnitLabel(WeatherApp.UnitType.ruzgar_hiz, context));


        double hamleruzgar = forecast.getLongitude();

        // rüzgar hamlesi;
        if (hamleruzgar > ruzgarhiz) {
            String hamlestr;

            textView_hamle.setVisibility(View.VISIBLE);
            // hamleli rüzgar
            if (hamleruzgar < 1) {
                DecimalFormat df = new DecimalFormat("#####.##");
                hamlestr = String.format("%s %s", context.getString(R.string.mtn_ruzgar_maks), df.format(hamleruzgar));

            } else if (hamleruzgar < 5) {
                DecimalFormat df = new DecimalFormat("#####.#");
                hamlestr = String.format("%s %s", context.getString(R.string.mtn_ruzgar_maks), df.format(hamleruzgar));

            } else {
                hamlestr = context.getString(R.string.mtn_ruzgar_maks) + " " + (int) hamleruzgar;
            }

            textView_hamle.setText(hamlestr);



        } else {
            // hamleli rüzgar yoksa gizle

            textView_hamle.setVisibility(View.GONE);
            textView_hamle.setText(null);

        }

        // yağış ihtimali
        double yagis_ihtimali = 0;
        // Only values above 5 count as a chance of precipitation. A value of 5 or less is treated
        // as 0, which hides the amount, shows "0%" and uses the no-rain icon.
        if (forecast.getDayCount() > 5) {
            yagis_ihtimali = forecast.getDayCount();
        }


        // yağış miktarı
        double yagis_mktar = forecast.getSpeed();

        String miktartxt = "";
        if (yagis_ihtimali > 0) {

            // Very small amounts get three decimals, so that 0.004 does not print as 0. The amount
            // uses the same unit label as snow.
            if (yagis_mktar < 0.01) {
                DecimalFormat df = new DecimalFormat("#####.###");
                miktartxt = String.format("%s %s", df.format(yagis_mktar), WeatherApp.getUnitLabel(WeatherApp.UnitType.kar_miktar, context));
            } else {
                DecimalFormat df = new DecimalFormat("#####.##");
                miktartxt = String.format("%s %s", df.format(yagis_mktar), WeatherApp.getUnitLabel(WeatherApp.UnitType.kar_miktar, context));
            }


            textView_miktar.setVisibility(View.VISIBLE);
            textView_miktar.setText(miktartxt);

        } else {
            textView_miktar.setVisibility(View.GONE);

        }


        String ihtimalStr;
        int ihtimaliInt = (int) yagis_ihtimali;
        ihtimalStr = ihtimaliInt + "%";
        textView_ihtimal.setText(ihtimalStr);


        if (yagis_ihtimali > 0) {
            imageView_ihtimal.setImageResource(R.mipmap.yagis_icon);
        } else {
            imageView_ihtimal.setImageResource(R.mipmap.yagis_yok_icon);

        }



        String s = String.valueOf(rowView.getTag());
        Log.d("daily_forecast", s);


        return rowView;
    // end of get view

    }

    /**
     * The flag is read only by loadNativeAd, which runs from the constructor, so a later change
     * affects ads only if a new adapter is built.
     */
    public void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }
}
