/*
 * Ayarlar is the settings screen: it reads and writes one private SharedPreferences file, named by
 * prefsName. onCreate binds every control, sets it from the stored value, and only then attaches a
 * listener, so showing the saved state never writes anything back. Each listener saves through one
 * editor shared by all of them. Most listeners also set a flag on resultIntent, which
 * onBackPressed returns with RESULT_OK so the caller can see what changed. The premium flag gates
 * the radar layer and color dialogs and the widget refresh interval. Database settings and a date
 * check decide which weather source radio is offered.
 */
package com.jalrira.cihan.darkskyxweather;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.slider.Slider;

import app.weather.AppConfig;
import app.weather.AppSetting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The static getters let other classes read preferences under the same key strings this activity
 * writes. The key fields are private and not final, so these getters are the only way to reach
 * them from outside.
 */
public class Ayarlar extends AppCompatActivity {
    public static String getWidgetRefreshTimeKey() {
        return widgetRefreshTimeKey;
    }
    /**
     * The value under this key comes from refreshSeekbar (60 to 720). The label code reads it as
     * minutes, so 150 shows as 2 mtn_saat 30 mtn_dakika_kisaltma.
     */
    private static String widgetRefreshTimeKey = "widget_refresh_time";

    public static String getBackColorKey() {
        return backColorKey;
    }

    /**
     * Holds the int color that the AmbilWarnaDialog picker returns in onOk. While it is absent,
     * the picker starts from Color.GRAY.
     */
    private static String backColorKey = "back_color";
    public static String getPressureUnitKey() {
        return pressureUnitKey;
    }

    public static String getNotifBarKey() {
        return notifBarKey;
    }

    public static String getDisableAnimationKey() {
        return disableAnimationKey;
    }

    public static String getEnableBackColorKey() {
        return enableBackColorKey;
    }

    public static String getDistanceUnitKey() {
        return distanceUnitKey;
    }

    public static String getMeasureUnitKey() {
        return measureUnitKey;
    }

    public static String getRadarBasemapLayerKey() {
        return radarBasemapLayerKey;
    }

    public static String getRadarMapColorKey() {
        return radarMapColorKey;
    }

    public static String getRadarOpacityValueKey() {
        return radarOpacityValueKey;
    }

    public static String getRadarSatelliteEnableKey() {
        return radarSatelliteEnableKey;
    }

    public static String getShowRadarMapLegendKey() {
        return showRadarMapLegendKey;
    }

    public static String getWindUnitKey() {
        return windUnitKey;
    }
    public static String getTempUnitKey() {
        return tempUnitKey;
    }
    public static String getSimplyDailyScreenKey() {
        return simplyDailyScreenKey;
    }
    public static String getSimpleMainScreenKey() {
        return simpleMainScreenKey;
    }
    public static String getPrecipUnitKey() {
        return precipUnitKey;
    }

    /**
     * The file name passed to getSharedPreferences in onCreate. getPrefsName lets other classes
     * open the same file.
     */
    private static String prefsName = "Ayarlar";
    public static String getPrefsName() {
        return prefsName;
    }

    /**
     * The unit keys store small integer codes, one per radio button, in the order the readback
     * switches in onCreate list them. The switch keys store booleans, radarOpacityValueKey stores
     * a float, and radarBasemapLayerKey stores a list index.
     */
    private static String notifBarKey = "ayar_bildirim_cubugu";
    private static String disableAnimationKey = "disable_animation";
    private static String enableBackColorKey = "enable_back_color";
    private static String measureUnitKey = "ayar_olcu_birim";
    private static String pressureUnitKey = "ayar_basinc_birimi";
    private static String windUnitKey = "ayar_ruzgar_birimi";
    private static String tempUnitKey = "ayar_sicaklik_birimi";
    private static String distanceUnitKey = "ayar_mesafe_birimi";
    private static String precipUnitKey = "ayar_yagis_birim";
    private static String simpleMainScreenKey = "simply_main_screen";
    private static String simplyDailyScreenKey = "simply_daily_screen";
    private static String radarMapColorKey = "radar_map_color";
    private static String radarBasemapLayerKey = "radar_basemap_layer";
    private static String radarOpacityValueKey = "radar_opacity_value";
    private static String radarSatelliteEnableKey = "radar_satellite_enable";
    private static String showRadarMapLegendKey = "show_radar_map_legend";

    /**
     * Gathers result extras during the visit, such as birim_sonuc, background_sonuc,
     * radar_layer_sonuc and wd_source_sonuc. Repeating putExtra with the same key replaces the old
     * value, so after two unit changes birim_sonuc holds only the later one.
     */
    Intent resultIntent;
    /**
     * Computed once in onCreate and read by the radar dialogs and the refresh seekbar setup. It is
     * not refreshed while the screen stays open.
     */
    boolean premium;

    SwitchCompat notificationSwitch;
    TextView w4x3Text;
    SeekBar w4x3Seekbar;
    TextView w4x2Text;
    SeekBar w4x2Seekbar;
    TextView w4x1Text;
    SeekBar w4x1Seekbar;
    TextView refreshText;
    SeekBar refreshSeekbar;
    TextView refreshMessageText;
    TextView w1x1Text;
    SeekBar w1x1Seekbar;
    TextView radarOpacityText;
    RadioButton inchRadio;
    RadioButton cmRadio;
    RadioButton mmRadio;
    RadioButton kmRadio;
    RadioButton milesRadio;
    RadioButton celsiusRadio;
    RadioButton fahrenheitRadio;

    RadioButton mbarRadioUnit;
    RadioButton inHgRadio;
    RadioButton psiRadio;
    RadioButton barRadio;
    RadioButton mmHgRadio;

    RadioButton mphRadio;
    RadioButton kmhRadio;
    RadioButton msRadio;
    RadioButton knotRadio;
    RadioButton beaufortRadio;
    SwitchCompat animationDisableSwitch;
    SwitchCompat backgroundColorSwitch;
    SwitchCompat simplifyMainSwitch;
    SwitchCompat simplifyDailySwitch;
    SwitchCompat radarLegendSwitch;
    SwitchCompat radarSatelliteSwitch;

    Slider radarOpacitySlider;
    Button radarLayerButton;
    Button radarSecondLayerButton;
    TextView batteryOptimizationText;
    RadioGroup weatherSourceGroup;

    RadioButton weatherKitRadio;
    RadioButton darkSkyRadio;
    @Override
    public void onBackPressed() {
        // Both the system back action and the toolbar up arrow end here, so the caller always gets
        // RESULT_OK with whatever extras the listeners added.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);
        Toolbar toolbar = findViewById(R.id.ayartoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // A new Intent is made on every onCreate, so if the activity is recreated, flags set
        // before that are no longer in the result.
        resultIntent = new Intent();
        // All listeners below capture this single editor. Each one puts its value and calls apply,
        // which commits everything pending on the editor at that moment.
        final SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        // premium is true when either of the two purchase ids returned by
        // WeatherApp.getPurchaseStatus has a status above zero.
        premium = WeatherApp.getPurchaseStatus(getApplicationContext(), "reklamlari_kaldir") > 0 || WeatherApp.getPurchaseStatus(getApplicationContext(), "reklam_kaldir_1yil") > 0;
        notificationSwitch = findViewById(R.id.bildirim_switch);
        w4x3Text = findViewById(R.id.ayar_w4x3_text);

        RadioGroup pressureUnitRadioGroup = findViewById(R.id.basinc_birim_radio_group);
        RadioGroup windUnitRadioGroup = findViewById(R.id.hiz_birim_radio_group);
        RadioGroup tempUnitRadioGroup = findViewById(R.id.sicaklik_birim_radio_group);
        RadioGroup distanceUnitRadioGroup = findViewById(R.id.mesafe_birim_radio_group);
        RadioGroup precipUnitRadioGroup = findViewById(R.id.yagis_birim_radio_group);
        mbarRadioUnit = findViewById(R.id.basinc_mbar_unit_radio);
        inHgRadio = findViewById(R.id.basinc_inHg_unit_radio);
        psiRadio = findViewById(R.id.basinc_psi_unit_radio);
        barRadio = findViewById(R.id.basinc_bar_unit_radio);
        mmHgRadio = findViewById(R.id.basinc_mmHg_unit_radio);
        mphRadio = findViewById(R.id.ruzgar_hiz_mph_unit_radio);
        kmhRadio = findViewById(R.id.ruzgar_hiz_kmh_unit_radio);
        msRadio = findViewById(R.id.ruzgar_hiz_ms_unit_radio);
        knotRadio = findViewById(R.id.ruzgar_hiz_knot_unit_radio);
        beaufortRadio = findViewById(R.id.ruzgar_hiz_bofor_unit_radio);
        fahrenheitRadio = findViewById(R.id.sicaklik_F_unit_radio);
        celsiusRadio = findViewById(R.id.sicaklik_C_unit_radio);
        milesRadio = findViewById(R.id.mesafe_miles_unit_radio);
        kmRadio = findViewById(R.id.mesafe_km_unit_radio);
        inchRadio = findViewById(R.id.yagis_inch_unit_radio);
        cmRadio = findViewById(R.id.yagis_cm_unit_radio);
        mmRadio = findViewById(R.id.yagis_mm_unit_radio);
        darkSkyRadio = findViewById(R.id.weather_source_darksky_radio);
        weatherKitRadio = findViewById(R.id.weather_source_weatherkit_radio);
        weatherSourceGroup = findViewById(R.id.weather_source_radio_group);
        simplifyMainSwitch = findViewById(R.id.ana_ekran_basitlestir_switch);
        simplifyDailySwitch = findViewById(R.id.gunluk_tahmin_basitlestir_switch);
        radarLegendSwitch = findViewById(R.id.radar_show_map_legend_switch);
        radarLayerButton = findViewById(R.id.radar_layer_btn);
        radarSecondLayerButton = findViewById(R.id.radar_second_layer_btn);
        refreshText = findViewById(R.id.ayar_widget_refresh_text);
        refreshSeekbar = findViewById(R.id.ayar_widget_refresh_seekbar);
        refreshMessageText = findViewById(R.id.ayar_widget_refresh_mesaj_text);
        batteryOptimizationText = findViewById(R.id.battery_optimization_text);
        animationDisableSwitch = findViewById(R.id.animation_disable_switch);
        backgroundColorSwitch = findViewById(R.id.select_background_color_switch);
        radarOpacitySlider = findViewById(R.id.radar_opacity_slider);
        radarOpacityText = findViewById(R.id.ayar_radar_opacity_text);
        radarSatelliteSwitch = findViewById(R.id.radar_satellite_switch);

        final String w4x3Label = getString(R.string.mtn_actvty_ayar_4x3_widget_seffaflik);
        w4x3Text.setText(w4x3Label);
        w4x3Seekbar = findViewById(R.id.ayar_w4x3_seekbar);
        // The stored value is the widget's transparency, and the seekbar shows 100 minus it. With
        // the default of 80, the bar starts at 20 and the label reads "20 %".
        final int w4x3TrnsrlncProg = prefs.getInt("widget4x3_seffaf_seekbar", 80);
        // setProgress is called before the listener is attached, so the label line below sets the
        // starting text itself.
        w4x3Seekbar.setProgress(100 - w4x3TrnsrlncProg);
        w4x3Text.setText(w4x3Label + " " + (100 - w4x3TrnsrlncProg) + " %");
        w4x3Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                w4x3Text.setText(w4x3Label + " " + i + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The save happens only when the drag ends, so each drag writes once. A bar left
                // at 35 stores 65.
                prefsEditor.putInt("widget4x3_seffaf_seekbar", 100 - seekBar.getProgress());
                prefsEditor.apply();
                // Rebuilds the widgets of this size right away so they pick up the new stored
                // value.
                new Widget4x3(false).updateAllWidgets(getApplicationContext());
            }
        });
        w4x2Text = findViewById(R.id.ayar_w4x2_text);
        final String w4x2Label = getString(R.string.mtn_actvty_ayar_4x2_widget_seffaflik);
        w4x2Text.setText(w4x2Label);
        w4x2Seekbar = findViewById(R.id.ayar_w4x2_seekbar);
        // Works like the first widget seekbar, under its own key and with its own widget class
        // redrawn on release.
        final int w4x2TrnsrlncProg = prefs.getInt("widget4x2_seffaf_seekbar", 80);
        w4x2Seekbar.setProgress(100 - w4x2TrnsrlncProg);
        w4x2Text.setText(w4x2Label + " " + (100 - w4x2TrnsrlncProg) + " %");
        w4x2Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                w4x2Text.setText(w4x2Label + " " + i + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget4x2_seffaf_seekbar", 100 - seekBar.getProgress());
                prefsEditor.apply();
                new WidgetHavaTahmini(false).updateAllWidgets(getApplicationContext());
            }
        });
        w4x1Text = findViewById(R.id.ayar_w4x1_text);
        final String w4x1Label = getString(R.string.mtn_actvty_ayar_4x1_widget_seffaflik);
        w4x1Text.setText(w4x1Label);
        w4x1Seekbar = findViewById(R.id.ayar_w4x1_seekbar);
        // Same transparency scheme: stored default 80, bar at 100 minus stored.
        final int w4x1TrnsrlncProg = prefs.getInt("widget4x1_seffaf_seekbar", 80);
        w4x1Seekbar.setProgress(100 - w4x1TrnsrlncProg);
        w4x1Text.setText(w4x1Label + " " + (100 - w4x1TrnsrlncProg) + " %");
        w4x1Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                w4x1Text.setText(w4x1Label + " " + i + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget4x1_seffaf_seekbar", 100 - seekBar.getProgress());
                prefsEditor.apply();
                // This widget class is refreshed through updateWidgets rather than
                // updateAllWidgets.
                new HavaWidget(false).updateWidgets(getApplicationContext());
            }
        });
        w1x1Text = findViewById(R.id.ayar_w1x1_text);
        final String w1x1Label = getString(R.string.mtn_actvty_ayar_1x1_widget_seffaflik);
        w1x1Text.setText(w1x1Label);
        w1x1Seekbar = findViewById(R.id.ayar_w1x1_seekbar);
        // Same scheme again; releasing the bar redraws Widget1x1 instances.
        final int w1x1TrnsrlncProg = prefs.getInt("widget1x1_seffaf_seekbar", 80);
        w1x1Seekbar.setProgress(100 - w1x1TrnsrlncProg);
        w1x1Text.setText(w1x1Label + " " + (100 - w1x1TrnsrlncProg) + " %");
        w1x1Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                w1x1Text.setText(w1x1Label + " " + i + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget1x1_seffaf_seekbar", 100 - seekBar.getProgress());
                prefsEditor.apply();
                new Widget1x1(false).updateAllWidgets(getApplicationContext());
            }
        });

        // The saved flag is only trusted while the notification permission is held.
        boolean isNotifBarActiveOnPrefs = prefs.getBoolean(notifBarKey, false);

        // On Android 13 (TIRAMISU) and later, a missing POST_NOTIFICATIONS grant forces the flag
        // to false. The flag is written back before the switch shows it, so the stored state and
        // the switch agree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                isNotifBarActiveOnPrefs = false;
            }
        }
        prefsEditor.putBoolean(notifBarKey, isNotifBarActiveOnPrefs);
        prefsEditor.apply();
        // setChecked runs before the listener is set, so this does not trigger the show or cancel
        // logic below.
        notificationSwitch.setChecked(isNotifBarActiveOnPrefs);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Points at whichever editor should receive the final apply at the end of the
                // method.
                SharedPreferences.Editor sharedPrefEditor;
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            // The permission request is asynchronous, with request code 3. The
                            // code does not wait for the answer; it goes straight on to show the
                            // bar and store true.
                            androidx.core.app.ActivityCompat.requestPermissions(Ayarlar.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 3);
                        }
                    }
                    // Shows the notification bar and sets the flag on prefsEditor. The shared
                    // apply at the end commits it.
                    WeatherNotifier.showNotificationBar(getApplicationContext(), false);
                    prefsEditor.putBoolean(notifBarKey, true);
                    sharedPrefEditor = prefsEditor;
                } else {
                    // If the system returns no NotificationManager, the method returns early and
                    // the stored flag stays as it was.
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager == null) {
                        return;
                    }
                    // Cancels the notification with id 1, then stores false at once with its own
                    // apply.
                    notificationManager.cancel(1);
                    prefsEditor.putBoolean(notifBarKey, false);
                    prefsEditor.apply();
                    // Switches to the separate NotifBarAlarmBroadcastReceiver.HavaYukleAsyncTask
                    // preferences file and resets NotifyIconDereceId to 0. The apply below commits
                    // that file.
                    sharedPrefEditor = getSharedPreferences("NotifBarAlarmBroadcastReceiver.HavaYukleAsyncTask", MODE_PRIVATE).edit();
                    sharedPrefEditor.putInt("NotifyIconDereceId", 0);
                }
                sharedPrefEditor.apply();
            }
        });

        // WeatherApp supplies the unit codes and may return null. A null, or a code outside the
        // cases, leaves every radio in the group unchecked.
        Integer pressureUnit = WeatherApp.getPressureUnit(getApplicationContext());
        if (pressureUnit != null) {
            switch (pressureUnit) {
                case 1:
                    mbarRadioUnit.setChecked(true);
                    break;
                case 2:
                    inHgRadio.setChecked(true);
                    break;
                case 3:
                    psiRadio.setChecked(true);
                    break;
                case 4:
                    barRadio.setChecked(true);
                    break;
                case 5:
                    mmHgRadio.setChecked(true);
                    break;
            }
        }

        // Wind codes 1 to 5 follow the same order that windUnitRadioGroup's listener writes.
        Integer windUnit = WeatherApp.getWindUnit(getApplicationContext());
        if (windUnit != null) {
            switch (windUnit) {
                case 1:
                    mphRadio.setChecked(true);
                    break;
                case 2:
                    kmhRadio.setChecked(true);
                    break;
                case 3:
                    msRadio.setChecked(true);
                    break;
                case 4:
                    knotRadio.setChecked(true);
                    break;
                case 5:
                    beaufortRadio.setChecked(true);
                    break;
            }
        }

        // Temperature code 1 checks celsiusRadio and code 2 checks fahrenheitRadio. This matches
        // what tempUnitRadioGroup writes.
        Integer temperatureUnit = WeatherApp.getTemperatureUnit(getApplicationContext());
        if (temperatureUnit != null) {
            switch (temperatureUnit) {
                case 1:
                    celsiusRadio.setChecked(true);
                    break;
                case 2:
                    fahrenheitRadio.setChecked(true);
                    break;
            }
        }

        // The visibility code is shown with the distance radios, and distanceUnitRadioGroup writes
        // that code under distanceUnitKey.
        Integer visibilityUnit = WeatherApp.getVisibilityUnit(getApplicationContext());
        if (visibilityUnit != null) {
            switch (visibilityUnit) {
                case 1:
                    milesRadio.setChecked(true);
                    break;
                case 2:
                    kmRadio.setChecked(true);
                    break;
            }
        }

        // Precipitation code 3 checks mmRadio, the yagis_mm_unit_radio view.
        Integer precipitationUnit = WeatherApp.getPrecipitationUnit(getApplicationContext());
        if (precipitationUnit != null) {
            switch (precipitationUnit) {
                case 1:
                    inchRadio.setChecked(true);
                    break;
                case 2:
                    cmRadio.setChecked(true);
                    break;
                case 3:
                    mmRadio.setChecked(true);
                    break;
            }
        }
        // The group listeners are attached after the readback above, so restoring the saved radio
        // does not store a code or set birim_sonuc.
        pressureUnitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known button stores its code and names the changed unit in birim_sonuc. Any
                // other id, such as -1 after a cleared check, returns before apply.
                switch (checkedId) {
                    case R.id.basinc_mbar_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "PressureUnitmBar");
                        prefsEditor.putInt(pressureUnitKey, 1);
                        break;
                    case R.id.basinc_inHg_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "PressureUnitinHg");
                        prefsEditor.putInt(pressureUnitKey, 2);
                        break;
                    case R.id.basinc_psi_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "PressureUnitpsi");
                        prefsEditor.putInt(pressureUnitKey, 3);
                        break;
                    case R.id.basinc_bar_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "PressureUnitBar");
                        prefsEditor.putInt(pressureUnitKey, 4);
                        break;
                    case R.id.basinc_mmHg_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "PressureUnitmmHg");
                        prefsEditor.putInt(pressureUnitKey, 5);
                        break;
                    default:
                        return;
                }
                prefsEditor.apply();
            }
        });

        windUnitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Wind codes stored here are 1 for mph through 5 for Beaufort, read back by the
                // switch on windUnit.
                switch (checkedId) {
                    case R.id.ruzgar_hiz_mph_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "WindUnitMph");
                        prefsEditor.putInt(windUnitKey, 1);
                        break;
                    case R.id.ruzgar_hiz_kmh_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "WindUnitKmh");
                        prefsEditor.putInt(windUnitKey, 2);
                        break;
                    case R.id.ruzgar_hiz_ms_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "WindUnitMs");
                        prefsEditor.putInt(windUnitKey, 3);
                        break;
                    case R.id.ruzgar_hiz_knot_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "WindUnitKnot");
                        prefsEditor.putInt(windUnitKey, 4);
                        break;
                    case R.id.ruzgar_hiz_bofor_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "WindUnitBeaufort");
                        prefsEditor.putInt(windUnitKey, 5);
                        break;
                    default:
                        return;
                }
                prefsEditor.apply();
            }
        });

        tempUnitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only two ids are handled; any other id returns without writing.
                if (checkedId == R.id.sicaklik_C_unit_radio) {
                    resultIntent.putExtra("birim_sonuc", "TempUnitC");
                    prefsEditor.putInt(tempUnitKey, 1);
                } else if (checkedId == R.id.sicaklik_F_unit_radio) {
                    resultIntent.putExtra("birim_sonuc", "TempUnitF");
                    prefsEditor.putInt(tempUnitKey, 2);
                } else {
                    return;
                }
                prefsEditor.apply();
            }
        });

        distanceUnitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Miles is stored as 1 and km as 2, under distanceUnitKey.
                switch (checkedId) {
                    case R.id.mesafe_miles_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "DistanceUnitMiles");
                        prefsEditor.putInt(distanceUnitKey, 1);
                        break;
                    case R.id.mesafe_km_unit_radio:
                        resultIntent.putExtra("birim_sonuc", "DistanceUnitKm");
                        prefsEditor.putInt(distanceUnitKey, 2);
                        break;
                    default:
                        return;
                }
                prefsEditor.apply();
            }
        });

        precipUnitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Codes 1 to 3 match the precipitationUnit readback, with 3 for the mm radio.
                if (checkedId == R.id.yagis_inch_unit_radio) {
                    resultIntent.putExtra("birim_sonuc", "PrecipUnitInch");
                    prefsEditor.putInt(precipUnitKey, 1);
                } else if (checkedId == R.id.yagis_cm_unit_radio) {
                    resultIntent.putExtra("birim_sonuc", "PrecipUnitCm");
                    prefsEditor.putInt(precipUnitKey, 2);
                } else if (checkedId == R.id.yagis_mm_unit_radio) {
                    resultIntent.putExtra("birim_sonuc", "PrecipUnitMm");
                    prefsEditor.putInt(precipUnitKey, 3);
                } else {
                    return;
                }
                prefsEditor.apply();
            }
        });

        // The radar legend switch defaults to on, and both simplify switches default to off.
        simplifyMainSwitch.setChecked(prefs.getBoolean(simpleMainScreenKey, false));
        simplifyDailySwitch.setChecked(prefs.getBoolean(simplyDailyScreenKey, false));
        radarLegendSwitch.setChecked(prefs.getBoolean(showRadarMapLegendKey, true));
        // Each toggle saves right away and sets its own result flag, so the caller learns which
        // screen to rebuild.
        simplifyMainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefsEditor.putBoolean(simpleMainScreenKey, b);
                prefsEditor.apply();
                resultIntent.putExtra("simplfy_screen_sonuc", true);
            }
        });
        simplifyDailySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefsEditor.putBoolean(simplyDailyScreenKey, b);
                prefsEditor.apply();
                resultIntent.putExtra("simplfy_gunluk_tahmin_sonuc", true);
            }
        });

        // Legend visibility shares the radar_layer_sonuc flag with the other radar settings.
        radarLegendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefsEditor.putBoolean(showRadarMapLegendKey, b);
                prefsEditor.apply();
                resultIntent.putExtra("radar_layer_sonuc", true);
            }
        });

        radarLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog position is stored as is, so radar_layer1 is index 0 and
                // radar_layer12 is index 11.
                CharSequence[] radarLayers = {
                        getString(R.string.radar_layer1),
                        getString(R.string.radar_layer2),
                        getString(R.string.radar_layer3),
                        getString(R.string.radar_layer4),
                        getString(R.string.radar_layer5),
                        getString(R.string.radar_layer6),
                        getString(R.string.radar_layer7),
                        getString(R.string.radar_layer8),
                        getString(R.string.radar_layer9),
                        getString(R.string.radar_layer10),
                        getString(R.string.radar_layer11),
                        getString(R.string.radar_layer12)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(Ayarlar.this);
                // Preselects the saved index, or 0 if none is saved.
                int checkedItem = prefs.getInt(radarBasemapLayerKey, 0);
                // Without premium, the title shows the premium warning instead of the chooser
                // prompt, and the rows are disabled below.
                AlertDialog alert = builder.setTitle(premium ? getString(R.string.mtn_choose_radar_layer) : getString(R.string.mtn_premium_uyari))
                        .setSingleChoiceItems(radarLayers, checkedItem, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int itemChecked) {
                                // A choice is saved the moment it is tapped. The OK button only
                                // closes the dialog.
                                resultIntent.putExtra("radar_layer_sonuc", true);
                                prefsEditor.putInt(radarBasemapLayerKey, itemChecked);
                                prefsEditor.apply();
                            }
                        })
                        .setPositiveButton(getString(R.string.mtn_tamam), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                // Without premium, the list items are disabled as soon as they are added
                alert.getListView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if(!premium){
                            parent.setEnabled(false);
                            child.setEnabled(false);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });
                alert.show();
            }
        });
        radarSecondLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Ayarlar.this);
                // The dialog content comes from a layout holding seven radio buttons, map_legend1
                // to map_legend7, inside one radio group.
                View v1 = getLayoutInflater().inflate(R.layout.alert_dialog_radar_map_legend, null);
                builder.setView(v1);

                // Each legend button gets a left-to-right gradient of 14 colors as its background,
                // as a preview of that color scheme.
                GradientDrawable legend0gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        0xffffffff,
                        0xffffffff,
                        0xffdfdfdf,
                        0xff005eb6,
                        0xff005eb6,
                        0xff2458af,
                        0xff8e4b9b,
                        0xfffc5370,
                        0xffffb76e,
                        0xfffffd05,
                        0xfffffd05,
                        0xfffffd05,
                        0xfffffd05,
                        0xfffefdc9 });
                // Only this first button is kept in a local variable; the other six set their
                // background straight on the found view.
                RadioButton radioButton0 = v1.findViewById(R.id.map_legend1);
                radioButton0.setBackground(legend0gradientDrawable);

                GradientDrawable legend1gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        0xffffffff,
                        0xffffffff,
                        0xff009f9f,
                        0xff008c4b,
                        0xff00d319,
                        0xff21fd22,
                        0xfffffd1b,
                        0xffffd400,
                        0xffffab00,
                        0xffff6e00,
                        0xfff01002,
                        0xffd00523,
                        0xffe400b1,
                        0xffff00ff });
                v1.findViewById(R.id.map_legend2).setBackground(legend1gradientDrawable);

                GradientDrawable legend2gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        0xffffffff,
                        0xffffffff,
                        0xff00efe7,
                        0xff009cf7,
                        0xff0000f7,
                        0xff00ff00,
                        0xff03b703,
                        0xff087305,
                        0xffffff00,
                        0xffecce00,
                        0xfffe9300,
                        0xffff0000,
                        0xffbd0000,
                        0xffbd0000});
                v1.findViewById(R.id.map_legend3).setBackground(legend2gradientDrawable);

                GradientDrawable legend3gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        0xffffffff,
                        0xffffffff,
                        0xff01b714,
                        0xff088915,
                        0xff11651a,
                        0xff064307,
                        0xffffee07,
                        0xfff8bb08,
                        0xfff38b08,
                        0xfff07108,
                        0xffea5e09,
                        0xffdf370a,
                        0xffd3100c,
                        0xffc00d09 });
                v1.findViewById(R.id.map_legend4).setBackground(legend3gradientDrawable);

                GradientDrawable legend4gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        0xffffffff,
                        0xffffffff,
                        0xff1c47e8,
                        0xff087fdb,
                        0xff6e0dc6,
                        0xffc80f86,
                        0xffc06487,
                        0xffd2883b,
                        0xfffac431,
                        0xfffefa03,
                        0xfffe9a58,
                        0xfffe5f05,
                        0xfffd341c,
                        0xffbebebe });
                v1.findViewById(R.id.map_legend5).setBackground(legend4gradientDrawable);

                GradientDrawable legend5gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        0xffffffff,
                        0xffffffff,
                        0xff88eeee,
                        0xff0099cc,
                        0xff0077aa,
                        0xff005588,
                        0xffffee00,
                        0xffffaa00,
                        0xffff7700,
                        0xffff4400,
                        0xffee0000,
                        0xff990000,
                        0xffffaaff,
                        0xffff77ff });
                v1.findViewById(R.id.map_legend6).setBackground(legend5gradientDrawable);

                GradientDrawable legend6gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        0xffffffff,
                        0xffffffff,
                        0xffdfdfdf,
                        0xff9bea8f,
                        0xff58ff42,
                        0xff47c278,
                        0xff4793f9,
                        0xff0c59ff,
                        0xff6153c1,
                        0xffff93a3,
                        0xffff3f35,
                        0xffc20511,
                        0xffffeb0a,
                        0xffff9811
                });
                v1.findViewById(R.id.map_legend7).setBackground(legend6gradientDrawable);

                // The initial check() runs before the group listener is attached, so opening the
                // dialog writes nothing.
                RadioGroup radioGroup = v1.findViewById(R.id.radar_map_legend_radiogroup);
                // Stored radar color scheme codes; 8 is the default scheme shown by map_legend1
                switch (prefs.getInt(radarMapColorKey, 8)){
                    // Codes 7, 6, 4, 3, 2 and 1 map to legend2 through legend7. Code 8, code 5 or
                    // any other value falls to legend1.
                    case 7:
                        radioGroup.check(R.id.map_legend2);
                        break;
                    case 6:
                        radioGroup.check(R.id.map_legend3);
                        break;
                    case 4:
                        radioGroup.check(R.id.map_legend4);
                        break;
                    case 3:
                        radioGroup.check(R.id.map_legend5);
                        break;
                    case 2:
                        radioGroup.check(R.id.map_legend6);
                        break;
                    case 1:
                        radioGroup.check(R.id.map_legend7);
                        break;
                    default:
                        radioGroup.check(R.id.map_legend1);
                        break;
                }

                // Tapping a legend saves its code at once and sets radar_layer_sonuc. This is the
                // reverse of the mapping read above: legend3 stores 6, legend7 stores 1.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        resultIntent.putExtra("radar_layer_sonuc", true);
                        switch (i){
                            case R.id.map_legend1:
                                prefsEditor.putInt(radarMapColorKey, 8);
                                break;
                            case R.id.map_legend2:
                                prefsEditor.putInt(radarMapColorKey, 7);
                                break;
                            case R.id.map_legend3:
                                prefsEditor.putInt(radarMapColorKey, 6);
                                break;
                            case R.id.map_legend4:
                                prefsEditor.putInt(radarMapColorKey, 4);
                                break;
                            case R.id.map_legend5:
                                prefsEditor.putInt(radarMapColorKey, 3);
                                break;
                            case R.id.map_legend6:
                                prefsEditor.putInt(radarMapColorKey, 2);
                                break;
                            case R.id.map_legend7:
                                prefsEditor.putInt(radarMapColorKey, 1);
                                break;
                            // Any id outside the seven legends stores the default code 8.
                            default:
                                prefsEditor.putInt(radarMapColorKey, 8);
                                break;

                        }
                        prefsEditor.apply();
                    }
                });

                // As in the layer dialog, the title switches to the premium warning when premium
                // is false. The OK button only dismisses.
                builder.setTitle(premium ? getString(R.string.mtn_choose_radar_color_title) : getString(R.string.mtn_premium_uyari))
                        .setPositiveButton(getString(R.string.mtn_tamam), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                // Without premium, every direct child of the radio group is disabled before the
                // dialog is shown, so the current legend cannot be changed.
                if(!premium){
                    for (int q = 0; q < radioGroup.getChildCount(); q++) {
                        View viewChild = radioGroup.getChildAt(q);
                        viewChild.setEnabled(false);
                    }
                }
                builder.create().show();
            }
        });

        // The bar runs from 60 to 720.
        refreshSeekbar.setMax(720);
        refreshSeekbar.incrementProgressBy(30);
        refreshSeekbar.setMin(60);
        refreshSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Snaps each move to a multiple of 30, using integer division before Math.round.
                // For example, 95 becomes 95/30 = 3, then 3 * 30 = 90. Anything under 60 is pulled
                // up to 60.
                if(i < 60){
                    refreshSeekbar.setProgress(60);
                }else{
                    int progress30Times = Math.round(i/30) * 30;
                    seekBar.setProgress(progress30Times);
                }
                // Reads the progress back after the snap so the label shows the stored step, not
                // the raw drag value.
                int seekbarProg = refreshSeekbar.getProgress();
                String refreshIntervalLabel = getString(R.string.mtn_ayar_widget_refresh_interval);
                String widgetRefreshTimeString;
                // Whole hours show only the hour count, for example 120 gives 2 mtn_saat. A value
                // above 60 with leftover minutes gives both parts, for example 90 gives 1 mtn_saat
                // 30 mtn_dakika_kisaltma. The minutes-only branch applies only to values below 60.
                if(seekbarProg % 60 == 0) widgetRefreshTimeString = seekbarProg/60 + " " + getString(R.string.mtn_saat);
                    else if(seekbarProg > 60) widgetRefreshTimeString = seekbarProg/60 + " " + getString(R.string.mtn_saat) + " " + seekbarProg % 60 + " " + getString(R.string.mtn_dakika_kisaltma);
                        else widgetRefreshTimeString = seekbarProg % 60 + " " + getString(R.string.mtn_dakika_kisaltma);
                String refreshIntervalText = refreshIntervalLabel + ": " + widgetRefreshTimeString;
                refreshText.setText(refreshIntervalText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The interval is saved only when a drag ends, as the snapped progress value.
                prefsEditor.putInt(widgetRefreshTimeKey, seekBar.getProgress());
                prefsEditor.apply();
            }
        });

        // Without premium, the bar is locked at its 720 maximum and a payment message is shown.
        // Nothing is written to widgetRefreshTimeKey here, so any earlier stored value stays.
        if (!premium) {
            refreshSeekbar.setEnabled(false);
            // The change listener is already attached, so this call also runs the snap and label
            // code. The label is then set again just below, reading 12 mtn_saat.
            refreshSeekbar.setProgress(720);
            refreshMessageText.setVisibility(View.VISIBLE);
            refreshMessageText.setText(getString(R.string.mtn_odeme_yapınız));
            int seekbarProg = refreshSeekbar.getProgress();
            String refreshIntervalLabel = getString(R.string.mtn_ayar_widget_refresh_interval);
            String widgetRefreshTimeString;
            if(seekbarProg % 60 == 0) widgetRefreshTimeString = seekbarProg/60 + " " + getString(R.string.mtn_saat);
            else if(seekbarProg > 60) widgetRefreshTimeString = seekbarProg/60 + " " + getString(R.string.mtn_saat) + " " + seekbarProg % 60 + " " + getString(R.string.mtn_dakika_kisaltma);
            else widgetRefreshTimeString = seekbarProg % 60 + " " + getString(R.string.mtn_dakika_kisaltma);
            String refreshIntervalText = refreshIntervalLabel + ": " + widgetRefreshTimeString;
            refreshText.setText(refreshIntervalText);
        } else {
            // Premium users see the stored interval, or 120 if none is saved, which the label
            // shows as 2 mtn_saat.
            int refreshTime = prefs.getInt(widgetRefreshTimeKey, 120);
            String refreshIntervalLabel = getString(R.string.mtn_ayar_widget_refresh_interval);
            String widgetRefreshTimeString;
            if(refreshTime % 60 == 0) widgetRefreshTimeString = refreshTime/60 + " " + getString(R.string.mtn_saat);
                else if(refreshTime > 60) widgetRefreshTimeString = refreshTime/60 + " " + getString(R.string.mtn_saat) + " " + refreshTime % 60 + " " + getString(R.string.mtn_dakika_kisaltma);
                    else widgetRefreshTimeString = refreshTime % 60 + " " + getString(R.string.mtn_dakika_kisaltma);
            // This also runs the attached change listener, which snaps the value to a multiple of
            // 30 before the label is set here.
            refreshSeekbar.setProgress(refreshTime);
            String refreshIntervalText = refreshIntervalLabel + ": " + widgetRefreshTimeString;
            refreshText.setText(refreshIntervalText);
        }

        // Animation-disable defaults to true. The background color switch is enabled only while
        // that switch is on.
        boolean disableAnimationBool = prefs.getBoolean(disableAnimationKey, true);
        animationDisableSwitch.setChecked(disableAnimationBool);
        boolean enableBackColorBool = prefs.getBoolean(enableBackColorKey, false);
        backgroundColorSwitch.setEnabled(disableAnimationBool);
        backgroundColorSwitch.setChecked(enableBackColorBool);
        animationDisableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefsEditor.putBoolean(disableAnimationKey, b);
                prefsEditor.apply();
                // Turning animation-disable off greys out the background color switch. Its stored
                // flag keeps whatever value it had.
                backgroundColorSwitch.setEnabled(b);
                resultIntent.putExtra("background_sonuc", true);
            }
        });
        // The picker is built once, with the color stored at this moment, or Color.GRAY if none.
        final int defaultColor = prefs.getInt(backColorKey, Color.GRAY);
        final yuku.ambilwarna.AmbilWarnaDialog colorPicker = new yuku.ambilwarna.AmbilWarnaDialog(Ayarlar.this, defaultColor, new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {
                // Cancelling with no color ever saved unchecks the switch. That change runs the
                // switch listener, which stores enableBackColorKey as false.
                if (!prefs.contains(backColorKey)) backgroundColorSwitch.setChecked(false);
            }

            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
                // Only OK stores a color. The enable flag was already saved when the switch was
                // checked.
                prefsEditor.putInt(backColorKey, color);
                prefsEditor.apply();
            }
        });
        backgroundColorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved before the picker opens, so a cancelled first pick briefly
                // stores true until onCancel unchecks the switch.
                prefsEditor.putBoolean(enableBackColorKey, isChecked);
                prefsEditor.apply();
                resultIntent.putExtra("background_sonuc", true);
                if(isChecked){
                    colorPicker.show();
                }
            }
        });

        // The opacity defaults to 0. The label truncates to a whole number, so a stored 37.6 reads
        // 37%.
        float opacityValue = prefs.getFloat(radarOpacityValueKey, 0f);
        radarOpacitySlider.setValue(opacityValue);
        radarOpacityText.setText(getString(R.string.mtn_ayar_radar_opacity_text) + " " + (int)opacityValue + "%");
        radarOpacitySlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                // The tooltip shows the raw float, for example 37.6%, while the text label shows
                // the truncated value.
                radarOpacitySlider.setTooltipText(value + "%");
                radarOpacityText.setText(getString(R.string.mtn_ayar_radar_opacity_text) + " " + (int)value + "%");
                // Only user drags are saved and flagged, so a programmatic setValue does not write
                // a preference.
                if(fromUser) {
                    resultIntent.putExtra("radar_layer_sonuc", true);
                    prefsEditor.putFloat(radarOpacityValueKey, value);
                    prefsEditor.apply();
                }
            }
        });

        // The satellite switch defaults to off and, once toggled, saves at once and sets
        // radar_layer_sonuc.
        boolean satelliteLayerEnable = prefs.getBoolean(radarSatelliteEnableKey, false);
        radarSatelliteSwitch.setChecked(satelliteLayerEnable);
        radarSatelliteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean(radarSatelliteEnableKey, isChecked);
                prefsEditor.apply();
                resultIntent.putExtra("radar_layer_sonuc", true);
            }
        });

        // The flag below is true when WeatherApp.hoursSince on the parsed date returns less than
        // -18. A parse failure is rethrown as a RuntimeException and ends onCreate.
        long August30DateInHours = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            Date August30 = sdf.parse("21.03.2023");
            August30DateInHours = (WeatherApp.hoursSince(August30));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        // This flag decides whether darkSkyRadio can be offered and chosen further down.
        boolean isAugust30 = August30DateInHours < -18;

        if(!isAugust30){
            // If the fixed date does not set the flag, a database setting can supply a second
            // date. That is used only when the setting read through
            // AppConfig.getDarkSkyDateEnabledKey exists and has the int value 1.
            AppSetting iPapple = MainActivity.database.getAppSetting(AppConfig.getDarkSkyDateEnabledKey());
            if(iPapple != null && iPapple.getIntValue() == 1){
                String August30DateString = MainActivity.database.getAppSetting(AppConfig.getDarkSkyDateKey()).getStringValue();
                // An empty stored date leaves the flag false. A non-empty one is parsed with the
                // same pattern and the same -18 test.
                if(!August30DateString.isEmpty()) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                        Date August30 = sdf.parse(August30DateString);
                        August30DateInHours = (WeatherApp.hoursSince(August30));
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                    isAugust30 = August30DateInHours < -18;
                }
            }
        }

        // The default source is the one from AppConfig.getWeatherKitSource(). It becomes
        // AppConfig.getDarkSkySource() only when the flag is true and the database source setting
        // holds that same string.
        String weatherSourceDefault = AppConfig.getWeatherKitSource();
        AppSetting weatherSourceAppSetting = MainActivity.database.getAppSetting(AppConfig.getWeatherSourceSettingKey());
        if(weatherSourceAppSetting != null){
            String weatherSourceString = weatherSourceAppSetting.getStringValue();
            if(isAugust30 && weatherSourceString.equals(AppConfig.getDarkSkySource())){
                weatherSourceDefault = AppConfig.getDarkSkySource();
            }
        }

        // A value saved in preferences overrides the default worked out above. A value that
        // matches neither source leaves both radios unchecked.
        String weatherDataSource = prefs.getString("weather_data_source", weatherSourceDefault);
        if(weatherDataSource.equals(AppConfig.getWeatherKitSource())){
            weatherKitRadio.setChecked(true);
            // While the flag is false, darkSkyRadio is disabled and hidden, so
            // AppConfig.getWeatherKitSource() is the only choice.
            if(!isAugust30){
                darkSkyRadio.setEnabled(false);
                darkSkyRadio.setVisibility(View.GONE);
            }
        } else if (weatherDataSource.equals(AppConfig.getDarkSkySource())){
            // A saved darkSkyRadio choice is honoured only while the flag is true. Otherwise the
            // preference is moved to AppConfig.getWeatherKitSource() and wd_source_sonuc tells the
            // caller the source changed.
            if(isAugust30){
                darkSkyRadio.setChecked(true);
            }else{
                weatherKitRadio.setChecked(true);
                darkSkyRadio.setEnabled(false);
                darkSkyRadio.setVisibility(View.GONE);
                prefsEditor.putString("weather_data_source", AppConfig.getWeatherKitSource());
                prefsEditor.apply();
                resultIntent.putExtra("wd_source_sonuc", true);
            }
        }

        // Both radios are attached after the initial check, so restoring the choice does not
        // write. When the selection moves, the radio being unchecked gets false and does nothing;
        // only the newly checked one saves and sets wd_source_sonuc.
        weatherKitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    prefsEditor.putString("weather_data_source", AppConfig.getWeatherKitSource());
                    prefsEditor.apply();
                    resultIntent.putExtra("wd_source_sonuc", true);
                }
            }
        });
        darkSkyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    prefsEditor.putString("weather_data_source", AppConfig.getDarkSkySource());
                    prefsEditor.apply();
                    resultIntent.putExtra("wd_source_sonuc", true);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed so it returns the same result intent as
        // the system back action.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
