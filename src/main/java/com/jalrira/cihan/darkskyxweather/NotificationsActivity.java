/*
 * Builds the alert settings screen, with a severe-weather alert switch, a quiet-hours range
 * slider, next-hour rain switches with a sensitivity slider, and two lists, and saves each choice.
 * onCreate reads the purchase status once. That status decides which controls are enabled and is
 * the default for both notify switches. Each switch and slider is first restored from the
 * preferences file named by alertPrefsName and only then given its listener, so restoring values
 * writes nothing and schedules no work. Turning a notify switch on enqueues a unique one-time
 * WorkManager job and turning it off cancels it, while AdapterLoadTask fills the second list after
 * onCreate.
 */
package com.jalrira.cihan.darkskyxweather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.BaseOnSliderTouchListener;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import app.weather.LocationRecord;
import app.weather.AirQualityData;
import app.weather.SavedLocation2;
import app.weather.WeatherDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationsActivity extends AppCompatActivity {
    LinearLayout linearLayout;
    SwitchCompat severeAlertSwitch;
    TextView premiumMessageText;
    TextView confirmMessageText;
    RangeSlider dontDisturbSlider;
    TextView dontDisturbText;
    /**
     * Filled in onCreate with recent severe alarms from the database, one row per distinct alarm.
     */
    ListView latestList;
    /**
     * Filled by AdapterLoadTask once its background work finishes.
     */
    ListView randomList;
    SwitchCompat nhrSwitch;
    SwitchCompat nhrSoundSwitch;
    TextView nhrConfirmText;
    TextView nhrSensitivityText;
    Slider nhrSensitivitySlider;

    /**
     * Builds the location-picker adapter off the main thread from
     * SevereNotifyClient.loadNotifyList(), but only when premium is true. The task's result is
     * always null, so the adapter reaches onPostExecute through the field instead.
     */
    private class AdapterLoadTask extends AsyncTask<Void, Void, List<AirQualityData>> {
        Activity activity;
        LocationPickerAdapter adapter;
        boolean premium;
        public AdapterLoadTask(Activity activity, boolean premium) {
            super();
            this.activity = activity;
            this.premium = premium;
        }
        @Override
        protected List<AirQualityData> doInBackground(Void... params) {

            if (premium) {
                adapter = new LocationPickerAdapter(activity, SevereNotifyClient.loadNotifyList(), getApplicationContext());
            }
            return null;
        }
        @Override
        protected void onPostExecute(List<AirQualityData> result) {
            // For a non-premium user, adapter is still null here, so the list gets no adapter and
            // the height sizing below is skipped.
            randomList.setAdapter(adapter);

            if (randomList != null && adapter != null) {
                int i = 0;
                int maxItemCount = 4;
                int totalHeight = 0;

                // Size the list to show at most four rows
                while (i < adapter.getCount() && i < maxItemCount) {
                    // Each row is inflated without a recycled view and measured with unspecified
                    // specs, so its natural height is what gets summed.
                    View listItem = adapter.getView(i, null, randomList);
                    if (listItem != null) {
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    i += 1;
                }
                ViewGroup.LayoutParams params = randomList.getLayoutParams();
                if (params != null) {
                    // Dividers are counted between the measured rows only. For example, 6 items
                    // with 40px rows and a 2px divider give 4*40 + 2*3 = 166.
                    params.height = totalHeight + (randomList.getDividerHeight() * (i - 1));
                }
                try {
                    randomList.setLayoutParams(params);
                } catch (Exception ignored) {
                }
            }

        }
    }

    public static String nhrNotifyKey() {
        return "nhr_notify";
    }

    public static String nhrSensitivityKey() {
        return "nhr_sensitivity";
    }

    public static String nhrNotifySoundOptionKey() {
        return "nhr_notify_sound_option";
    }

    public static String severeAlertKey() {
        return "severe_alert";
    }

    /**
     * The receiver reads alertPrefsName and severeAlertKey through these methods, so renaming a
     * key changes where both classes look for the stored switch state.
     */
    public static String alertPrefsName() {
        return "AlertNotifyAyarlar";
    }

    public static String dontNotifyMaxTimeKey() {
        return "dont_notify_max_time";
    }

    public static String dontNotifyMinTimeKey() {
        return "dont_notify_min_time";
    }

    // Formats an hour and minute in the device's 12/24-hour style
    public String formatTime(int hour, int minute) {

        // The values are zero-padded into "HH:mm", parsed back with f2 and reformatted with f1.
        // For example, 13 and 5 become "13:05" on a 24-hour device and "01:05 PM" with the 12-hour
        // pattern, where the marker text follows the default locale.
        boolean hour_leadingzero = hour<10;
        String hourStr = hour_leadingzero ? "0" + hour : String.valueOf(hour);
        boolean min_leadingzero = minute<10;
        String minuteStr = min_leadingzero ? "0" + minute : String.valueOf(minute);


        DateFormat f1;
        DateFormat f2 = new SimpleDateFormat("HH:mm");
        if (android.text.format.DateFormat.is24HourFormat(getApplicationContext())) {
            f1 = new SimpleDateFormat("HH:mm");
        }
        else {
            f1 = new SimpleDateFormat("hh:mm a");
        }

            try {
                return f1.format(f2.parse(hourStr + ":" + minuteStr));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        // Reached only when parsing fails, so callers can receive null.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly, and the toolbar's up arrow in onOptionsItemSelected routes
        // here too.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications);

        setSupportActionBar((Toolbar)findViewById(R.id.notifications_ayartoolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        linearLayout = findViewById(R.id.activity_notifications_linear_layout);
        severeAlertSwitch = findViewById(R.id.uyari_notification_switch);
        premiumMessageText = findViewById(R.id.uyari_notification_odeme_mesaj_text);
        confirmMessageText = findViewById(R.id.uyari_notification_onay_mesaj_text);
        dontDisturbSlider = findViewById(R.id.dont_disturb_time_rangeslider);
        dontDisturbText = findViewById(R.id.uyari_notification_dont_disturb_textview);
        latestList = findViewById(R.id.actvty_notify_lasest_list);
        randomList = findViewById(R.id.actvty_notify_random_listview);
        nhrSwitch = findViewById(R.id.actvty_notify_nhr_switch);
        nhrSoundSwitch = findViewById(R.id.actvty_notify_nhr_sound_option_switch);
        nhrConfirmText = findViewById(R.id.actvty_notify_nhr_onay_mesaj_text);
        nhrSensitivityText = findViewById(R.id.actvty_notify_nhr_sensi_text);
        nhrSensitivitySlider = findViewById(R.id.actvty_notify_nhr_sensi_slider);

        // The single editor is shared by all listeners below: the switches
        // use commit(), and the sliders use apply() on every value change.
        final SharedPreferences alertSharedPreferences = getSharedPreferences(alertPrefsName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor alertSharedPrefsEditor;
        alertSharedPrefsEditor = alertSharedPreferences.edit();

        // Premium means either of the two purchase ids has a status above zero. It gates the
        // controls below and is the default for both notify switches while nothing has been saved.
        boolean premium = WeatherApp.getPurchaseStatus(getApplicationContext(), "reklamlari_kaldir") > 0 || WeatherApp.getPurchaseStatus(getApplicationContext(), "reklam_kaldir_1yil") > 0;

        if (!premium) {
            premiumMessageText.setVisibility(View.VISIBLE);
            premiumMessageText.setText(getString(R.string.mtn_premium_uyari));
            severeAlertSwitch.setEnabled(false);
            dontDisturbSlider.setEnabled(false);
            latestList.setEnabled(false);
            randomList.setEnabled(false);
            dontDisturbText.setVisibility(View.GONE);
            nhrSwitch.setEnabled(false);
            nhrSoundSwitch.setEnabled(false);
            nhrSensitivitySlider.setEnabled(false);
        }
        else {
            premiumMessageText.setVisibility(View.GONE);
            premiumMessageText.setText(null);
            severeAlertSwitch.setEnabled(true);
            dontDisturbSlider.setEnabled(true);
            latestList.setEnabled(true);
            randomList.setEnabled(true);
            dontDisturbText.setVisibility(View.VISIBLE);
            nhrSwitch.setEnabled(true);
            nhrSoundSwitch.setEnabled(true);
            nhrSensitivitySlider.setEnabled(true);
        }

        WeatherApp weatherUnits = new WeatherApp();
        SavedLocation2 loc = weatherUnits.loadLastLocation(getApplicationContext());

        // Declared final so the severe-alert listener can read it, and each branch below assigns
        // it exactly once.
        final String pref_name;

        // If the saved source is the literal "location", the name comes from the last database
        // record. Otherwise the saved location is used, but only when its latitude and longitude are
        // both non-null. Widget1x1.updateWidget picks the place the same way.
        if (loc != null) {
            if (loc.getSource() != null && loc.getSource().equalsIgnoreCase("location")) {

                LocationRecord record = WeatherDatabase.getInstance(getApplicationContext()).getLastLocation();

                if (record != null) pref_name = record.getName();
                else {
                    if (loc.getLatitude() != null && loc.getLongitude() != null) pref_name = loc.getName();
                    else pref_name = null;
                }
            }
            else {
                if (loc.getLatitude() != null && loc.getLongitude() != null) pref_name = loc.getName();
                else pref_name = null;
            }
        }
        else pref_name = null;


        // With no saved value, severe alerts count as on for premium users and off for others.
        boolean sev_alert_status = alertSharedPreferences.getBoolean(severeAlertKey(), premium);
        severeAlertSwitch.setChecked(sev_alert_status);

        // The confirmation names the place only when one was found, otherwise the missing-city
        // message is shown. Non-premium users never see it here, even with a saved true value.
        if (sev_alert_status && premium) {
            confirmMessageText.setVisibility(View.VISIBLE);
            confirmMessageText.setText(
                    (pref_name != null ? getString(R.string.mtn_actvty_severe_notify_onay_mesaj_text) + ":\n" + pref_name : getString(R.string.mtn_widget_4x1_sehir_bilgisi_eksik))
            );
        }
        else {
            confirmMessageText.setVisibility(View.GONE);
            confirmMessageText.setText(null);
        }


        severeAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // On API 33 and later the notification permission is requested with request code 3
                // when missing. The preference is saved and the job scheduled right away, without
                // waiting for the user's answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(NotificationsActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 3);
                }

                alertSharedPrefsEditor.putBoolean(severeAlertKey(), isChecked);
                alertSharedPrefsEditor.commit();

                if (isChecked) {
                    dontDisturbSlider.setEnabled(true);
                    Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();

                    // A one-time job that needs a connected network and starts after 5 seconds.
                    // Under the unique name "uyari_notify" with REPLACE, it replaces any pending
                    // job of that name, which is also the name the broadcast receiver enqueues
                    // under.
                    OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(WorkManager_AlertNotify.class)
                            .setConstraints(constraints)
                            .setInitialDelay(5L, TimeUnit.SECONDS)
                            .build();

                    WorkManager.getInstance(getApplicationContext())
                            .enqueueUniqueWork("uyari_notify", ExistingWorkPolicy.REPLACE, workRequest);

                    confirmMessageText.setVisibility(View.VISIBLE);
                    confirmMessageText.setText(
                            (pref_name != null ? getString(R.string.mtn_actvty_severe_notify_onay_mesaj_text)+": "+pref_name : getString(R.string.mtn_widget_4x1_sehir_bilgisi_eksik))
                    );
                } else {
                    // Cancelling by unique name removes the pending job whether it was queued here
                    // or by the receiver.
                    WorkManager.getInstance(getApplicationContext())
                            .cancelUniqueWork("uyari_notify");
                    confirmMessageText.setVisibility(View.GONE);
                    confirmMessageText.setText(null);
                    dontDisturbSlider.setEnabled(false);
                }
            }
        });



        // Thumb labels show the lower thumb as the start of its hour and the upper thumb as that
        // hour's last minute, so values 1 and 7 read "01:00" and "07:59". If both thumbs share a
        // value the first branch wins, and any other value gets an empty label.
        dontDisturbSlider.setLabelFormatter(new LabelFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int max_val = (int) value;

                List<Float> seekbar_vals = dontDisturbSlider.getValues();

                if (value == seekbar_vals.get(0)) {
                    return formatTime(max_val, 0);
                }
                else if (value == dontDisturbSlider.getValues().get(1)) {
                    return formatTime(max_val, 59);
                }
                return "";
            }

        });

        // Saved bounds default to 0 and 23, which the text below shows as "00:00 - 23:59" in
        // 24-hour style.
        dontDisturbSlider.setValues(
                alertSharedPreferences.getFloat(dontNotifyMinTimeKey(), 0),
                alertSharedPreferences.getFloat(dontNotifyMaxTimeKey(), 23)
        );

        List<Float> seekbar_vals = dontDisturbSlider.getValues();
        float min_val = seekbar_vals.get(0);
        float max_val = seekbar_vals.get(1);

        String min_val_string = formatTime((int) min_val, 0);
        String max_val_string = formatTime((int) max_val, 59);

        dontDisturbText.setText(getApplicationContext().getString(R.string.mtn_actvty_notify_dont_disturb_mesaj) + " " + min_val_string + " - " + max_val_string);

        // Rebuilds the text and saves both bounds on every change, including each step of a drag.
        // apply() updates memory at once and writes to disk in the background, so the frequent
        // calls do not block the UI thread.
        dontDisturbSlider.addOnChangeListener(new RangeSlider.OnChangeListener() {
            @Override
            public void onValueChange(RangeSlider slider, float value, boolean fromUser) {

                List<Float> seekbar_vals = dontDisturbSlider.getValues();
                float min_val = seekbar_vals.get(0);
                float max_val = seekbar_vals.get(1);

                String min_val_string = formatTime((int) min_val, 0);
                String max_val_string = formatTime((int) max_val, 59);

                dontDisturbText.setText(getApplicationContext().getString(R.string.mtn_actvty_notify_dont_disturb_mesaj) + " " + min_val_string + " - " + max_val_string);

                alertSharedPrefsEditor.putFloat(dontNotifyMinTimeKey(), min_val);
                alertSharedPrefsEditor.putFloat(dontNotifyMaxTimeKey(), max_val);
                alertSharedPrefsEditor.apply();

            }
        });


        // Each alarm becomes a "date time place" row. A null list leaves latestList without an
        // adapter and at its layout height.
        List<AirQualityData> severe_list = WeatherDatabase.getInstance(getApplicationContext()).getRecentSevereWeatherAlarms();
        if (severe_list!=null) {

            ArrayList<String> stringList = new ArrayList<>();
            for (int i = 0; i < severe_list.size(); i++) {

                if ( severe_list.get(i)!= null) {
                    boolean noteq = true;

                    // Skip an alert that appears again later in the list
                    for (int j=(i+1); j < severe_list.size(); j++) {
                        AirQualityData next_placeItem = severe_list.get(j);

                        if (severe_list.get(i).getLatitude() == next_placeItem.getLatitude() &&
                                severe_list.get(i).getLongitude() == next_placeItem.getLongitude() &&
                                severe_list.get(i).getDate().compareTo(next_placeItem.getDate())==0) {

                            noteq = false;
                            break;

                        }
                    }
                    // The date and time use the default locale's short style.
                    if (noteq) stringList.add(
                            DateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, DateFormat.SHORT).format(severe_list.get(i).getDate()) + " " + severe_list.get(i).getPlace()
                    );
                }
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.simple_textview_list_item, stringList);
            latestList.setAdapter(arrayAdapter);

            int i = 0;
            int maxItemCount = 3;
            int totalHeight = 0;

            // Size the list to show at most three rows
            while (i < arrayAdapter.getCount() && i < maxItemCount) {
                View listItem = arrayAdapter.getView(i, null, latestList);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                i += 1;
            }

            ViewGroup.LayoutParams params = latestList.getLayoutParams();
            // As above, the divider term counts only the measured rows.
            params.height = totalHeight + (latestList.getDividerHeight() * (i - 1));
            latestList.setLayoutParams(params);
        }


        // Next-hour rain notifications default to on for premium users and their sound defaults to
        // on. The sound switch and sensitivity slider follow the main switch's state.
        boolean notify_loaded_val = alertSharedPreferences.getBoolean(nhrNotifyKey(), premium);
        boolean notify_sound_val = alertSharedPreferences.getBoolean(nhrNotifySoundOptionKey(), true);

        nhrSwitch.setChecked(notify_loaded_val);
        nhrSoundSwitch.setChecked(notify_sound_val);
        nhrSoundSwitch.setEnabled(notify_loaded_val);
        nhrSensitivitySlider.setEnabled(notify_loaded_val);

        // The preference is committed first. Then turning on requests the permission on API 33+
        // and schedules "next_hour_notify" the same way as the severe alert job, while turning off
        // cancels it.
        nhrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // set sensitivity slider enable or disable
                nhrSensitivitySlider.setEnabled(isChecked);
                nhrSoundSwitch.setEnabled(isChecked);
                alertSharedPrefsEditor.putBoolean(nhrNotifyKey(), isChecked);
                alertSharedPrefsEditor.commit();

                if(isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                            ActivityCompat.requestPermissions(NotificationsActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 3);
                    }
                    Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();

                    OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(WorkManager_NextHourRain.class)
                            .setConstraints(constraints)
                            .setInitialDelay(5L, TimeUnit.SECONDS)
                            .build();
                    WorkManager.getInstance(getApplicationContext())
                            .enqueueUniqueWork("next_hour_notify", ExistingWorkPolicy.REPLACE, workRequest);

                    // The same 5-second delay used for the request is also stored under
                    // "delay_time_second" in the separate "next_hour_rain" preferences file.
                    SharedPreferences nhr_pref = getSharedPreferences("next_hour_rain", Context.MODE_PRIVATE);
                    nhr_pref.edit()
                            .putInt("delay_time_second", 5)
                            .apply();
                } else {
                    WorkManager.getInstance(getApplicationContext())
                            .cancelUniqueWork("next_hour_notify");
                }

            }
        });

        nhrSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit() writes synchronously, so the sound choice is on disk before the
                // listener returns.
                alertSharedPrefsEditor.putBoolean(nhrNotifySoundOptionKey(), isChecked);
                alertSharedPrefsEditor.commit();
            }
        });

        // On release, a value below 10 is raised to 10, making 10 the lowest sensitivity kept.
        // That setValue also reaches the change listener below, which saves the 10.
        nhrSensitivitySlider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(Slider slider) {

            }

            @Override
            public void onStopTrackingTouch(Slider slider) {
                if(slider.getValue() < 10) {
                    slider.setValue(10);
                }
            }
        });

        final int sensitivity_get = alertSharedPreferences.getInt(nhrSensitivityKey(), 60); // default is 60%
        nhrSensitivitySlider.setValue(sensitivity_get);
        nhrSensitivityText.setText(
                getString(R.string.nhr_notify_sensivity_slider_text) + " " + sensitivity_get + "%"
        );


        nhrSensitivitySlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                // Reads the slider rather than the callback value and truncates it, so 59.9 would
                // be saved and shown as 59.
                int sensitivity = (int) nhrSensitivitySlider.getValue();

                alertSharedPrefsEditor.putInt(nhrSensitivityKey(), sensitivity);
                alertSharedPrefsEditor.apply();
                nhrSensitivityText.setText(
                        getString(R.string.nhr_notify_sensivity_slider_text) + " " + sensitivity + "%"
                );
            }
        });


        // Started last, after every view field is assigned, because onPostExecute uses randomList.
        new AdapterLoadTask(this, premium).execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here and returns true to mark the event consumed, while
        // other items go to the superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
