/*
 * Runs as a WorkManager job that checks short-range precipitation for the active saved or device
 * location, decides whether the change is worth a high-priority notification, and reschedules
 * itself under the unique name "next_hour_notify". Each run first queues a 60-minute fallback. It
 * then resolves coordinates, makes sure API keys are loaded, fetches weather, and compares the new
 * minute-level average against a baseline stored as JSON in the "next_hour_rain" preferences. That
 * baseline is rewritten only after a notification is posted, so later runs measure change against
 * the last notified state rather than the last run. The next run comes sooner as rain gets
 * heavier, and its delay is also written in seconds under "delay_time_second".
 */
package com.jalrira.cihan.darkskyxweather;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.weather.DarkSkyKeyFetcher;
import app.weather.LocationRecord;
import app.weather.SavedLocation2;
import app.weather.WeatherData;
import app.weather.WeatherDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every rescheduling in this worker uses ExistingWorkPolicy.REPLACE on the same unique name, so a
 * newly enqueued request supersedes any pending one under "next_hour_notify".
 */
public class WorkManager_NextHourRain extends Worker {
    /**
     * Application context from the constructor, used for preferences, resources, notifications and
     * WorkManager lookups.
     */
    Context context;
    /**
     * Shared database instance: it supplies the last device location and stored API keys, and
     * receives freshly fetched keys.
     */
    WeatherDatabase database;
    /**
     * Alert-settings preferences hold the sensitivity, the sound option and the quiet-hour bounds;
     * the rain baseline lives in the separate "next_hour_rain" file.
     */
    SharedPreferences prefs;
    /**
     * Selects the units code passed to the weather request: true gives "1", false gives "0".
     */
    boolean metricUnits;
    /**
     * When false, no notification is posted and no baseline is saved, but the next run comes
     * sooner because delays above 15 and up to 120 minutes are halved.
     */
    boolean warningEnabled = true;
    /**
     * Minute-level entries from the latest fetch. A null or empty list skips the rain analysis and
     * takes the cancel-or-keep-fallback branch instead.
     */
    List<WeatherSnapshot> minutelyForecasts;

    public WorkManager_NextHourRain(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        database = WeatherDatabase.getInstance(this.context);
        prefs = this.context.getSharedPreferences(NotificationsActivity.alertPrefsName(), Context.MODE_PRIVATE);
        // The input key "uyari_ver" overrides the field, and a request built without input data
        // keeps the default true.
        warningEnabled = getInputData().getBoolean("uyari_ver",true);
    }
    /**
     * Registers the channel for the loading notification; re-creating it with the same ID on each
     * run reuses the existing channel.
     */
    private void createForegroundChannel() {
        NotificationChannel serviceChannel = new NotificationChannel("fground_notifybar_id", "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = this.context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);
    }
    /**
     * Builds the foreground notification with ID 160. Its action is a WorkManager cancel intent
     * for this work's ID, so tapping it cancels the current run. From Q onward it declares the
     * data-sync service type; below Q it uses the two-argument constructor.
     */
    private ForegroundInfo createForegroundInfo(@NonNull String progress) {
        String title = context.getString(R.string.mtn_foreground_message_loading);
        String cancel = context.getString(R.string.mtn_tamam);
        int codeVersion = Build.VERSION.SDK_INT;
        PendingIntent intent = WorkManager.getInstance(context).createCancelPendingIntent(getId());
        // Create a Channel for Foreground Notification
        createForegroundChannel();
        Notification notification = new NotificationCompat.Builder(context, "fground_notifybar_id")
                .setContentTitle(title)
                .setGroup("g1")
                .setTicker(title)
                .setSilent(true)
                .setSmallIcon(R.mipmap.loading_icon__foreground)
                .setOngoing(false)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, cancel, intent)
                .build();
        if(codeVersion >= Build.VERSION_CODES.Q) {
            return new ForegroundInfo(160, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
        return new ForegroundInfo(160, notification);
    }
    /**
     * Returns success on every path that finishes, including a missing permission, location or
     * coordinates; only an exception reaching the outer catch yields failure.
     */
    @NonNull
    @Override
    public Result doWork() {
        boolean showNotifyEnabled = false;
        // From TIRAMISU onward, posting notifications needs the runtime POST_NOTIFICATIONS
        // permission; older versions need no check, so the flag is set directly.
        String gerekliUzanIzinler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.POST_NOTIFICATIONS : null;
        if(gerekliUzanIzinler != null) {
            showNotifyEnabled = context.checkSelfPermission(gerekliUzanIzinler) == PackageManager.PERMISSION_GRANTED;
        }
        else {
            showNotifyEnabled = true;
        }
        // Without the permission nothing runs and nothing is re-enqueued, so the chain stops here
        // until the work is queued again.
        if(showNotifyEnabled) {
            try {
                String lat = null, longi = null, savedZaman, savedLat, savedLong;
                // Promotes the worker to foreground before the network-bound steps.
                setForegroundAsync(createForegroundInfo(""));
                float average = 0, savedAverage;
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                // One-hour fallback that requires a network connection. Enqueuing it before any
                // early return keeps the chain alive when the location is missing, the coordinates
                // are null or an exception reaches the outer catch. The rain analysis below
                // replaces it with a computed delay.
                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(WorkManager_NextHourRain.class)
                        .setConstraints(constraints)
                        .setInitialDelay(60, TimeUnit.MINUTES)
                        .build();

                WorkManager.getInstance(context).enqueueUniqueWork("next_hour_notify",
                        ExistingWorkPolicy.REPLACE, workRequest);
                // 3600 matches the 60-minute fallback. Later in the run it is overwritten with
                // delayTime*60 or with -1.
                context.getSharedPreferences("next_hour_rain", Context.MODE_PRIVATE).edit().putInt("delay_time_second", 3600 ).apply();

                WeatherApp weatherUnits = new WeatherApp();
                SavedLocation2 activeLocation = weatherUnits.loadLastLocation(context);
                // With no saved location, the run ends with only the fallback queued.
                if(activeLocation == null) {
                    return Result.success();
                }
                else {
                    String name = null;
                    // A source of "location" marks the device-location entry. Coordinates then
                    // come from the last stored LocationRecord, and the saved entry's own fields
                    // are used only when none is stored.
                    if(activeLocation.getSource() != null && activeLocation.getSource().equalsIgnoreCase("location")) {
                        LocationRecord locationRecord = database.getLastLocation();
                        if(locationRecord != null) {
                            name = locationRecord.getName();
                            lat = String.valueOf(locationRecord.getLatitude());
                            longi = String.valueOf(locationRecord.getLongitude());
                        }
                        else {
                            if(activeLocation.getLatitude() != null && activeLocation.getLongitude() != null) {
                                name = activeLocation.getName();
                                lat = String.valueOf(activeLocation.getLatitude());
                                longi = String.valueOf(activeLocation.getLongitude());
                            }
                        }
                    }
                    else {
                        if(activeLocation.getLatitude() != null && activeLocation.getLongitude() != null) {
                            name = activeLocation.getName();
                            lat = String.valueOf(activeLocation.getLatitude());
                            longi = String.valueOf(activeLocation.getLongitude());
                        }
                    }
                    // Coordinates are still missing when neither the stored record nor the saved
                    // entry had both values, and the run ends with the fallback in place.
                    if(lat == null || longi == null || context == null) {
                        return Result.success();
                    }
                    String packageName = context.getPackageName();
                    // Custom notification layout; its text fields are filled only when a
                    // notification is actually posted.
                    RemoteViews remoteViews = new RemoteViews(packageName, R.layout.next_hour_rain_notify_layout);
                    WeatherDataClient weatherDataClient = new WeatherDataClient();
                    // Keys are looked up in order: first the in-memory list in WeatherDataClient,
                    // then the database, then DarkSkyKeyFetcher.fetchKeys(). A fetched list
                    // becomes the in-memory list and is stored with IDs 1, 2, 3… in list order.
                    if(database != null) {
                        List<String> apiKeys = WeatherDataClient.getDecodedValues();
                        if(apiKeys == null || apiKeys.size() <= 0) {
                            apiKeys = database.getWunKeys();
                            if(apiKeys != null && apiKeys.size() > 0) {
                                WeatherDataClient.setDecodedValues(apiKeys);
                            }
                            else {
                                List<String> decodedApiValues = DarkSkyKeyFetcher.fetchKeys();
                                if(decodedApiValues != null && decodedApiValues.size() > 0) {
                                    // Stored keys are cleared only once the fetch returned at
                                    // least one key, so an empty or null result leaves the
                                    // database as it was.
                                    database.deleteDarkSkyKeys();
                                    WeatherDataClient.setDecodedValues(decodedApiValues);
                                    // insert received key to database
                                    int decodedId = 0;
                                    for(String decodedApiValue : decodedApiValues) {
                                        decodedId += 1;
                                        database.insertDarkSkyKey(decodedId, decodedApiValue, null);
                                    }
                                }
                            }
                        }
                    }
                    WeatherRequest request;
                    try {
                        String units = (metricUnits) ? "1" : "0";
                        String location = lat + "," + longi;
                        // If the constructor throws, the exception is caught and fetchWeather
                        // below still runs with a null request.
                        request = new WeatherRequest(name, lat, longi, "8", units, location);
                    } catch (Exception e) {
                        e.printStackTrace();
                        request = null;
                    }
                    weatherDataClient.fetchWeather(lat + "," + longi, request, context, false, true);

                    // Dakikalık Tahminleri Al
                    minutelyForecasts = WeatherDataClient.getMinutelyItems(context);
                    // 6 saatlik tahminleri al
                    List<WeatherData> saatlikTahminler = WeatherDataClient.getHourlyForecastsAt(context, 6);
                    // This flag only says minute data came back; whether rain is notable is
                    // decided from the intensities below.
                    boolean rainIsExists = (minutelyForecasts != null && minutelyForecasts.size() > 0);

                    // Alınan şehre ait sinyal(json) dosyası var mı?
                    String signalJsonObject = context.getSharedPreferences("next_hour_rain", Context.MODE_PRIVATE).getString("json", "");
                    // Reused later to build the new baseline after a notification.
                    JSONObject jsonObject = null;

                    // These defaults mean "no baseline": a zero average and no saved coordinates
                    // or time. A parse error keeps any fields read before it and leaves the rest
                    // at these defaults.
                    savedAverage = 0;
                    savedLat = null;
                    savedLong = null;
                    savedZaman = null;
                    if(signalJsonObject != null && !signalJsonObject.isEmpty()) {
                        try {
                            jsonObject = new JSONObject(signalJsonObject);
                            // Values are read through getString or get and then converted, so both
                            // the numbers and the strings written by the save step below parse
                            // back.
                            savedAverage = jsonObject.has("ortalama") ? Float.parseFloat(jsonObject.getString("ortalama")) : 0;
                            savedLat = jsonObject.has("lat") ? String.valueOf(jsonObject.get("lat")) : null;
                            savedLong = jsonObject.has("longi") ? String.valueOf(jsonObject.get("longi")) : null;
                            float savedMax = jsonObject.has("max") ? Float.parseFloat(jsonObject.getString("max")) : 0;
                            // Holds the epoch milliseconds of the last posted notification.
                            savedZaman = jsonObject.has("zaman") ? String.valueOf(jsonObject.get("zaman")) : null;
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                    String bsSummary = null;
                    if(rainIsExists) {
                        // Sensitivity (default 60) becomes a percentage-change threshold, where
                        // higher sensitivity means a lower threshold. For example, 60 becomes 40,
                        // 90 becomes 10, 0 becomes 100, and 100 becomes 1 rather than 0.
                        int duyarlilik = prefs.getInt(NotificationsActivity.nhrSensitivityKey(), 60);
                        // %100 duyarlılık seçilmişse eşik 1 olarak kullanılır.
                        if(duyarlilik == 100) duyarlilik = 1;
                        else duyarlilik = 100 - duyarlilik;
                        // yagisMevcutMu marks a notable change and yakinYagisMevcut a reminder for
                        // continuing rain. intervalPassed stays true unless the same location was
                        // notified within the last 10 minutes.
                        boolean yagisMevcutMu = false, yakinYagisMevcut = false, intervalPassed = true;
                        float max = 0;

                        // totalRain feeds the overall average, while counter is reset after each
                        // quarter to build the per-quarter averages.
                        float totalRain = 0, counter = 0;

                        List<Float> rainAverages = new ArrayList<>();

                        // With 60 entries the quarter size is 15, so averages are added at i=15,
                        // 30 and 45. The first sums indices 0-15 and the next two sum 15 entries
                        // each, all divided by 15. Entries 46-59 count only toward the overall
                        // average.
                        for(int i = 0; i < minutelyForecasts.size(); i++) {

                            WeatherSnapshot m_rain = minutelyForecasts.get(i);
                            totalRain += m_rain.getIntensity();
                            if(m_rain.getIntensity() > max) {
                                max = m_rain.getIntensity();
                            }
                            counter += m_rain.getIntensity();
                            // Her çeyrek için ortalama
                            if(i != 0 && i % (minutelyForecasts.size() / 4) == 0) {
                                rainAverages.add(counter/(minutelyForecasts.size() / 4));
                                counter = 0;
                            }
                        }
                        average = totalRain / minutelyForecasts.size();

                        int delayTime = 0;
                        // Heavier rain gives a shorter delay: an average of 5 or more gives 15
                        // minutes, 3 or more gives 20, and 0.8 or more gives 30. An average of 0.1
                        // or more gives 30 when the threshold is below 40 (sensitivity above 60),
                        // otherwise 60. Below 0.1 the hourly scan may lengthen the delay; with no
                        // hourly data it is 60.
                        if(average >= 5) delayTime = 15;
                        else if(average >= 3) delayTime = 20;
                        else if(average >= 0.8) delayTime = 30;
                        else if(average >= 0.1) {
                            if(duyarlilik < 40)
                            delayTime = 30;
                            else {
                                delayTime = 60;
                            }
                        }
                        else if(average >= 0 && saatlikTahminler != null && saatlikTahminler.size() > 0) {
                            // For near-zero rain the hourly forecasts can stretch the delay. Each
                            // leading hour with getPrecipAmount() below 0.05 sets it to k*60+30,
                            // and the first hour at or above 0.05 stops the scan. Example: hours
                            // 0-2 below, hour 3 above -> 2*60+30 = 150 min. If hour 0 is already
                            // above, the delay stays 60.
                            int dkDelay = 60, dkPlus = 30;
                            for(int k = 0; k < saatlikTahminler.size(); k++) {
                                if(saatlikTahminler.get(k).getPrecipAmount() >= 0.05) {
                                    break;
                                }
                                else {
                                    dkDelay = k * 60 + dkPlus;
                                }
                            }
                            delayTime = dkDelay;
                        }
                        else delayTime = 60;
                        // After a move the old average no longer applies, so it is zeroed and the
                        // new average is judged as if against no baseline.
                        if(savedLat != null && savedLong != null && (!savedLat.equals(lat) || !savedLong.equals(longi))) {
                            savedAverage = 0;
                        }
                        // fark is the absolute change. yuzdeFark expresses it as a percentage of
                        // the baseline, dividing by 1 when the baseline is 0, which gives 100
                        // times the average. Example: baseline 0.5, average 0.8 and threshold 40
                        // give fark 0.3 and 60 percent, which passes.
                        float fark = savedAverage - average;
                        if(fark < 0) fark *= -1;
                        float yuzdeFark = 100 * fark / (savedAverage == 0 ? 1 : savedAverage);
                        // The first test also fires when fark equals the baseline, as when rain
                        // drops to zero or doubles. Each tier pairs a threshold ceiling with a
                        // baseline floor, and because the clauses are ORed the lowest floor whose
                        // ceiling holds decides. For example, threshold 40 needs a baseline of at
                        // least 0.35.
                        if(yuzdeFark >= duyarlilik ||
                                (fark == savedAverage && ((duyarlilik == 1 && savedAverage >= 0.1) || (duyarlilik <= 10 && savedAverage >= 0.15) || (duyarlilik <= 20 && savedAverage >= 0.25) || (duyarlilik <= 40 && savedAverage >= 0.35) || (duyarlilik <= 60 && savedAverage >= 0.45) || (duyarlilik <= 80 && savedAverage >= 0.55) || (duyarlilik <= 90 && savedAverage >= 0.85)))) {
                                    yagisMevcutMu = true;
                                }
                                else if(fark == average && ((duyarlilik == 1 && average >= 0.1) || (duyarlilik <= 10 && average >= 0.15) || (duyarlilik <= 20 && average >= 0.2) || (duyarlilik <= 40 && average >= 0.25) || (duyarlilik <= 60 && average >= 0.3) || (duyarlilik <= 80 && average >= 0.4) || (duyarlilik <= 90 && average >= 0.55))) {
                                    // The second test covers fark equal to the new average,
                                    // meaning a zero baseline or one twice the average, with lower
                                    // floors. Example: baseline 0, average 0.3, threshold 40: 30
                                    // percent fails, but fark equals 0.3 and 0.3 ≥ 0.25 fires.
                                    yagisMevcutMu = true;
                                }

                        int quarter = minutelyForecasts.size() / 4;
                        // The loop stops at the first quarter meeting any tier, where the required
                        // ratio to the overall mean rises from 1.4 to 2.4 as the absolute floor
                        // falls from 6 to 1. If i>0 and the delay reaches the end of that quarter,
                        // with (i+1)*quarter compared directly against minutes, the delay becomes
                        // 15 less. Example: with 60 entries, average 2 and delay 30, quarter 1 at
                        // 5 fails the first tier (needs 6) but passes the second, and the delay
                        // becomes 15.
                        for(int i = 0; i < rainAverages.size(); i++) {
                            if(rainAverages.get(i) > 1.4 * average && rainAverages.get(i) >= 6) {
                                yagisMevcutMu = true;
                                if(delayTime >= (i+1) * quarter && i > 0) {
                                    delayTime = ((i+1) * quarter) - 15;
                                }
                                break;
                            }
                            else if(rainAverages.get(i) > 1.6 * average && rainAverages.get(i) >= 5) {
                                yagisMevcutMu = true;
                                if(delayTime >= (i+1) * quarter && i > 0)
                                delayTime = ((i+1) * quarter) - 15;
                                break;
                            }
                            else if(rainAverages.get(i) > 1.8 * average && rainAverages.get(i) >= 4) {
                                yagisMevcutMu = true;
                                if(delayTime >= (i+1) * quarter && i > 0)
                                delayTime = ((i+1) * quarter) - 15;
                                break;
                            }
                            else if(rainAverages.get(i) > 2 * average && rainAverages.get(i) >= 3) {
                                yagisMevcutMu = true;
                                if(delayTime >= (i+1) * quarter && i > 0)
                                    delayTime = ((i+1) * quarter) - 15;
                                break;
                            }
                            else if(rainAverages.get(i) > 2.2 * average && rainAverages.get(i) >= 2) {
                                yagisMevcutMu = true;
                                if(delayTime >= (i+1) * quarter && i > 0)
                                    delayTime = ((i+1) * quarter) - 15;
                                break;
                            }

                            else if(rainAverages.get(i) > 2.4 * average && rainAverages.get(i) >= 1) {
                                yagisMevcutMu = true;
                                if(delayTime >= (i+1) * quarter && i > 0)
                                    delayTime = ((i+1) * quarter) - 15;
                                break;
                            }
                        }

                        // Aynı konum için son bildirimden bu yana geçen süreye bak
                        if(savedLat != null && savedLong != null && savedLat.equals(lat) && savedLong.equals(longi) && savedZaman != null) {
                            // Applies only for the same coordinates with a saved time; any parse
                            // error is caught and leaves intervalPassed true and no reminder.
                            try {
                                long savedTime = Long.parseLong(savedZaman);
                                long sonGecenSure = WeatherApp.minutesSince(new Date(savedTime));
                                intervalPassed = sonGecenSure > 10;
                                if(!yagisMevcutMu) {
                                    if(average >= 0.05) {
                                        // Even when no change fired, a reminder can go out for
                                        // continuing rain after enough time. Because && binds
                                        // tighter than ||, 45 minutes is always required, and each
                                        // later tier adds its own elapsed minimum, threshold
                                        // ceiling and average floor. Example: threshold 40,
                                        // average 0.6: at 80 minutes no tier matches; at 120
                                        // minutes the tier with 115, 60 and 0.25 does.
                                        if((sonGecenSure >= 45) && ((duyarlilik == 1 && average >= 0.05) || (sonGecenSure >= 60) && (duyarlilik <= 10 && average >= 0.15) || (sonGecenSure >= 75) && (duyarlilik <= 30 && average >= 0.5) || (sonGecenSure >= 85) && (duyarlilik <= 50 && average >= 1.5) || (sonGecenSure >= 95) && (duyarlilik <= 70 && average >= 2) || (sonGecenSure >= 105) && (duyarlilik <= 90 && average >= 3) || (sonGecenSure >= 115) && (duyarlilik <= 60 && average >= 0.25))) {
                                            yakinYagisMevcut = true;
                                        }
                                    }
                                }
                            }
                            catch (Exception e) { e.printStackTrace(); }
                        }
                        if(!warningEnabled) {
                            // Example: 60 becomes 30 and 120 becomes 60; 15 and anything above 120
                            // stay unchanged.
                            if(delayTime > 15 && delayTime <= 120) delayTime = delayTime / 2;
                        }
                        // Replaces the one-hour fallback under the same unique name; this request
                        // sets no network constraint.
                        OneTimeWorkRequest workerRequest = new OneTimeWorkRequest.Builder(WorkManager_NextHourRain.class)
                                .setInitialDelay(delayTime, TimeUnit.MINUTES)
                                .build();
                        WorkManager.getInstance(context).enqueueUniqueWork("next_hour_notify",
                                ExistingWorkPolicy.REPLACE, workerRequest);
                        // Stored in seconds, so 15 minutes is saved as 900.
                        context.getSharedPreferences("next_hour_rain", Context.MODE_PRIVATE).edit().putInt("delay_time_second", delayTime*60 ).apply();
                        // Custom sound resource, attached only to the sound-enabled channel.
                        Uri soundUri =  Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.bildirim_sesi2 );
                        // && binds before ||, so a change alert needs intervalPassed while a
                        // reminder does not.
                        if(yagisMevcutMu && intervalPassed || yakinYagisMevcut) {
                            // bs_summary getir ve metin_textview içine koy
                            bsSummary = WeatherDataClient.getWeather(context).getNextHourSummary();
                            remoteViews.setTextViewText(R.id.nhr_notify_metin_textview, bsSummary);
                            DateFormat.getDateFormat(context);
                            DateFormat.getTimeFormat(context);
                            remoteViews.setTextViewText(R.id.nhr_notify_yer_textview, name);
                            // In night mode the message text switches to a lighter gray.
                            if((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                                remoteViews.setTextColor(R.id.nhr_notify_metin_textview, ContextCompat.getColor(context, R.color.acik2_gri));
                            }
                            Intent intent = new Intent(context, MainActivity.class);
                            // Tapping the notification opens MainActivity through an immutable
                            // intent with request code 5.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_IMMUTABLE);
                            boolean sesBildirimOptionIsEnabled = prefs.getBoolean(NotificationsActivity.nhrNotifySoundOptionKey(), true);
                            // Each sound setting has its own channel ID. Android fixes a channel's
                            // sound once the channel exists, so switching the option moves to the
                            // other channel instead of editing one.
                            String channelID = sesBildirimOptionIsEnabled ? "hyperlocal_nexthour_notify_V2_RSound" : "hyperlocal_nexthour_notify_V2";
                            NotificationManager m_notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationChannel nhrChannel = new NotificationChannel(channelID, "NextHourRainNotify", NotificationManager.IMPORTANCE_HIGH);
                            if(sesBildirimOptionIsEnabled) nhrChannel.setSound(soundUri, new AudioAttributes.Builder().setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION).build());
                            if (m_notification_manager != null) {
                                try {
                                    m_notification_manager.createNotificationChannel(nhrChannel);
                                }
                                catch (Exception e) { e.printStackTrace(); }
                            }
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
                                    .setSmallIcon(R.mipmap.nhr_notify_icon)
                                    .setGroup("g_nhr")
                                    .setContent(remoteViews)
                                    .setCustomContentView(remoteViews)
                                    .setCustomBigContentView(remoteViews)
                                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent)
                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
                            // Quiet hours compare the hour of day with float bounds. Outside the
                            // range from min to max, the notification is still posted but silent.
                            // The defaults 0 and 23 cover every hour; bounds 7 and 22 would
                            // silence 23:00 and 06:00.
                            int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                            float dontNotifyMinTime = prefs.getFloat(NotificationsActivity.dontNotifyMinTimeKey(), 0f);
                            float dontNotifyMaxTime = prefs.getFloat(NotificationsActivity.dontNotifyMaxTimeKey(), 23f);
                            if(hours < dontNotifyMinTime || hours > dontNotifyMaxTime) {
                                builder.setSilent(true);
                            }
                            if(m_notification_manager != null) {
                                if(warningEnabled) {
                                    // Fixed ID 2, so each alert replaces the previous one.
                                    m_notification_manager.notify(2, builder.build());
                                    // add or replace
                                    try {
                                        // The new baseline holds the coordinates, the current
                                        // epoch milliseconds, the average and the peak. Runs that
                                        // do not notify leave it unchanged.
                                        jsonObject = new JSONObject();
                                        jsonObject.put("lat", lat);
                                        jsonObject.put("longi", longi);
                                        jsonObject.put("zaman", Calendar.getInstance().getTime().getTime());
                                        jsonObject.put("ortalama", average);
                                        jsonObject.put("max", max);
                                        context.getSharedPreferences("next_hour_rain", Context.MODE_PRIVATE).edit().putString("json", jsonObject.toString()).apply();
                                    } catch (JSONException e) { e.printStackTrace(); }
                                }
                            }
                        }
                    }
                    else {
                        // Without minute data, the chain is cancelled and the stored delay set to
                        // -1 only when hourly data exists and the baseline location is absent or
                        // differs; otherwise the one-hour fallback stays queued. Example: a first
                        // run in a new city with hourly data but no minute data cancels the chain.
                        if((saatlikTahminler != null && saatlikTahminler.size() > 0) && ((savedLat == null && savedLong == null) || (savedLat != null && savedLong != null && (!savedLat.equals(lat) || !savedLong.equals(longi))))) {
                                WorkManager.getInstance(context).cancelUniqueWork("next_hour_notify");
                                context.getSharedPreferences("next_hour_rain", Context.MODE_PRIVATE).edit().putInt("delay_time_second", -1 ).apply();
                        }
                    }
                    return Result.success();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returns failure, but the fallback enqueued at the start, if it was reached,
                // stays queued.
                return Result.failure();
            }
        }
        return Result.success();
    }
}
