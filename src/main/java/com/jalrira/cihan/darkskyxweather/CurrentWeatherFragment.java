/*
 * Shows the current weather for one place and keeps the rest of the main screen in step with it. A
 * background WeatherLoadTask resolves the API keys, fetches the weather through WeatherDataClient
 * and builds a precipitation chart from the minutely items. Its onPostExecute then fills the bound
 * views, starts a WarningLoadTask for alerts, loads the radar WebView and asks MainActivity to
 * refresh its other pages. loadWeatherData picks the place from pending preferences, the database
 * or the device location, while fetchWeather loads a place it is given. Two native ads load
 * alongside, and the shared flags reklam_buyuk_shown, reklam_banner_shown and veriler_yuklendi
 * decide when their containers become visible relative to the weather data.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.weather.AdKeys;
import app.weather.AlertData;
import app.weather.AlertItem;
import app.weather.AlertListAdapter;
import app.weather.AppConfig;
import app.weather.ArcGisKey;
import app.weather.DarkSkyKeyFetcher;
import app.weather.SavedLocation;
import app.weather.SavedLocation2;
import app.weather.TurkishText;
import app.weather.WeatherDatabase;
import app.weather.WeatherSummary;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.android.gms.ads.VideoOptions;

/**
 * View fields are cached once per inflated layout by bindControls. The task callbacks then use
 * most of them without null checks, so bindControls must run after onCreateView has inflated the
 * layout and before any result is posted.
 */
public class CurrentWeatherFragment extends androidx.fragment.app.Fragment {
    /**
     * activity and context are set in onActivityCreated; bindControls also fills context from
     * requireContext when it is still null, because onCreateView runs earlier.
     */
    Activity activity;
    Context context;
    /**
     * The hosting activity cast to MainActivity; the fragment relies on it for paging, the search
     * field, the background, the drawer and location requests.
     */
    MainActivity mainActivity;
    /**
     * Holds only the most recently started load, so cancelLoad can stop that one and not earlier
     * tasks that may still be running.
     */
    WeatherLoadTask loadTask;
    WeatherDatabase db;
    View fragmentView;
    /**
     * True once ads are removed, read from MainActivity in onActivityCreated or set by releaseAds;
     * while true, loadAds starts nothing and the radar URL carries premium=1.
     */
    boolean premium;

    /**
     * The pull-to-refresh container stays disabled until the first successful load enables it and
     * tags it "enabled", so later bindControls calls leave it enabled.
     */
    SwipeRefreshLayout swipeLayout;

    // Options
    SharedPreferences sharedPreferencesOptions;
    /**
     * Each of these references starts null and is assigned from fragment_current_layout the first
     * time bindControls sees it null.
     */
    TextView windSpeedText;
    TextView windDirText;
    TextView statusText;
    TextView currentTempText;
    ImageView nemIcon;
    TextView humidityText;
    ImageView weatherIcon;
    ImageView windDirImage;
    ImageView windSpeedImage;
    TextView uvIndexText;
    ImageView uvIndexIcon;
    ImageView pressureIcon;
    TextView pressureText;
    ImageView visibilityIcon;
    TextView visibilityText;
    TextView feelsText;
    TextView uvDescriptionText;
    TextView pressDescriptionText;
    TextView visibilityDescriptionText;
    TextView windDirDescriptionText;
    TextView windSpeedDescriptionText;
    TextView humidityDescriptionText;
    TextView dewPointDescriptionText;
    TextView coverageDescriptionText;
    ImageView yagisProbIcon;
    TextView yagisProbDescriptionText;
    TextView intensityText;
    ImageView warningIcon;
    TextView warningTitleText;
    /**
     * Section containers whose visibility hideViews and showViews switch as a group around each
     * load.
     */
    LinearLayout anlik_primary_linear;
    LinearLayout reklam_linear;
    LinearLayout reklam_linear_banner;
    LinearLayout hava_tahmin_3_gunluk_linear;
    LinearLayout uyari_linear;
    LinearLayout cf_radar_linear;
    LinearLayout cf_radar_linear_border_shape;
    LinearLayout uyari_list_linear;
    GridView tahmin3GunlukGrid;
    TextView ozetMetinText;
    TextView cf_radar_baslik_text;
    TextView ozetMetinTitleText;
    LinearLayout ozetTahminAyraciLinear;
    TextView cloudCoverageText;
    ImageView cloudCoverageIcon;
    TextView dewPointText;
    ImageView dewPointIcon;
    TextView adsLoadingText;
    /**
     * The next-hour precipitation chart; bindControls configures its axes and limit lines and
     * setChartData or clearChart fill or collapse it after each load.
     */
    LineChart next_hour_chart;
    LinearLayout next_hour_chart_linear;
    TextView next_hour_ozet_text;
    /**
     * Looked up on the first loadRadar call and reused for every later radar load.
     */
    WebView webView;
    LinearLayout current_fragment_linear;
    LinearLayout main_screen_current_bottom;
    LinearLayout web_ic_lieear;
    TextView gustText;

    /**
     * Keys in preferences: one flag records that the user stopped the wind rose animation, the
     * other which rotation direction was last chosen.
     */
    String ruzgarAnimasyon_stop_key = "ruzgar_anim_stop";
    String ruzgarAnimasyonYon_key = "ruzgar_anim_yon";

    /**
     * Both start true and are cleared when an ad cannot load or ads are released; showViews shows
     * an ad container only while its flag is true, and onPreExecute retries a load when the flag
     * is false and a loader still exists.
     */
    boolean reklam_banner_shown = true;
    boolean reklam_buyuk_shown = true;
    /**
     * Retry counters, either 0 or 1: a failed load with count 0 retries once with the all-offers
     * ad unit and sets 1, so a second failure gives up.
     */
    int reklam_banner_count = 0;
    int reklam_buyuk_count = 0;
    /**
     * False while a weather load runs and true after a successful onPostExecute; ad callbacks show
     * their container right away only when this is true, otherwise showViews shows it later.
     */
    boolean veriler_yuklendi = false;


    /**
     * Hides the soft keyboard through the window token of the focused view, so it does nothing
     * when no view has focus; getActivity is read afresh so a detached fragment returns quietly.
     */
    private void hideKeyboard() {
        final Activity fragActivity = getActivity();
        if (fragActivity != null) {
            // Check if no view has focus:
            View view = fragActivity.getCurrentFocus();
            if (view != null) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks MainActivity to focus its search field first so that getCurrentFocus returns that
     * field, then toggles the keyboard for it; this opens the search when no place can be loaded.
     */
    private void toggleKeyboard() {
        mainActivity.focusSearch();
        final Activity fragActivity = activity;
        if (fragActivity != null) {
            // Check if no view has focus:
            View view = fragActivity.getCurrentFocus();
            if (view != null) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Safe to call more than once: each view field is looked up only while null, but the click
     * listeners, chart setup and gradient backgrounds are applied again on every call. Does
     * nothing until fragmentView exists.
     */
    private void bindControls() {
        if (fragmentView != null) {
            if (context == null) {
                context = requireContext();
            }

            if (windSpeedText == null) {
                windSpeedText = fragmentView.findViewById(R.id.text_ruzgar_hizi);
            }

            if (windDirText == null) {
                windDirText = fragmentView.findViewById(R.id.text_ruzgar_yonu);
            }

            if (statusText == null) {
                statusText = fragmentView.findViewById(R.id.text_son_durum);
            }

            if (currentTempText == null) {
                currentTempText = fragmentView.findViewById(R.id.anlik_sicaklik_text);
            }

            if (windDirImage == null) {
                windDirImage = fragmentView.findViewById(R.id.ruzgar_yon_icon);
            }

            // The wind rose image doubles as a toggle: its click listener stops a running
            // animation or restarts it using the speed stored in its tag.
            if (windSpeedImage == null) {
                windSpeedImage = fragmentView.findViewById(R.id.ruzgar_gulu_icon);
            }

            // rüzgar gülü animasyonunu semboliğe tıklamakla durdur
            windSpeedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stop flag decides the branch. When running, the animation is cleared and
                    // the stop flag saved as true. When stopped, it restarts in the opposite
                    // direction to the saved one and saves both the cleared stop flag and the new
                    // direction, so each restart flips the turning direction.
                    boolean durdur = preferences.getBoolean(ruzgarAnimasyon_stop_key, false);
                    boolean ruzgarAnimasyon_yon = preferences.getBoolean(ruzgarAnimasyonYon_key, false);
                    if (!durdur) {
                        windSpeedImage.clearAnimation();
                        preferences.edit().putBoolean(ruzgarAnimasyon_stop_key, true).apply();

                    } else {
                        // The tag holds the raw wind speed string set by onPostExecute for the
                        // ruzgar_hizi item; before the first load it is null and a tap while
                        // stopped does nothing.
                        if (windSpeedImage.getTag() != null) {
                            String wind_ms = String.valueOf(windSpeedImage.getTag());
                            if (!wind_ms.isEmpty()) {
                                try {
                                    double ruzgarAnim_hiz_double;
                                    ruzgarAnim_hiz_double = Double.parseDouble(wind_ms);
                                    // createWindAnimation returns null for calm speeds or on
                                    // error; then nothing starts and the preferences are left
                                    // unchanged, so the stop flag stays true.
                                    RotateAnimation ruzgar_animasyon = createWindAnimation(ruzgarAnim_hiz_double, !ruzgarAnimasyon_yon);
                                    if (ruzgar_animasyon != null) {
                                        windSpeedImage.startAnimation(ruzgar_animasyon);
                                        preferences.edit().putBoolean(ruzgarAnimasyon_stop_key, false).apply();
                                        preferences.edit().putBoolean(ruzgarAnimasyonYon_key, !ruzgarAnimasyon_yon).apply();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });

            if (humidityText == null) {
                humidityText = fragmentView.findViewById(R.id.anlik_nem_textview);
            }

            if (nemIcon == null) {
                nemIcon = fragmentView.findViewById(R.id.anlik_nem_icon);
            }
            if (weatherIcon == null) {
                weatherIcon = fragmentView.findViewById(R.id.anlik_icon_resim);
            }

            if (uvIndexIcon == null) {
                uvIndexIcon = fragmentView.findViewById(R.id.anlik_uv_index_image);
            }
            if (uvIndexText == null) {
                uvIndexText = fragmentView.findViewById(R.id.anlik_uv_index_text);
            }
            if (pressureIcon == null) {
                pressureIcon = fragmentView.findViewById(R.id.anlik_basinc_image);
            }
            if (pressureText == null) {
                pressureText = fragmentView.findViewById(R.id.anlik_basinc_text);
            }
            if (visibilityIcon == null) {
                visibilityIcon = fragmentView.findViewById(R.id.anlik_gorus_image);
            }
            if (visibilityText == null) {
                visibilityText = fragmentView.findViewById(R.id.anlik_gorus_text);
            }
            if (feelsText == null) {
                feelsText = fragmentView.findViewById(R.id.anlik_hissedilen_sicaklik_text);
            }
            if (uvDescriptionText == null) {
                uvDescriptionText = fragmentView.findViewById(R.id.anlik_uv_index__aciklama_text);
            }
            if (pressDescriptionText == null) {
                pressDescriptionText = fragmentView.findViewById(R.id.anlik_basinc_aciklama_text);
            }
            if (visibilityDescriptionText == null) {
                visibilityDescriptionText = fragmentView.findViewById(R.id.anlik_gorus_aciklama_text);
            }
            if (windDirDescriptionText == null) {
                windDirDescriptionText = fragmentView.findViewById(R.id.text_ruzgar_yonu_aciklama_text);
            }
            if (windSpeedDescriptionText == null) {
                windSpeedDescriptionText = fragmentView.findViewById(R.id.text_ruzgar_hizi_aciklama_text);
            }
            if (humidityDescriptionText == null) {
                humidityDescriptionText = fragmentView.findViewById(R.id.anlik_nem_aciklama_text);
            }
            if (dewPointDescriptionText == null) {
                dewPointDescriptionText = fragmentView.findViewById(R.id.anlik_dew_point_aciklama_text);
            }
            if (coverageDescriptionText == null) {
                coverageDescriptionText = fragmentView.findViewById(R.id.anlik_bulut_oran_aciklama_text);
            }
            if (yagisProbIcon == null) {
                yagisProbIcon = fragmentView.findViewById(R.id.anlik_yagis_ihtimal_icon);
            }
            if (yagisProbDescriptionText == null) {
                yagisProbDescriptionText = fragmentView.findViewById(R.id.anlik_yagis_ihtimal_aciklama_text);
            }
            if (intensityText == null) {
                intensityText = fragmentView.findViewById(R.id.anlik_yagis_yogunluk_textview);
            }
            if (gustText == null) {
                gustText = fragmentView.findViewById(R.id.anlik_ruzgar_hizi_gust_textview);
            }
            if (adsLoadingText == null) {
                adsLoadingText = fragmentView.findViewById(R.id.ads_loading_textview);
            }


            if (warningIcon == null) {
                warningIcon = fragmentView.findViewById(R.id.uyari_baslik_resim);
            }
            if (warningTitleText == null) {
                warningTitleText = fragmentView.findViewById(R.id.uyari_baslik_text);
            }
            if (anlik_primary_linear == null) {
                anlik_primary_linear = fragmentView.findViewById(R.id.anlik_linear);
            }
            if (reklam_linear == null) {
                reklam_linear = fragmentView.findViewById(R.id.reklam_linear);
            }
            if (reklam_linear_banner == null) {
                reklam_linear_banner = fragmentView.findViewById(R.id.reklam_linear_banner); // banner
            }

            if (next_hour_chart_linear == null) {
                next_hour_chart_linear = fragmentView.findViewById(R.id.next_hour_chart_linear);
            }
            if (hava_tahmin_3_gunluk_linear == null) {
                hava_tahmin_3_gunluk_linear = fragmentView.findViewById(R.id.tahmin_3_gunluk_linear);
            }
            if (uyari_linear == null) {
                uyari_linear = fragmentView.findViewById(R.id.uyari_linear);
            }
            if (cf_radar_linear == null) {
                cf_radar_linear = fragmentView.findViewById(R.id.cf_radar_linear);
            }
            if (cf_radar_linear_border_shape == null) {
                cf_radar_linear_border_shape = fragmentView.findViewById(R.id.cf_radar_linear_border_shape);
            }

            if (uyari_list_linear == null) {
                uyari_list_linear = fragmentView.findViewById(R.id.uyari_list_linear);
            }
            if (swipeLayout == null) {
                swipeLayout = fragmentView.findViewById(R.id.tahmin_kaydir_guncelle);
            }
            if (tahmin3GunlukGrid == null) {
                tahmin3GunlukGrid = fragmentView.findViewById(R.id.anlik_3gunluk_tahmin_grid);
            }
            if (ozetMetinText == null) {
                ozetMetinText = fragmentView.findViewById(R.id.ozet_metin_text);
            }
            if (cf_radar_baslik_text == null) {
                cf_radar_baslik_text = fragmentView.findViewById(R.id.cf_radar_baslik);
            }

            if (ozetTahminAyraciLinear == null) {
                ozetTahminAyraciLinear = fragmentView.findViewById(R.id.ozet_tahmin_ayraci);
            }
            if (ozetMetinTitleText == null) {
                ozetMetinTitleText = fragmentView.findViewById(R.id.ozet_metin_baslik_text);

            }
            if (cloudCoverageText == null) {
                cloudCoverageText = fragmentView.findViewById(R.id.anlik_bulut_oran_text);
            }
            if (cloudCoverageIcon == null) {
                cloudCoverageIcon = fragmentView.findViewById(R.id.bulut_oran_image);
            }
            if (dewPointText == null) {
                dewPointText = fragmentView.findViewById(R.id.anlik_dew_point_textview);
            }
            if (dewPointIcon == null) {
                dewPointIcon = fragmentView.findViewById(R.id.anlik_dew_point_icon);
            }
            if (next_hour_chart == null) {
                next_hour_chart = fragmentView.findViewById(R.id.next_hour_chart);
            }
            // Chart setup is wrapped so a failure here leaves the rest of the view binding intact;
            // the chart is display-only, with touch, drag and clicks turned off.
            try {
                if (next_hour_chart != null) {
                    next_hour_chart.setDrawGridBackground(false);
                    // disable touch gestures
                    next_hour_chart.setDragEnabled(false);
                    next_hour_chart.setClickable(false);
                    next_hour_chart.setLongClickable(false);
                    next_hour_chart.setTouchEnabled(false);

                    next_hour_chart.setBackgroundColor(Color.TRANSPARENT);
                    next_hour_chart.setDescription(null);
                    next_hour_chart.setDrawBorders(false);

                    // X values are minute indexes from WeatherLoadTask; ChartValueFormatter prints
                    // the string for now at 0 and whole numbers elsewhere.
                    final XAxis xAxis = next_hour_chart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawGridLines(false);
                    xAxis.setTextColor(context.getResources().getColor(R.color.acik2_gri));
                    xAxis.setValueFormatter(new ChartValueFormatter(context));
                    next_hour_chart.getAxisRight().setEnabled(false);
                    AxisBase leftAxis = next_hour_chart.getAxisLeft();
                    // A fixed left axis from 0 to 5.8 keeps the chart scale and the limit line
                    // positions the same from one load to the next, whatever the data; its own
                    // labels and lines are hidden so only the limit lines mark the scale.
                    leftAxis.setAxisMaximum(5.8f);
                    leftAxis.setAxisMinimum(0);
                    leftAxis.setDrawLabels(false);
                    leftAxis.setDrawAxisLine(false);
                    leftAxis.setDrawGridLines(false);

                    // Labelled limit lines at 0.7, 2.5 and 4.3 have transparent lines, so only
                    // their text shows, placed above each line at the left.
                    LimitLine hafif_yagis_ll = new LimitLine(0.7f, getString(R.string.mtn_yagis_siddet_hafif));
                    hafif_yagis_ll.setLineColor(Color.TRANSPARENT);
                    hafif_yagis_ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                    hafif_yagis_ll.setTextSize(9f);
                    hafif_yagis_ll.setTextColor(context.getResources().getColor(R.color.acik2_gri));
                    leftAxis.addLimitLine(hafif_yagis_ll);

                    // The dashed grey lines without labels sit at the AppConfig limits and draw
                    // the visible band boundaries between the labelled levels.
                    LimitLine orta_yagis_etiketsiz_ll = new LimitLine(AppConfig.getLightPrecipLimit());
                    orta_yagis_etiketsiz_ll.setLineColor(context.getResources().getColor(R.color.acik_gri));
                    orta_yagis_etiketsiz_ll.setLineWidth(1f);
                    orta_yagis_etiketsiz_ll.enableDashedLine(10f, 10f, 0f);
                    leftAxis.addLimitLine(orta_yagis_etiketsiz_ll);

                    LimitLine orta_yagis_ll = new LimitLine(2.5f, getString(R.string.mtn_yagis_siddet_orta));
                    orta_yagis_ll.setLineColor(Color.TRANSPARENT);
                    orta_yagis_ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                    orta_yagis_ll.setTextSize(9f);
                    orta_yagis_ll.setTextColor(context.getResources().getColor(R.color.acik2_gri));
                    leftAxis.addLimitLine(orta_yagis_ll);

                    LimitLine siddetli_yagis_etiketsiz_ll = new LimitLine(AppConfig.getModeratePrecipLimit());
                    siddetli_yagis_etiketsiz_ll.setLineWidth(1f);
                    siddetli_yagis_etiketsiz_ll.setLineColor(context.getResources().getColor(R.color.acik_gri));
                    siddetli_yagis_etiketsiz_ll.enableDashedLine(10f, 10f, 0f);
                    leftAxis.addLimitLine(siddetli_yagis_etiketsiz_ll);

                    LimitLine siddetli_yagis_ll = new LimitLine(4.3f, getString(R.string.mtn_yagis_siddet_siddetli));
                    siddetli_yagis_ll.setLineColor(Color.TRANSPARENT);
                    siddetli_yagis_ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                    siddetli_yagis_ll.setTextSize(9f);
                    siddetli_yagis_ll.setTextColor(context.getResources().getColor(R.color.acik2_gri));
                    leftAxis.addLimitLine(siddetli_yagis_ll);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (next_hour_ozet_text == null) {
                next_hour_ozet_text = fragmentView.findViewById(R.id.next_hour_ozet_text);
            }


            if (current_fragment_linear == null) {
                current_fragment_linear = fragmentView.findViewById(R.id.current_fragment_linear);
            }

            if (main_screen_current_bottom == null) {
                main_screen_current_bottom = fragmentView.findViewById(R.id.main_screen_current_bottom);
            }

            // String.valueOf turns a missing tag into the text "null", so the layout is disabled
            // on the first bind and stays enabled once onPostExecute has tagged it "enabled".
            if (!String.valueOf(swipeLayout.getTag()).equalsIgnoreCase("enabled")){
                swipeLayout.setEnabled(false);
            }
            if (web_ic_lieear == null) {
                web_ic_lieear = fragmentView.findViewById(R.id.web_ic_lieear);
            }
            // Tapping the web_ic_lieear area switches MainActivity to page 3.
            web_ic_lieear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainActivity != null) {
                        mainActivity.setPage(3);
                    }
                }
            });

            // Every section gets the same two-colour bottom-to-top gradient with 22 px corners.
            // Each view gets its own GradientDrawable because a drawable keeps the bounds of the
            // one view that draws it.
            int[] colors = new int[]{0xbf000000, 0xa61c1c1c};
            GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            grad.setCornerRadius(22f);
            anlik_primary_linear.setBackground(grad);

            GradientDrawable grad1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            grad1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            grad1.setCornerRadius(22f);
            reklam_linear.setBackground(grad1);

            GradientDrawable grad2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            grad2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            grad2.setCornerRadius(22f);
            next_hour_chart_linear.setBackground(grad2);

            GradientDrawable grad3 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            grad3.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            grad3.setCornerRadius(22f);
            cf_radar_linear.setBackground(grad3);

            GradientDrawable grad4 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            grad4.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            grad4.setCornerRadius(22f);
            hava_tahmin_3_gunluk_linear.setBackground(grad4);

            GradientDrawable grad5 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            grad5.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            grad5.setCornerRadius(22f);
            uyari_linear.setBackground(grad5);

            GradientDrawable grad6 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            grad6.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            grad6.setCornerRadius(22f);
            reklam_linear_banner.setBackground(grad6);
        }
    }


    /**
     * Public entry used after a load; it delegates to loadRadar.
     */
    public void showRadar(final String latitude, final String longitude) {

        loadRadar(latitude, longitude);
    }

    /**
     * Sets the radar title, then loads a local asset page into the WebView with the place and the
     * saved radar options as query parameters, and passes the same place to MainActivity's radar
     * page. Nothing happens for a null latitude or longitude.
     */
    private void loadRadar(final String latitude, final String longitude) {
        if (cf_radar_baslik_text != null) {
            cf_radar_baslik_text.setText(R.string.mtn_radar_baslik);
        }
        if (latitude != null && longitude != null) {
            if (fragmentView != null) {
                try {
                    if (webView == null) {
                        webView = fragmentView.findViewById(R.id.cf_radar_web_view);
                    }
                    if (webView != null) {
                        webView.setWebViewClient(new WebViewClient());
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);

                        // Blanking the page first keeps the previous place's map from showing
                        // while the new URL loads.
                        webView.loadUrl("about:blank");

                        if (sharedPreferencesOptions == null) {
                            //need to reload
                            if (activity != null) {
                                sharedPreferencesOptions = activity.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
                            }
                        }
                        // Defaults when nothing is saved: basemap position 0, colour layer 8,
                        // opacity value 0, satellite off.
                        int bname_layer_position = sharedPreferencesOptions.getInt(Ayarlar.getRadarBasemapLayerKey(), 0);
                        int color_layer_position = sharedPreferencesOptions.getInt(Ayarlar.getRadarMapColorKey(), 8);
                        float opacity_value = sharedPreferencesOptions.getFloat(Ayarlar.getRadarOpacityValueKey(), 0f);
                        boolean harita_uydu = sharedPreferencesOptions.getBoolean(Ayarlar.getRadarSatelliteEnableKey(), false);
                        // Stored positions start at 0 while the page's basemap codes start at 1,
                        // so position 0 becomes basemap=1.
                        int basename = 1 + bname_layer_position; // first basename code is 1 in map but first value is 0 in sharedPrefefences
                        // The stored value is inverted and scaled to 0..1: a stored 30 gives 100 -
                        // 30 = 70, then 0.7; the default 0 gives 1.0.
                        opacity_value = 100 - opacity_value; // always input value is 0 to 100 but map takes 0 min 1 max in js
                        opacity_value = opacity_value / 100f;

                        int uydu_int = 0;
                        if (harita_uydu) {
                            uydu_int = 1;
                        }
                        // The key goes through AdKeys.encodeKey before it enters the URL; with no
                        // ArcGisKey instance the key parameter is left empty.
                        ArcGisKey arcgis_key = ArcGisKey.getInstance();
                        String key_encoded = "";
                        if (arcgis_key != null) {
                            key_encoded = AdKeys.encodeKey(arcgis_key.getKey());
                        }
                        String url = "file:///android_asset/mini_map.html?lat=" + latitude
                                + "&longi=" + longitude + "&basemap=" + basename
                                + "&color=" + color_layer_position + "&opacity=" + opacity_value + "&satellite=" + uydu_int
                                + "&key=" + key_encoded
                                + "&premium=" + (premium ? 1 : 0);

                        webView.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mainActivity != null) {
                mainActivity.updateRadarFragment(latitude, longitude);
            }
        }
    }

    /**
     * Main sections become INVISIBLE, keeping their space so the layout does not jump, while both
     * ad containers become GONE. Runs before each load and after a failed one.
     */
    private void hideViews() {
        if (anlik_primary_linear != null) {
            anlik_primary_linear.setVisibility(View.INVISIBLE);
        }
        if (reklam_linear != null) {
            reklam_linear.setVisibility(View.GONE);
        }
        if (reklam_linear_banner != null) {
            reklam_linear_banner.setVisibility(View.GONE);
        }
        if (hava_tahmin_3_gunluk_linear != null) {
            hava_tahmin_3_gunluk_linear.setVisibility(View.INVISIBLE);
        }
        if (uyari_linear != null) {
            uyari_linear.setVisibility(View.INVISIBLE);
        }
        if (ozetTahminAyraciLinear != null) {
            ozetTahminAyraciLinear.setVisibility(View.INVISIBLE);
        }
        if (cf_radar_linear != null) {
            cf_radar_linear.setVisibility(View.INVISIBLE);
        }
        if (cf_radar_linear_border_shape != null) {
            cf_radar_linear_border_shape.setVisibility(View.INVISIBLE);
        }
        if (next_hour_chart_linear != null) {
            next_hour_chart_linear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ad containers return only while their shown flags hold. The summary separator returns only
     * when its tag reads "View.VISIBLE", which onPostExecute writes just before it calls this
     * method.
     */
    private void showViews() {
        if (anlik_primary_linear != null) {
            anlik_primary_linear.setVisibility(View.VISIBLE);
        }

        if (reklam_linear != null && reklam_buyuk_shown) {
            reklam_linear.setVisibility(View.VISIBLE);
        }
        if (reklam_linear_banner != null && reklam_banner_shown) {
            reklam_linear_banner.setVisibility(View.VISIBLE);
        }
        if (hava_tahmin_3_gunluk_linear != null) {
            hava_tahmin_3_gunluk_linear.setVisibility(View.VISIBLE);
        }
        if (uyari_linear != null) {
            uyari_linear.setVisibility(View.VISIBLE);
        }
        if (ozetTahminAyraciLinear != null && ozetTahminAyraciLinear.getTag().equals("View.VISIBLE")) { // !!! set at loadTask
            ozetTahminAyraciLinear.setVisibility(View.VISIBLE);
        }
        if (cf_radar_linear != null) {
            cf_radar_linear.setVisibility(View.VISIBLE);
        }
        if (cf_radar_linear_border_shape != null) {
            cf_radar_linear_border_shape.setVisibility(View.VISIBLE);
        }
        if (next_hour_chart_linear != null) {
            next_hour_chart_linear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when a load yields no chart data: the container is collapsed with zero padding and
     * margins so no empty gap remains, then the chart's values are cleared and the summary line is
     * hidden.
     */
    private void clearChart() {
        if (next_hour_chart_linear != null) {
            next_hour_chart_linear.setVisibility(View.GONE);
            next_hour_chart_linear.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) next_hour_chart_linear.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            next_hour_chart_linear.setLayoutParams(params);
        }
        if (next_hour_chart.getData() != null) {
            (next_hour_chart.getData()).clearValues();
        }
        if (next_hour_chart != null) {
            next_hour_chart.setVisibility(View.GONE);
            next_hour_chart.clear();
        }
        if (next_hour_ozet_text != null) {
            next_hour_ozet_text.setVisibility(View.GONE);
        }
    }

    /**
     * Any previous data set is cleared first; then setChartData restores the spacing that
     * clearChart removed (5 dp padding, 5 dp side margins, 7 dp bottom margin) before showing the
     * new data with the legend off.
     */
    private void setChartData(LineData chartData) {
        if (next_hour_chart != null && next_hour_chart.getData() != null && next_hour_chart.getData().getDataSetCount() > 0) {
            next_hour_chart.clearValues();
            next_hour_chart.invalidate();
        }
        if (chartData != null) {
            if (next_hour_chart_linear != null) {
                int padding = WeatherApp.dpToPx(5, context);
                int paddingHorizontal = WeatherApp.dpToPx(5, context);
                next_hour_chart_linear.setPadding(paddingHorizontal, padding, paddingHorizontal, padding);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) next_hour_chart_linear.getLayoutParams();
                params.setMargins(WeatherApp.dpToPx(5, context), 0, WeatherApp.dpToPx(5, context), WeatherApp.dpToPx(7, context));
                next_hour_chart_linear.setLayoutParams(params);
            }
            if (next_hour_ozet_text != null) {
                next_hour_ozet_text.setVisibility(View.VISIBLE);
            }
            try {
                if (next_hour_chart != null) {
                    next_hour_chart.setData(chartData);
                    next_hour_chart.setVisibility(View.VISIBLE);
                    next_hour_chart.getLegend().setEnabled(false);
                    next_hour_chart.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one place. doInBackground runs off the UI thread and only fills the result fields
     * summary, detailItems, chartData and forecastItems; onPostExecute reads them on the UI thread
     * to update the views. coordinates is a "latitude,longitude" string and may be null.
     */
    private class WeatherLoadTask extends AsyncTask<String, String, String> {
        WeatherDataClient dataSource;
        final String coordinates;
        final String locationId;

        boolean forceRefresh;
        /**
         * Read from the settings in the background; when true, onPostExecute hides the lower block
         * of detail values.
         */
        boolean simpleMainScreen = false;
        WeatherSummary summary;
        List<WeatherDataItem> detailItems;
        LineData chartData;
        List<WeatherData> forecastItems;

        /**
         * A tap on any item of the three-day grid opens MainActivity page 1.
         */
        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mainActivity != null) {
                    mainActivity.setPage(1);
                }
            }
        };

        /**
         * forceRefresh is passed into WeatherRequest as "1" or "0".
         */
        public WeatherLoadTask(String loc, String coords, boolean forceRefresh) {
            this.coordinates = coords;
            this.locationId = loc;
            this.forceRefresh = forceRefresh;
            dataSource = new WeatherDataClient();
        }

        @Override
        protected String doInBackground(String... strings) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                simpleMainScreen = sharedPreferences.getBoolean(Ayarlar.getSimpleMainScreenKey(), false);
            }

            // Keys are resolved in order: values already decoded in WeatherDataClient, then the
            // database, then DarkSkyKeyFetcher. Fetched keys replace the stored table, saved with
            // ids from 1 upward. With db null, none of the fallbacks run.
            List<String> wuKeys = WeatherDataClient.getDecodedValues();
            if (wuKeys == null || wuKeys.size() <= 0) {
                if (db != null) {
                    wuKeys = db.getWunKeys();
                    if (wuKeys != null && wuKeys.size() > 0) {
                        WeatherDataClient.setDecodedValues(wuKeys);
                    } else {
                        wuKeys = DarkSkyKeyFetcher.fetchKeys();
                        if (wuKeys != null && wuKeys.size() > 0) {
                            db.deleteDarkSkyKeys();// clean table
                            WeatherDataClient.setDecodedValues(wuKeys);
                            // save to database
                            for (int i = 0; i < wuKeys.size(); i++) {
                                String value = wuKeys.get(i);
                                db.insertDarkSkyKey((i + 1), value, null);
                            }
                        }
                    }
                }
            }

            // With neither a place name nor coordinates nothing is fetched; the result fields stay
            // null and onPostExecute takes its failure path.
            if (coordinates != null || locationId != null) {
                WeatherRequest request = null;
                // Non-empty coordinates fetch by coordinates. Otherwise the name is passed through
                // TurkishText.replaceTurkishChars and fetched by name; in that branch coordinates
                // is null or empty, so request stays null there.
                if (coordinates != null && !coordinates.isEmpty()) {
                    try {
                        if (coordinates != null && coordinates.length() > 2) {
                            // The string is split at its first comma, which must not be the first
                            // character: "41.01,28.97" gives latitude "41.01" and longitude
                            // "28.97". Strings of two characters or fewer give no request.
                            int comma_index = coordinates.indexOf(",");
                            if (comma_index > 0) {
                                String latitude = coordinates.substring(0, comma_index);
                                String longitude = coordinates.substring(comma_index + 1);
                                request = new WeatherRequest(locationId, latitude, longitude, "1", forceRefresh ? "1" : "0", coordinates);
                            }
                        }
                    } catch (Exception e) {
                        request = null;
                        e.printStackTrace();
                    }

                    dataSource.fetchWeather(coordinates, request, context, false, false);

                } else {
                    String loc_turkish = TurkishText.replaceTurkishChars(locationId);
                    try {
                        if (coordinates != null && coordinates.length() > 2) {
                            int comma_index = coordinates.indexOf(",");
                            if (comma_index > 0) {
                                String latitude = coordinates.substring(0, comma_index);
                                String longitude = coordinates.substring(comma_index + 1);
                                request = new WeatherRequest(loc_turkish, latitude, longitude, "1", forceRefresh ? "1" : "0", coordinates);
                            }
                        }
                    } catch (Exception e) {
                        request = null;
                        e.printStackTrace();
                    }

                    dataSource.fetchWeather(loc_turkish, request, context, false, false);
                }

                // The results are read back from WeatherDataClient's static getters with the same
                // context after the fetch, not from a return value of fetchWeather.
                forecastItems = WeatherDataClient.getDailyItems(context);
                detailItems = WeatherDataClient.getCurrentlyDetails(context);
                summary = WeatherDataClient.getWeather(context);

                // Grafik
                List<WeatherSnapshot> historyItems = WeatherDataClient.getMinutelyItems(context);

                // Only even minutes are plotted, and x keeps the original index, so the axis
                // counts minutes. For 61 items the points sit at x = 0, 2, ..., 60, each with that
                // minute's intensity as y.
                if (historyItems != null) {
                    ArrayList<Entry> values = new ArrayList<>();
                    for (int i = 0; i < historyItems.size(); i++) {
                        if (i % 2 == 0) {
                            WeatherSnapshot he = historyItems.get(i);
                            float x_val = i;
                            float y_val = he.getIntensity();
                            values.add(new Entry(x_val, y_val));
                        }
                    }
                    LineDataSet dataSet;

                    dataSet = new LineDataSet(values, null);
                    try {
                        dataSet.setDrawIcons(false);
                        dataSet.setColor(context.getResources().getColor(R.color.grafikMavi));
                        dataSet.setLineWidth(1f);
                        dataSet.setFormSize(1f);
                        dataSet.setCubicIntensity(0.2f);
                        dataSet.setFillColor(context.getResources().getColor(R.color.grafikMavi));
                        dataSet.setDrawCircles(false);
                        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                        dataSet.setDrawValues(false);
                        dataSet.setDrawFilled(true);
                        // The filled area under the curve starts at the left axis minimum, which
                        // bindControls fixes at 0.
                        dataSet.setFillFormatter(new IFillFormatter() {
                            @Override
                            public float getFillLinePosition(ILineDataSet set, LineDataProvider provider) {
                                // fill from the left axis minimum
                                return next_hour_chart.getAxisLeft().getAxisMinimum();
                            }
                        });
                        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                        dataSets.add(dataSet);

                        // create a data object with the data sets
                        chartData = new LineData(dataSets);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chartData = null;
                }
            }
            // onPostExecute ignores this return value and works from the task's fields.
            return locationId;
        }

        /**
         * onPostExecute does not run for a cancelled task, so the views stay as onPreExecute left
         * them.
         */
        @Override
        protected void onCancelled() {
            super.cancel(true);
        }

        /**
         * Prepares the screen for a new load: binds views, clears veriler_yuklendi so late ad
         * callbacks keep their containers hidden, retries ads that failed earlier with the last
         * loader built, clears the cached place, hides the sections and shows MainActivity's
         * loading state.
         */
        @Override
        protected void onPreExecute() {
            bindControls();
            veriler_yuklendi = false;
            if (!reklam_buyuk_shown && bigAdLoader != null) {
                reklam_buyuk_shown = true;
                bigAdLoader.loadAd(new AdRequest.Builder().build());
            }
            if (!reklam_banner_shown && bannerAdLoader != null) {
                reklam_banner_shown = true;
                bannerAdLoader.loadAd(new AdRequest.Builder().build());
            }

            // With no cached place, a swipe refresh during the load falls back to loadWeatherData;
            // onPostExecute sets a new cached place on success.
            WeatherApp.setCachedLocation(null);

            if (!isRemoving()) {
                hideViews();
                if (mainActivity != null) {
                    mainActivity.setSearchText(locationId);
                    mainActivity.setBackgroundAlpha(255);
                    mainActivity.setLoadingVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Results are applied only while the fragment is still attached and has a view;
            // otherwise everything is dropped, including the radar load and the page refresh.
            if (!isRemoving() && isAdded() && fragmentView != null) {
                String latitude = null;
                String longitude = null;

                // Coordinates are parsed again the same way as in doInBackground; the alert task
                // starts only when both halves exist.
                try {
                    if (coordinates != null && coordinates.length() > 2) {
                        int comma_index = coordinates.indexOf(",");
                        if (comma_index > 0) {
                            latitude = coordinates.substring(0, comma_index);
                            longitude = coordinates.substring(comma_index + 1);
                            // start to get warnings
                            new WarningLoadTask(latitude, longitude).execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (fragmentView != null) {

                    // The place is cached with the current time in WeatherApp and in MainActivity;
                    // the swipe refresh listener below reloads from that cache.
                    if (latitude != null && longitude != null) {
                        SavedLocation2 savedCurrentLocation = new SavedLocation2();
                        savedCurrentLocation.setName(locationId);
                        savedCurrentLocation.setLatitude(latitude);
                        savedCurrentLocation.setLongitude(longitude);
                        savedCurrentLocation.setUpdateTime(Calendar.getInstance().getTime());

                        WeatherApp.setCachedLocation(savedCurrentLocation);
                        if (mainActivity != null) {
                            mainActivity.cacheCurrentCoordinates(savedCurrentLocation);
                        }
                    }

                    uvDescriptionText.setText(getString(R.string.mtn_uv_indexi));
                    pressDescriptionText.setText(getString(R.string.mtn_basinc));
                    visibilityDescriptionText.setText(getString(R.string.mtn_gorus));
                    windDirDescriptionText.setText(getString(R.string.mtn_ruzgar_yonu_kisa));
                    windSpeedDescriptionText.setText(getString(R.string.mtn_ruzgar_hizi_kisa));
                    humidityDescriptionText.setText(getString(R.string.mtn_nem));
                    dewPointDescriptionText.setText(getString(R.string.mtn_isba_sicaklik));
                    coverageDescriptionText.setText(getString(R.string.mtn_cloud_coverage));
                    yagisProbDescriptionText.setText(getString(R.string.mtn_main_yagis_ihtimali));

                    if (simpleMainScreen) {
                        main_screen_current_bottom.setVisibility(View.GONE);
                    } else {
                        main_screen_current_bottom.setVisibility(View.VISIBLE);
                    }

                    // let swipe and refresh
                    try {
                        if (swipeLayout != null) {
                            swipeLayout.setEnabled(true);
                            swipeLayout.setTag("enabled");
                            // A pull reloads the cached place through fetchWeather, or runs
                            // loadWeatherData when nothing is cached.
                            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    SavedLocation2 savedCurrentLocation = WeatherApp.getCachedLocation();
                                    if (savedCurrentLocation != null) {
                                        fetchWeather(savedCurrentLocation.getName(), savedCurrentLocation.getLatitude() + "," + savedCurrentLocation.getLongitude(), false, null);
                                    } else {
                                        loadWeatherData();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // show forecast list
                    try {
                        tahmin3GunlukGrid.setOnItemClickListener(itemClickListener);
                        // Extra days are removed from the end so only the first three stay. The
                        // grid shows data only when more than three days came back; three or fewer
                        // clear its adapter.
                        if (forecastItems != null && forecastItems.size() > 3) {
                            // keep only the first three forecasts
                            for (int i = forecastItems.size() - 1; i >= 3; i--) {
                                try {
                                    forecastItems.remove(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (activity != null) {
                                DailyForecastAdapter forecastAdapter = new DailyForecastAdapter(activity, forecastItems);
                                forecastAdapter.notifyDataSetChanged();
                                tahmin3GunlukGrid.setAdapter(forecastAdapter);
                            }
                        } else {
                            tahmin3GunlukGrid.setAdapter(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A non-empty detail list is the success test for the whole load; an empty or null
                // list shows the failure toast.
                if (detailItems != null && detailItems.size() > 0) {
                    // MainActivity.suggestEnabled is static: the first successful load only sets
                    // it to true, and later successful loads hide the keyboard.
                    if (MainActivity.suggestEnabled) {
                        hideKeyboard();
                    } else {
                        MainActivity.suggestEnabled = true;
                    }

                    // Sentinels for values not found: -200 for the temperatures and -1 for
                    // intensity and gust. temp and concise_status go to the drawer header as they
                    // are; a gust at -1 hides its text.
                    String concise_status = null;
                    double temp = -200;
                    double intensity = -1;
                    double feels_temp = -200;
                    double gustValue = -1;
                    for (int i = 0; i < detailItems.size(); i++) {
                        WeatherDataItem item = detailItems.get(i);
                        switch (item.getField()) {
                            case son_durum:
                                statusText.setText(item.getLabel().trim());
                                concise_status = item.getLabel();
                                break;
                            case icon:
                                // The icon name is looked up as a mipmap resource of the app's
                                // package; getIdentifier gives 0 for an unknown name. The same id
                                // is then given to MainActivity for its background, nav and drawer
                                // icons.
                                final String weatherIconName = item.getLabel();
                                if (weatherIconName != null && !weatherIconName.isEmpty()) {
                                    if (activity != null) {
                                        int resourceId_weather_icon = context.getResources().getIdentifier(weatherIconName, "mipmap", activity.getPackageName());
                                        weatherIcon.setImageResource(resourceId_weather_icon);
                                        if (mainActivity != null) {
                                            AppConfig.setCurrentIcon(weatherIconName);
                                            mainActivity.setBackgroundImage(weatherIconName);
                                            mainActivity.setNavIcon(resourceId_weather_icon);
                                            mainActivity.setDrawerIcon(resourceId_weather_icon);
                                        }
                                    }
                                }
                                break;
                            case sicaklik:
                                String degree_c = item.getLabel();
                                currentTempText.setText(degree_c);
                                degree_c = item.getValue();
                                if (degree_c != null && !degree_c.isEmpty()) {
                                    try {
                                        temp = Double.parseDouble(degree_c);
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                break;
                            case hissedilen_sicaklik:
                                degree_c = item.getValue();
                                if (degree_c != null && !degree_c.isEmpty()) {
                                    try {
                                        feels_temp = Double.parseDouble(degree_c);
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // The feels-like value is rounded up to a whole number before the
                                // unit label is added: 12.1 shows 13 and -3.4 shows -3.
                                feelsText.setText(getString(R.string.mtn_actvty_main_hissedilen) + ": " + (int) Math.ceil(feels_temp) + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, context));
                                break;
                            case ruzgar_yonu:
                                windDirText.setText(item.getLabel());
                                break;
                            case ruzgar_hizi:
                                windSpeedText.setText(item.getLabel());
                                windSpeedImage.setImageResource(R.mipmap.ruzgar_gulu);
                                // The raw speed is kept in the tag for the wind rose click
                                // listener, and the animation starts only while the saved stop
                                // flag is false, turning the saved direction.
                                windSpeedImage.setTag(item.getValue());
                                boolean ruzgarAnimasyon_kontrol = preferences.getBoolean(ruzgarAnimasyon_stop_key, false);
                                boolean ruzgarAnimasyon_yon = preferences.getBoolean(ruzgarAnimasyonYon_key, false);
                                if (!ruzgarAnimasyon_kontrol) {
                                    try {
                                        double ruzgarAnim_hiz_double = Double.parseDouble(item.getValue());
                                        RotateAnimation ruzgar_animasyon = createWindAnimation(ruzgarAnim_hiz_double, ruzgarAnimasyon_yon);
                                        if (ruzgar_animasyon != null) {
                                            windSpeedImage.startAnimation(ruzgar_animasyon);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ruzgar_hamlesi:
                                String gust_s = item.getValue();
                                if (gust_s != null && !gust_s.isEmpty()) {
                                    try {
                                        gustValue = Double.parseDouble(gust_s);
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            case ruzgar_derecesi:
                                String wind_degree = item.getLabel();
                                if (wind_degree != null && !wind_degree.isEmpty()) {
                                    // An unparsable degree falls back to 0, so the arrow points as
                                    // drawn in its resource.
                                    int windDegree = 0;
                                    try {
                                        windDegree = Integer.parseInt(wind_degree);
                                    } catch (NumberFormatException ex) {
                                        windDegree = 0;
                                        ex.printStackTrace();
                                    }
                                    windDirImage.setBackgroundResource(R.mipmap.ruzgar_yon_arkaplan);

                                    // Rotated arrows are cached in MainActivity by "ruzgar_yon"
                                    // plus the degree text, so each distinct direction is drawn
                                    // only once and then reused.
                                    Bitmap bm = MainActivity.getCachedBitmap("ruzgar_yon" + item.getLabel());
                                    if (bm != null) {
                                        windDirImage.setImageBitmap(bm);
                                    } else {
                                        if (context != null) {
                                            Bitmap bmOrg = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ruzgar_yon);
                                            // Create blank bitmap of equal size which will serve our rotated image.
                                            Bitmap rotated = Bitmap.createBitmap(bmOrg.getWidth(), bmOrg.getHeight(), Bitmap.Config.ARGB_8888);
                                            // Set a canvas which will draw the rotated image on our rotated bitmap.
                                            Canvas canvas = new Canvas(rotated);
                                            // Rotate the canvas by the desired number of degrees.
                                            canvas.rotate(windDegree, bmOrg.getWidth() / 2, bmOrg.getHeight() / 2);
                                            // Draw out rotated bitmap onto the rotated canvas.
                                            canvas.drawBitmap(bmOrg, 0, 0, null);
                                            windDirImage.setImageBitmap(rotated);
                                            MainActivity.cacheBitmap("ruzgar_yon" + item.getLabel(), rotated);
                                        }
                                    }
                                }
                                break;
                            case nem:
                                degree_c = item.getLabel();
                                if (degree_c != null && !degree_c.isEmpty()) {
                                    humidityText.setText(item.getLabel() + "%");
                                }
                                nemIcon.setImageResource(R.mipmap.nem_icon);
                                break;
                            case uv_index:
                                uvIndexText.setText(item.getLabel());
                                uvIndexIcon.setImageResource(R.mipmap.uv_index_icon);
                                break;
                            case basinc:
                                // Unit code 1 shows the label as given. Other codes convert the
                                // numeric value with WeatherApp.convertPressure and format at most
                                // two decimals, for example 1013.256 to "1013.26" plus the unit
                                // label; an unparsable value falls back to the label.
                                Integer pu = WeatherApp.getPressureUnit(context);
                                if (pu != 1) {
                                    if (item.getValue() != null) {
                                        try {
                                            double pressure_double = Double.parseDouble(item.getValue());
                                            NumberFormat formater = new DecimalFormat("#####.##");
                                            String s = formater.format(WeatherApp.convertPressure(pu, pressure_double)) + " " + WeatherApp.getPressureUnitLabel(pu, context);
                                            pressureText.setText(s);
                                        } catch (NumberFormatException ex) {
                                            pressureText.setText(item.getLabel());
                                            ex.printStackTrace();
                                        }
                                    }
                                } else {
                                    pressureText.setText(item.getLabel());
                                }
                                pressureIcon.setImageResource(R.mipmap.basinc_icon);
                                break;
                            case isba_sicakligi:
                                dewPointIcon.setImageResource(R.mipmap.dew_point_icon);
                                dewPointText.setText(item.getLabel());
                                break;
                            case bulut_orani:
                                cloudCoverageIcon.setImageResource(R.mipmap.cloud_coverage_icon);
                                cloudCoverageText.setText(item.getLabel());
                                break;
                            case yagis_yogunluk:
                                degree_c = item.getLabel();
                                if (degree_c != null && !degree_c.isEmpty()) {
                                    try {
                                        intensity = Double.parseDouble(degree_c);
                                    } catch (NumberFormatException ex) {
                                    }
                                }
                                // Values under 0.01 keep three decimals so small amounts stay
                                // visible: 0.004 shows "0.004", while 1.234 shows "1.23".
                                String s;
                                if (intensity < 0.01) {
                                    NumberFormat formatter1 = new DecimalFormat("#####.###");
                                    s = String.format("%s %s", formatter1.format(intensity), WeatherApp.getUnitLabel(WeatherApp.UnitType.yagis_miktar, context));
                                } else {
                                    NumberFormat formatter1 = new DecimalFormat("#####.##");
                                    s = String.format("%s %s", formatter1.format(intensity), WeatherApp.getUnitLabel(WeatherApp.UnitType.yagis_miktar, context));
                                }

                                intensityText.setText(s);
                                // Only an exact 0 picks the no-rain icon.
                                if (intensity == 0) {
                                    //no rain
                                    yagisProbIcon.setImageResource(R.mipmap.yagis_yok_icon);
                                } else {
                                    yagisProbIcon.setImageResource(R.mipmap.yagis_icon);
                                }
                                break;
                            case gorus:
                                visibilityText.setText(item.getLabel());
                                visibilityIcon.setImageResource(R.mipmap.gorus_icon);
                                break;
                        }
                    }

                    // Precision falls as the gust grows: 0.56 shows "0.56", 3.27 shows "3.3", and
                    // 12.9 shows 12 because the int cast drops the fraction.
                    if (gustValue > -1) {
                        gustText.setVisibility(View.VISIBLE);
                        String s;
                        if (gustValue < 1) {
                            String formater = "#####.##";
                            NumberFormat formatThousandSeperator = new DecimalFormat(formater);
                            s = String.format("%s %s", context.getString(R.string.mtn_ruzgar_maks), formatThousandSeperator.format(gustValue));
                        } else if (gustValue < 5) {
                            String formater = "#####.#";
                            NumberFormat formatThousandSeperator = new DecimalFormat(formater);
                            s = String.format("%s %s", context.getString(R.string.mtn_ruzgar_maks), formatThousandSeperator.format(gustValue));
                        } else {
                            s = String.format("%s %s", context.getString(R.string.mtn_ruzgar_maks), (int) gustValue);
                        }
                        gustText.setText(s);
                    } else {
                        gustText.setVisibility(View.GONE);
                        gustText.setText(null);
                    }

                    // The summary's next-hour text heads the chart, and the two paragraphs are
                    // joined with a newline, with either one skipped when empty. The separator's
                    // tag records its state so showViews can restore it.
                    if (summary != null) {
                        ozetMetinTitleText.setText(R.string.mtn_ozet);
                        String nextHourSumm = summary.getNextHourSummary();
                        ozetMetinTitleText.setVisibility(View.VISIBLE);
                        next_hour_ozet_text.setText(nextHourSumm);

                        String para_1 = summary.getFirstParagraph();
                        String para_2 = summary.getSecondParagraph();
                        String description = "";
                        if (para_1 != null && !para_1.isEmpty()) {
                            description = description + para_1 + "\n";
                        }
                        if (para_2 != null && !para_2.isEmpty()) {
                            description = description + para_2;
                        }
                        if (description != null && !description.isEmpty()) {
                            ozetMetinText.setText(description);
                            ozetMetinText.setVisibility(View.VISIBLE);
                        } else {
                            ozetMetinText.setVisibility(View.GONE);
                        }
                        ozetTahminAyraciLinear.setVisibility(View.VISIBLE);
                        ozetTahminAyraciLinear.setTag("View.VISIBLE"); // set layer condition of ozet_tahmi_ayraci layer
                    } else {
                        // Without a summary the chart title states the span in minutes taken from
                        // the largest x: 61 minutely items plot up to x = 60 and give "60", while
                        // 60 items stop at x = 58.
                        if (chartData != null) {
                            int minute = (int) chartData.getXMax();
                            next_hour_ozet_text.setText(context.getResources().getString(R.string.next_minutes_precip_graph_title, String.valueOf(minute)));
                        }
                        ozetMetinTitleText.setVisibility(View.GONE);
                        ozetMetinText.setVisibility(View.GONE);
                        ozetTahminAyraciLinear.setVisibility(View.GONE);
                        ozetTahminAyraciLinear.setTag("View.GONE"); // set layer condition of ozet_tahmi_ayraci layer
                    }
                    if (chartData != null) {
                        setChartData(chartData);
                    } else {
                        clearChart();
                    }

                    // The background is dimmed to alpha 180 once data shows, after onPreExecute
                    // set it to 255.
                    if (mainActivity != null) {
                        mainActivity.setBackgroundAlpha(180);
                    }
                    if (mainActivity != null) {
                        mainActivity.updateDrawerHeader(temp, concise_status);
                    }
                    // veriler_yuklendi is set after showViews, so ad callbacks from then on show
                    // their containers directly.
                    showViews();
                    veriler_yuklendi = true;
                } else {
                    if (context != null) {
                        Toast.makeText(context, getString(R.string.mtn_actvty_main_hava_bilgisine_ulasilamadi), Toast.LENGTH_LONG).show();
                    }
                    // The ad containers also stay hidden after a failed load, since hideViews
                    // removes them.
                    hideViews();
                }
                // These steps follow every load that reaches here, failed or not: the loading
                // state and refresh spinner stop, the radar loads when coordinates exist, and the
                // other pages refresh.
                if (mainActivity != null) {
                    mainActivity.setLoadingVisibility(View.GONE);
                }
                if (swipeLayout != null && swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                if (latitude != null && longitude != null) {
                    showRadar(latitude, longitude);
                }
                // refresh other screens too...
                if (mainActivity != null) {
                    mainActivity.refreshFragments(false, true);
                }
            }
        }

    }

    /**
     * Static, so it holds only a Context and not the fragment. Maps chart x values to labels: 0
     * gives the string for now, any other value its integer part, so 30.0 gives "30".
     */
    private static class ChartValueFormatter extends ValueFormatter {
        Context context;

        public ChartValueFormatter(Context context) {
            this.context = context;
        }

        @Override
        public String getFormattedValue(float f) {
            if (f == 0) {
                return context.getString(R.string.mtn_grafik_simdi_mtn);
            }
            return String.valueOf((int)f);
        }
    }

    /**
     * Loads alerts for a coordinate pair. onPreExecute empties the list and shows the loading
     * title, doInBackground fetches through WeatherAlertFetcher, and onPostExecute inflates one
     * row per alert into uyari_list_linear.
     */
    private class WarningLoadTask extends AsyncTask<Void, List<WeatherAlertFetcher>, List<WeatherAlertFetcher>> {
        String latitude_;
        String longitude_;

        public WarningLoadTask(String latitude, String longitude) {
            this.latitude_ = latitude;
            this.longitude_ = longitude;
        }

        @Override
        protected List<WeatherAlertFetcher> doInBackground(Void... voids) {
            // Without a context no fetcher is made and the result is null, which onPostExecute
            // shows as no alerts.
            WeatherAlertFetcher fetcher = null;
            if (context != null) {
                fetcher = new WeatherAlertFetcher(context);
            }
            List<WeatherAlertFetcher> alerts = null;
            if (fetcher != null) {
                alerts = fetcher.fetchAlerts(latitude_, longitude_);
            }
            return alerts;
        }

        @Override
        protected void onPostExecute(List<WeatherAlertFetcher> warningList) {
            if (!isRemoving() && isAdded()) {
                List<AlertItem> alertItems = new ArrayList<>();
                if (fragmentView != null) {
                    // The title gains a count when alerts exist: two alerts give the title
                    // followed by " (2)".
                    warningTitleText.setText(getString(R.string.uyari_baslik_metin) + (warningList != null && warningList.size() > 0 ? " (" + warningList.size() + ")" : ""));
                    if (warningList != null && warningList.size() > 0) {
                        warningIcon.setImageResource(R.mipmap.uyari_kirmizi_icon);
                        for (int i = 0; i < warningList.size(); i++) {
                            WeatherAlertFetcher alert = warningList.get(i);
                            if (alert != null) {
                                List<WeatherAlertFetcher.TimeSegment> timeSegList = alert.getTimeSegments();

                                for (int j = 0; j < timeSegList.size(); j++) {
                                    timeSegList.get(j).getDayOfWeek();
                                    timeSegList.get(j).getSegment();
                                }

                                // Builds the period text from the alert's time segments. A segment
                                // on the same day as the previous one adds ", " and only its
                                // part-of-day string; a new day adds " - " with the day name; the
                                // first sets the text. Segments (day1 "M"), (day1 "A"), (day2 "N")
                                // give "day1 M-string, A-string - day2 N-string".
                                String event_start_date = null;
                                String event_time = "";
                                for (int j = 0; j < timeSegList.size(); j++) {
                                    String title = null;
                                    String title_tplus1 = null;

                                    // Only the codes M, N, A and E map to string resources; any
                                    // other code leaves title and title_tplus1 null.
                                    switch (timeSegList.get(j).getSegment()) {
                                        case "M":
                                            title = timeSegList.get(j).getDayName() + " " + getString(R.string.mtn_p_sabah);
                                            title_tplus1 = getString(R.string.mtn_p_sabah);
                                            break;
                                        case "N":
                                            title = timeSegList.get(j).getDayName() + " " + getString(R.string.mtn_p_gece);
                                            title_tplus1 = getString(R.string.mtn_p_gece);
                                            break;
                                        case "A":
                                            title = timeSegList.get(j).getDayName() + " " + getString(R.string.mtn_p_oglen);
                                            title_tplus1 = getString(R.string.mtn_p_oglen);
                                            break;
                                        case "E":
                                            title = timeSegList.get(j).getDayName() + " " + getString(R.string.mtn_p_aksam);
                                            title_tplus1 = getString(R.string.mtn_p_aksam);
                                            break;
                                    }
                                    if (!timeSegList.get(j).getSegment().equalsIgnoreCase("N")) {
                                        if (timeSegList.size() - 1 > j) {
                                            for (int k = j + 1; k < timeSegList.size(); k++) {
                                                if (timeSegList.get(j).getDayOfWeek().equalsIgnoreCase(timeSegList.get(k).getDayOfWeek())) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (event_start_date != null && event_start_date.equalsIgnoreCase(timeSegList.get(j).getDayOfWeek())) {
                                        event_time = event_time + ", " + title_tplus1;
                                    } else if (event_start_date != null && !event_start_date.equalsIgnoreCase(timeSegList.get(j).getDayOfWeek())) {
                                        event_time = event_time + " - " + title;
                                    } else {
                                        event_time = title;
                                    }
                                    event_start_date = timeSegList.get(j).getDayOfWeek();
                                    timeSegList.get(j).getSegment();
                                }

                                String periyod_str = getString(R.string.mtn_periyod) + ": " + event_time;
                                // The alert description has its HTML entities decoded before it
                                // becomes the row title.
                                String baslik_str = WeatherApp.decodeHtmlEntities(warningList.get(i).getDescription());
                                alertItems.add(new AlertItem(baslik_str, periyod_str));
                            }
                        }
                    } else {
                        // No alerts still yields one row, with the no-warning string and an empty
                        // period.
                        warningIcon.setImageResource(R.mipmap.uyari_icon);
                        String periyod_str = "";
                        String baslik_str = getString(R.string.mtn_uyari_yok);
                        alertItems.add(new AlertItem(baslik_str, periyod_str));
                    }

                    // Rows are made by the adapter and added straight into the linear layout
                    // instead of a list view, so every row lies inside the page's scrolling
                    // layout; onPreExecute removed the previous rows.
                    if (context != null) {
                        AlertListAdapter adapter = new AlertListAdapter(context, alertItems);
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            View item = adapter.getView(i, null, null);
                            if (item != null) {
                                uyari_list_linear.addView(item);
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The loading title and plain icon replace the previous alert state only while the
            // fragment is attached.
            if (!isRemoving() && isAdded()) {
                warningTitleText.setText(R.string.mtn_uyari_yukleniyor);
                warningIcon.setImageResource(R.mipmap.uyari_icon);
                uyari_list_linear.removeAllViews();
            }
        }

    }

    /**
     * Returns an endlessly repeating, linear, full turn about the view's centre, or null for calm
     * wind or when any step throws. counterClockwise turns from 360 to 0 degrees.
     */
    public RotateAnimation createWindAnimation(double windSpeed, boolean counterClockwise) {
        RotateAnimation windAnimation_local = null;
        try {
            // The speed, given in the user's unit, is converted to km/h before the calm threshold
            // and the duration are worked out, so the same wind turns at the same rate in every
            // unit. Unit codes other than 1, 3, 4 and 5 (km/h is 2) keep the value as given.
            int unitType = WeatherApp.getWindUnit(context);
            if (unitType == 1) {
                windSpeed = WeatherApp.convertMilesToKm(2, windSpeed);
            } else if (unitType == 3) {
                windSpeed = WeatherApp.convertSpeedToUnit(2, windSpeed);
            } else if (unitType == 4) {
                windSpeed = WeatherApp.nauticalMilesToKm(windSpeed);
            } else if (unitType == 5) {
                windSpeed = WeatherApp.convertBeaufortWind(windSpeed);
            }
            if (windSpeed >= 0.1) { // below 0.1 counts as calm
                int duration;
                if (windSpeed <= 100) { // over 100 it stops not to change step for very huge values
                    // Duration shrinks with the log of the speed, in km/h. A speed of 1
                    // gives 4000 ms per turn, 10 gives 4000 - 1957 = 2043 ms, and 0.5 gives 4000 +
                    // 589 = 4589 ms, so speeds below 1 turn slower than the 4000 ms base.
                    duration = 4000 - (int) (Math.log(windSpeed) * 850);
                } else {
                    // At 100 the formula gives 4000 - 3914 = 86 ms per turn; above 100 the
                    // duration is fixed at 300 ms.
                    duration = 300;
                }
                if (counterClockwise) {
                    windAnimation_local = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    windAnimation_local = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//Clock wise

                }

                windAnimation_local.setDuration(duration);
                windAnimation_local.setInterpolator(new LinearInterpolator());
                windAnimation_local.setRepeatCount(Animation.INFINITE);
                windAnimation_local.setRepeatMode(Animation.RESTART);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return windAnimation_local;
    }


    /**
     * Chooses what to load. A pending place saved in preferences wins and is used once. Otherwise,
     * with location tracking on, the device location is requested when location services are on;
     * when they are off, the top saved place and then the latest location are tried. With tracking
     * off, those two are tried first; failing both, the user is asked about the location, or
     * search opens.
     */
    public void loadWeatherData() {
        if (isAdded()) {
            if (isNetworkAvailable()) {
                if (activity != null) {
                    String loc = preferences.getString(getString(R.string.son_yer), "");
                    String coord = preferences.getString(getString(R.string.son_yer_zmw), "");
                    // son_yer and son_yer_zmw hold a name and a "latitude,longitude" pair written
                    // elsewhere, for instance from a search suggestion.
                    if (loc != null && !loc.isEmpty()) { //PASS LOCATION VIA AUTOCOMPLETE
                        loadTask = new WeatherLoadTask(loc, coord, false);
                        loadTask.execute();

                        String latitude = null;
                        String longitude = null;
                        if (coord != null) {
                            try {
                                if (coord.length() > 2) {
                                    int comma_index = coord.indexOf(",");
                                    if (comma_index > 0) {
                                        latitude = coord.substring(0, comma_index);
                                        longitude = coord.substring(comma_index + 1);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The pending place is cleared right after its load starts, so the next
                        // call falls through to the saved-place logic.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(getString(R.string.son_yer), null);
                        editor.putString(getString(R.string.son_yer_zmw), null);
                        editor.putBoolean(getString(R.string.konumdan_oku), false);
                        editor.apply();
                    } else {
                        boolean konum_takip = false;
                        SharedPreferences prefernces_ = activity.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
                        if (prefernces_ != null) {
                            konum_takip = prefernces_.getBoolean(getString(R.string.ayarlar_konum_takip), false);
                        }

                        if (konum_takip) { // ask for permission etc
                            if (WeatherApp.isLocationEnabled(context)) {
                                // The location itself is loaded by MainActivity after
                                // requestLocation; this fragment only triggers it and does not
                                // start a task here.
                                if (mainActivity.checkLocationPermission(true)) {
                                    //location from gps
                                    mainActivity.requestLocation();
                                }
                            } else {
                                SavedLocation savedAddress = db.getTopSavedLocation();
                                if (savedAddress != null) {
                                    loadTask = new WeatherLoadTask(savedAddress.getName(), savedAddress.getLatitude() + "," + savedAddress.getLongitude(), false);
                                    loadTask.execute();
                                } else {
                                    AlertData savedAddress2 = db.getLatestLocation();
                                    if (savedAddress2 != null) {
                                        loadTask = new WeatherLoadTask(savedAddress2.getName(), savedAddress2.getLatitude() + "," + savedAddress2.getLongitude(), false);
                                        loadTask.execute();
                                    } else {
                                        //toggle search

                                        toggleKeyboard();
                                    }
                                }
                            }
                        } else {
                            SavedLocation savedAddress = db.getTopSavedLocation();
                            if (savedAddress != null) {
                                loadTask = new WeatherLoadTask(savedAddress.getName(), savedAddress.getLatitude() + "," + savedAddress.getLongitude(), false);
                                loadTask.execute();
                            } else {
                                AlertData savedAddress2 = db.getLatestLocation();
                                if (savedAddress2 != null) {
                                    loadTask = new WeatherLoadTask(savedAddress2.getName(), savedAddress2.getLatitude() + "," + savedAddress2.getLongitude(), false);
                                    loadTask.execute();
                                } else {
                                    if (WeatherApp.isLocationEnabled(context)) {
                                        if (isAdded()) {
                                            // Non-cancelable: the user must answer. Yes requests
                                            // the location when permission is granted and
                                            // otherwise shows a toast about permission; No opens
                                            // search only when the search text is empty.
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(context).setMessage(getString(R.string.mtn_main_acilis_konum_yukle_sor_mesaj)).setCancelable(false).setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (mainActivity.checkLocationPermission(true)) {
                                                        mainActivity.requestLocation();
                                                    } else {
                                                        Toast.makeText(context, getString(R.string.mtn_main_acilis_konum_yukle_sor_izin_onay), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }).setNegativeButton(R.string.hayir, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (mainActivity.getSearchText().length() == 0) toggleKeyboard();
                                                }
                                            }).setTitle(getString(R.string.mtn_main_acilis_konum_yukle_sor_mesaj_baslik));

                                            dialog.show();
                                        }
                                    } else {
                                        toggleKeyboard();
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (context != null) {
                    Toast.makeText(context, getString(R.string.mtn_actvty_main_int_baglantiniz_yok), Toast.LENGTH_SHORT).show();
                }
            }

            // The refresh spinner is stopped here whether or not a task started; a started task
            // stops it again in onPostExecute.
            if (swipeLayout != null && swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Only the latest task can be cancelled; cancel(true) may interrupt its background thread.
     */
    public void cancelLoad() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    /**
     * Counts a connection that is still connecting as available. Any exception is shown as a toast
     * and treated as offline, as is a missing context or network.
     */
    public boolean isNetworkAvailable() {
        try {
            if (context != null) {
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        return activeNetworkInfo.isConnectedOrConnecting();
                    }
                }
            }
        } catch (Exception e) {
            if (context != null) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }


    /**
     * Loads a given place; refresh_weather_now becomes the task's forceRefresh. With no network
     * only a toast appears and nothing loads.
     */
    public void fetchWeather(String loc, String coord, boolean refresh_weather_now, String original_input_location) {
        if (isAdded()) {
            if (isNetworkAvailable()) {
                if (activity != null) {
                    loadTask = new WeatherLoadTask(loc, coord, refresh_weather_now);
                    loadTask.execute(original_input_location);
                }
            } else {
                if (context != null) {
                    Toast.makeText(context, getString(R.string.mtn_actvty_main_int_baglantiniz_yok), Toast.LENGTH_SHORT).show();
                }
            }
            if (swipeLayout != null && swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    /**
     * The activity's own private preference file: it holds the pending place, the wind animation
     * flags and the ad unit ids, separate from the named settings file in
     * sharedPreferencesOptions.
     */
    SharedPreferences preferences;

    /**
     * The order matters: activity, both preference files, premium and db must be set before
     * loadAds and loadWeatherData, which read them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = requireActivity(); // get activity of the fragment
        context = requireContext();
        if (activity != null) {
            mainActivity = (MainActivity) activity;
            sharedPreferencesOptions = activity.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
            preferences = activity.getPreferences(Context.MODE_PRIVATE);
            premium = mainActivity.hasRemovedAds();
        }
        if (context != null) {
            db = WeatherDatabase.getInstance(context);
        }
        loadAds(); // load ads
        // A load starts here only when WeatherApp holds no current location, so a recreated
        // fragment with a location already loaded does not reload by itself.
        SavedLocation2 savaddress = WeatherApp.getCachedLocation();
        if (savaddress == null) {
            loadWeatherData();
        }
    }

    /**
     * Called by MainActivity when the app comes back to the foreground, after it has read the exit
     * count again. A purchase made meanwhile releases the ads; otherwise ads that were never
     * started (the ad gate was closed before) are loaded now. The weather itself is reloaded by
     * MainActivity's onStart when the cached place has aged.
     */
    public void refreshOnResume() {
        if (isAdded() && mainActivity != null && !premium) {
            if (mainActivity.hasRemovedAds()) {
                releaseAds();
            } else if (bigAdLoader == null && bannerAdLoader == null) {
                loadAds();
            }
        }
    }

    /**
     * Hides and destroys both ads and nulls the loaders, so onPreExecute cannot reload them; the
     * shown flags go false so showViews keeps the containers hidden.
     */
    public void releaseAds() { // Do not call loadAd again
        premium = true;
        if (reklam_linear != null) {
            reklam_linear.setVisibility(View.GONE);
        }
        if (reklam_linear_banner != null) {
            reklam_linear_banner.setVisibility(View.GONE);
        }
        if (reklam_buyuk_nativeAd != null) {
            reklam_buyuk_nativeAd.destroy();
        }
        if (reklam_banner_nativeAd != null) {
            reklam_banner_nativeAd.destroy();
        }
        bigAdLoader = null;
        bannerAdLoader = null;
        reklam_buyuk_shown = false;
        reklam_banner_shown = false;
    }

    /**
     * Ads load only when not premium, when WeatherApp.isUpdateRequired() is true and when an
     * activity exists. The counters are reset so each ad gets one retry. When nothing is loaded
     * the shown flags are cleared, and with no loaders built, onPreExecute makes no retry.
     */
    public void loadAds() {
        if (!premium && WeatherApp.isUpdateRequired() && activity != null) {
            if (isAdded()) {
                reklam_buyuk_count = 0;
                loadBigAd(false);

                reklam_banner_count = 0;
                loadBannerAd(false);
            } else {
                reklam_buyuk_shown = false;
                reklam_banner_shown = false;
            }
        } else {
            reklam_buyuk_shown = false;
            reklam_banner_shown = false;
        }
    }

    /**
     * The native ads currently on screen, owned by this fragment: each is destroyed when replaced,
     * in releaseAds, or in onDestroy.
     */
    NativeAd reklam_buyuk_nativeAd;
    NativeAd reklam_banner_nativeAd;
    AdLoader bigAdLoader;
    AdLoader bannerAdLoader;

    /**
     * The ad unit id comes from preferences, falling back to a string resource; showAllOffers
     * switches to the all-offers key and default. Video ads start muted.
     */
    private void loadBigAd(boolean showAllOffers) {
        NativeAdOptions.Builder aBuilder = new NativeAdOptions.Builder();
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        VideoOptions videoOptions = videoOptionsBuilder.setStartMuted(true).build();
        aBuilder.setVideoOptions(videoOptions);
        NativeAdOptions adOptions = aBuilder.build();
        String adUnitId;
        if (showAllOffers) {
            adUnitId = preferences.getString(activity.getString(R.string.reklam_ana_ekran_buyuk_tum_teklif), activity.getString(R.string.native_ad_mscreen_big_all_p_id));
        } else {
            adUnitId = preferences.getString(activity.getString(R.string.reklam_ana_ekran_buyuk), activity.getString(R.string.native_ad_mscreen_big_id));
        }

        bigAdLoader = new AdLoader
                .Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // You must call destroy on old ads when you are done with them,
                        // otherwise you will have a memory leak.
                        if (!isDetached() && !isRemoving()) {
                            Activity mActivity = activity;
                            if (mActivity == null || !mActivity.isChangingConfigurations()) {
                                adsLoadingText.setVisibility(View.GONE);
                                if (reklam_buyuk_nativeAd != null) {
                                    reklam_buyuk_nativeAd.destroy();
                                }
                                reklam_buyuk_nativeAd = unifiedNativeAd;
                                reklam_buyuk_shown = true;
                                TemplateView templateView = fragmentView.findViewById(R.id.my_template);
                                templateView.setStyles(new NativeTemplateStyle.Builder().build());
                                templateView.setNativeAd(unifiedNativeAd);
                                templateView.setVisibility(View.VISIBLE);

                                // Before weather data shows, only the shown flag is set and
                                // showViews reveals the container after the load.
                                if (veriler_yuklendi) {
                                    reklam_linear.setVisibility(View.VISIBLE);
                                }
                            } else {
                                unifiedNativeAd.destroy();
                            }
                        } else {
                            unifiedNativeAd.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The first failure retries with the all-offers unit. A second failure
                        // hides the container and clears the flag, which makes the next
                        // onPreExecute retry with bigAdLoader, now the all-offers loader.
                        if (reklam_buyuk_count == 0) {
                            // try again with the all-offers ad unit
                            reklam_buyuk_count = 1;
                            loadBigAd(true);
                        } else {
                            reklam_linear.setVisibility(View.GONE);
                            reklam_buyuk_shown = false;
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        bigAdLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Same flow as loadBigAd for the banner slot, except that it does not touch the loading text
     * or the template's own visibility.
     */
    private void loadBannerAd(boolean showAllOffers) {
        NativeAdOptions.Builder aBuilder = new NativeAdOptions.Builder();
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        VideoOptions videoOptions = videoOptionsBuilder.setStartMuted(true).build();
        aBuilder.setVideoOptions(videoOptions);
        NativeAdOptions adOptions = aBuilder.build();

        String adUnitId;
        if (showAllOffers) {
            adUnitId = preferences.getString(activity.getString(R.string.reklam_ana_ekran_banner_tum_teklif), activity.getString(R.string.native_ad_mscreen_banner_all_p_id));
        } else {
            adUnitId = preferences.getString(activity.getString(R.string.reklam_ana_ekran_banner), activity.getString(R.string.native_ad_mscreen_banner_id));
        }

        bannerAdLoader = new AdLoader
                .Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // You must call destroy on old ads when you are done with them,
                        // otherwise you will have a memory leak.
                        if (!isDetached() && !isRemoving()) {
                            Activity mActivity = activity;
                            if (mActivity == null || !mActivity.isChangingConfigurations()) {
                                if (reklam_banner_nativeAd != null) {
                                    reklam_banner_nativeAd.destroy();
                                }
                                reklam_banner_nativeAd = unifiedNativeAd;
                                reklam_banner_shown = true;
                                TemplateView templateView = fragmentView.findViewById(R.id.my_template_banner);
                                templateView.setStyles(new NativeTemplateStyle.Builder().build());
                                templateView.setNativeAd(unifiedNativeAd);

                                if (veriler_yuklendi) {
                                    reklam_linear_banner.setVisibility(View.VISIBLE);
                                }
                            } else {
                                unifiedNativeAd.destroy();
                            }
                        } else {
                            unifiedNativeAd.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Same retry rule as the big ad: one retry with the all-offers unit, then
                        // the container is hidden and the flag cleared.
                        if (reklam_banner_count == 0) {
                            // try again with the all-offers ad unit
                            reklam_banner_count = 1;
                            loadBannerAd(true);
                        } else {
                            reklam_linear_banner.setVisibility(View.GONE);
                            reklam_banner_shown = false;
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        bannerAdLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * The layout is inflated without attaching it to the container, and bindControls runs at once
     * so the fields exist before onActivityCreated may start a load. If inflation throws,
     * fragmentView stays null and bindControls does nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            fragmentView = inflater.inflate(R.layout.fragment_current_layout, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindControls();
        return fragmentView;
    }

    /**
     * Native ads are destroyed before the fragment goes away, as the ad callbacks require for ads
     * that are no longer used.
     */
    @Override
    public void onDestroy() {
        if (reklam_buyuk_nativeAd != null) {
            reklam_buyuk_nativeAd.destroy();
        }
        if (reklam_banner_nativeAd != null) {
            reklam_banner_nativeAd.destroy();
        }
        super.onDestroy();
    }

}
