/*
 * Shows a weather radar map in a WebView, loaded from a bundled HTML page whose query string
 * carries the location, display settings, a premium flag and a map key; the page calls back into
 * this class through the JavaScript bridge named "Android". For users who have not removed ads, it
 * shows a banner ad and offers a rewarded ad. Watching the rewarded ad stores a start time in the
 * settings preferences: server time when it can be fetched, otherwise the device clock.
 * hasActiveReward compares that start time with AppConfig's reward duration to unlock premium and
 * hold back the banner. Radar loads asked for while the fragment is not resumed are parked in a
 * static flag and carried out later by onResume or resumeRadar. Background tasks refresh the
 * server time and reload the radar, so the page's premium flag follows the reward state.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.weather.AdKeys;
import app.weather.AppConfig;
import app.weather.ArcGisKey;
import app.weather.GeoPlace;
import app.weather.SavedLocation2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class RadarFragment extends Fragment {

    /**
     * Runs after onCreateView, so rewardButton and the other views are already found here. The
     * activity, MainActivity and preference fields set here are used by every later method,
     * including the ad callbacks and the background tasks.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity   = requireActivity();
        mainActivity = (MainActivity) activity;
        settingsPrefs = activity.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
        activityPreferences = activity.getPreferences(Context.MODE_PRIVATE);

        adFree = mainActivity.hasRemovedAds();

        if(!adFree){
            // The rewarded ad unit id can be overridden in the activity preferences under the
            // reklam_odull key; otherwise the built-in rewarded_ad_id resource is used.
            final String adUnitId = activityPreferences.getString(getString(R.string.reklam_odull), getString(R.string.rewarded_ad_id));

            rewardButton.setVisibility(View.VISIBLE);
            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reward state is checked once per click, and the dialog's positive button
                    // reuses this captured value instead of checking again.
                    boolean ozel = hasActiveReward();

                    if(!ozel) {
                        // The offer dialog appears only when a rewarded ad has finished loading;
                        // otherwise the user gets a toast and a new load is started.
                        if (rewardedAd != null) {
                            // Showing a dialog on a destroyed activity would throw, so the dialog
                            // is skipped in that case.
                            if (activity != null && !activity.isDestroyed()) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setMessage(R.string.mtn_radar_odullu_reklam_buton_msj)
                                        .setCancelable(true)
                                        .setPositiveButton(R.string.mtn_radar_odullu_reklam_izle_buton_text, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (!ozel) {
                                                    // Reset before showing, so that only the
                                                    // earned-reward callback below can set it to true.
                                                    rewardGranted = false;
                                                    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                                                        @Override
                                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                                            // On reward, RewardTimeTask stamps the start time in
                                                            // the background and then reloads the radar with
                                                            // premium on. refreshAdState(false) removes the
                                                            // banner but keeps the reward button visible.
                                                            rewardGranted = true;
                                                            Toast.makeText(getContext(), getString(R.string.mtn_odullu_reklam_basarili_msj), Toast.LENGTH_SHORT).show();

                                                            // Ödül süresini sunucudan al ve kaydet
                                                            new RadarFragment.RewardTimeTask().execute();

                                                            // Banner reklamı kaldır
                                                            refreshAdState(false);
                                                            // onResume checks this flag and brings the banner
                                                            // back once hasActiveReward turns false again.
                                                            bannerPending = true;
                                                        }
                                                    });
                                                } else {
                                                    dialog.dismiss();
                                                    Toast.makeText(getContext(), getString(R.string.mtn_zaten_odul_mevcut), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        })
                                        .setNegativeButton(R.string.mtn_radar_get_premium_btn_text, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Opens the purchase screen; its result comes back
                                                // through purchaseLauncher to onPurchaseResult.
                                                Intent go = new Intent(activity, Odemeler.class);
                                                purchaseLauncher.launch(go);
                                            }
                                        })
                                        .setNeutralButton(R.string.iptal, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                        .setTitle(R.string.mtn_radar_odullu_reklam_mesaj_baslik);
                                alertDialogBuilder.show();
                            }
                        }
                        else{
                            Toast.makeText(getContext(), getString(R.string.mtn_odullu_reklam_yuklenmedi_msj), Toast.LENGTH_SHORT).show();
                            // Prevents a second RewardedAd.load while one is still in flight or an
                            // ad is already waiting.
                            if (!rewardedLoaded && !rewardedLoading) {
                                loadRewardedAd(adUnitId, activity.getApplicationContext());
                            }
                        }
                    }
                    else{
                        Toast.makeText(getContext(), getString(R.string.mtn_zaten_odul_mevcut), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Called on every creation; maybeLoadBannerAd applies its own checks for ad-free state,
        // update requirement and active reward.
        maybeLoadBannerAd();
    }


    // ====================================================================
    // SABİT DEĞERLER
    // ====================================================================
    private final String zoomStateKey = "radar_zoom_state";
    /**
     * These keys live in settingsPrefs. The page saves and reads the zoom and legend values
     * through the bridge methods below.
     */
    private final String legendExpandStateKey = "radar_legend_expand_state";
    /**
     * Reward start time in Unix seconds; 0 means no reward. hasActiveReward writes 0 back here
     * once it finds the reward expired by server time.
     */
    private final String rewardedTimeKey = "radar_rewarded_time";
    /**
     * Last server Unix time that was fetched. hasActiveReward uses it when the serverUnixTime
     * field has not been filled in this session.
     */
    private final String serverTimeKey = "server_unix_time";

    // ====================================================================
    // DELEGELER VE DEĞİŞKENLER
    // ====================================================================
    android.app.Activity activity;
    MainActivity mainActivity;

    Context appContext;
    SharedPreferences activityPreferences;

    private AdView bannerAd;
    WebView radarWebView;
    private RewardedAd rewardedAd;
    /**
     * rewardedLoaded and rewardedLoading follow the state of RewardedAd.load; the reward button
     * uses them to avoid starting duplicate loads.
     */
    boolean rewardedLoaded = false;
    boolean rewardedLoading = false;
    boolean bannerPending = false;
    boolean rewardGranted = false;
    /**
     * resumed and pendingRadarLoad are static, so they are shared by every instance of this
     * fragment class rather than belonging to one view.
     */
    private static boolean resumed = false;
    private static boolean pendingRadarLoad = false;

    SharedPreferences settingsPrefs;

    LinearLayout radarContainer;
    LinearLayout bannerContainer;

    ImageButton backButton;
    ImageButton playButton;
    ImageButton nextButton;
    ImageButton rewardButton;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; launching later hands the result to onPurchaseResult.
     */
    ActivityResultLauncher<android.content.Intent> purchaseLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPurchaseResult);

    // Uygulama temelli değişkenler
    boolean adFree;
    /**
     * Server Unix time in seconds; it stays 0 until ServerTimeTask parses a value or
     * hasActiveReward copies the stored one.
     */
    long serverUnixTime;
    /**
     * Java-side mirror of whether the page's frame animation is playing. It drives the play/pause
     * icon and is reset by back, next, stopAnimation and every new load.
     */
    boolean animating = false;
    View rootView;

    /**
     * A reward is active when its stored start is positive and less than
     * AppConfig.getRewardDuration() seconds have passed. Elapsed time is measured with server time
     * first and falls back to the device clock only when no server time is known. For example, a
     * start of 1000 and a server time of 1500 give an elapsed 500, which counts as active if the
     * duration is 3600. The server time is only as fresh as the last fetch.
     */
    private boolean hasActiveReward() {
        if (settingsPrefs == null) return false;

        long rewardedTime = settingsPrefs.getLong(rewardedTimeKey, 0); // 0 varsayılan değer
        if (rewardedTime > 0) {
            // Sunucudan alınan zamanı kullan
            if (serverUnixTime <= 0) {
                // Fills the field from the stored server time, which lets the check work before
                // this session's first fetch finishes.
                serverUnixTime = settingsPrefs.getLong(serverTimeKey, 0);
            }
            long currentTime = serverUnixTime;

            // Only the server-time branch clears the stored start on expiry. The device-clock
            // branch below just returns false and leaves the key untouched.
            if (currentTime > 0) {
                // Geçerli süre hesaplanıyor
                long elapsedTime = currentTime - rewardedTime;

                // Süre bitmişse false döndür
                if (elapsedTime >= AppConfig.getRewardDuration()) {
                    // Süre bitti, tercihleri temizle
                    settingsPrefs.edit().putLong(rewardedTimeKey, 0).apply();
                    return false;
                }
                return true;
            } else {
                // Fallback used when no server time has ever been stored; it converts milliseconds
                // to seconds so the result matches the stored start.
                long currentUnixTime = System.currentTimeMillis() / 1000L; // Geçerli Unix zamanı
                // Cihaz saatiyle kontrol et
                long elapsedTime = currentUnixTime - rewardedTime;

                if (elapsedTime < AppConfig.getRewardDuration()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Blocking HTTP request to the service's get_unix_time endpoint with 10-second connect and
     * read timeouts. It must run off the main thread, because network access there throws
     * NetworkOnMainThreadException. The whole body is read and parsed as JSON, and the
     * get_unix_timeResult field is returned as a string. It returns null on any network or parse
     * failure, or when the field is missing.
     */
    private String fetchServerTime() {
        String unixTime = null;
        String result = "";
        URL url;
        HttpURLConnection urlConnection = null;
        try {

            url = new URL(AppConfig.getServiceBaseUrl() + "get_unix_time");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setConnectTimeout(10000); // 10 seconds
            urlConnection.setReadTimeout(10000);    // 10 seconds

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;

            // Read Server Response
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            reader.close();
            urlConnection.disconnect();

            if (sb.capacity() > 0) {
                result = sb.toString();

                if (result != null && !result.isEmpty()) {
                    try {
                        JSONObject jsonRoot = new JSONObject(result);

                        // A missing field or a JSON null leaves unixTime as null, which both
                        // callers treat as "no server time".
                        if (jsonRoot.has("get_unix_timeResult") && !jsonRoot.isNull("get_unix_timeResult")) {
                            unixTime = jsonRoot.getString("get_unix_timeResult");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is disconnected even when reading or parsing throws.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }


        return unixTime;
    }

    /**
     * Refreshes serverUnixTime and its stored copy. onPreExecute records the reward state on the
     * UI thread before the fetch, so onPostExecute can tell whether the new server time has just
     * ended the reward. In that case it reloads the radar, and the page's premium flag drops to 0.
     */
    private class ServerTimeTask extends AsyncTask<Void, Void, Void> {
        boolean rewardedAtStart=false;

        @Override
        protected Void doInBackground(Void... voids) {
            String serverTimeStr = fetchServerTime();
            if (serverTimeStr != null && !serverTimeStr.isEmpty()) {
                try {
                    // If parsing fails, the previous serverUnixTime and the stored value stay as
                    // they were.
                    serverUnixTime = Long.parseLong(serverTimeStr);
                    // Sunucu zamanını da kaydet
                    settingsPrefs.edit().putLong(serverTimeKey, serverUnixTime).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Ödül başlangıçta aktifken artık aktif değilse radarı yenile
            if (rewardedAtStart && !hasActiveReward()) {
                // Without a cached location there is nothing to reload, and the page keeps its old
                // premium flag.
                SavedLocation2 konum = WeatherApp.getCachedLocation();

                if(konum != null)
                    loadRadar(konum.getLatitude(), konum.getLongitude());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rewardedAtStart = hasActiveReward();
        }
    }

    /**
     * Stamps the reward start time, using the server's Unix time when it can be fetched and
     * device-clock seconds otherwise. onPostExecute then reloads the radar so the URL carries
     * premium=1.
     */
    private class RewardTimeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            String serverTimeStr = fetchServerTime();
            if (serverTimeStr != null && !serverTimeStr.isEmpty()) {
                long rewardTime = Long.parseLong(serverTimeStr);
                if(settingsPrefs == null) return null;
                settingsPrefs.edit().putLong(rewardedTimeKey, rewardTime).apply();
            } else {
                long currentUnixTime = System.currentTimeMillis() / 1000L; // Geçerli Unix zamanını al
                if(settingsPrefs == null) return null;
                settingsPrefs.edit().putLong(rewardedTimeKey, currentUnixTime).apply();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SavedLocation2 konum = WeatherApp.getCachedLocation();

            if(konum != null)
                loadRadar(konum.getLatitude(), konum.getLongitude());
        }
    }

    /**
     * Acts only on RESULT_OK with a non-empty "sonuc" extra. The two recognised results each set
     * an int flag of 1 under a key with the same name in the payments preferences. For example,
     * "reklam_kaldir_1yil" sets adsRemoved to false and writes reklam_kaldir_1yil=1. The radar on
     * the current-weather screen is reloaded for any non-empty result.
     */
    private void onPurchaseResult(ActivityResult r) {
        if (r.getResultCode() != android.app.Activity.RESULT_OK) return;
        android.content.Intent data = r.getData();
        if (data == null) return;
        String sonuc = data.getStringExtra("sonuc");
        if (sonuc == null || sonuc.isEmpty()) return;

        android.content.SharedPreferences prefs = activity.getSharedPreferences(WeatherApp.GetPaymentsPrefsName(), android.content.Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor ed = prefs.edit();

        boolean adsRemoved = sonuc.equals("reklamlari_kaldir");
        if(adsRemoved || sonuc.equals("reklam_kaldir_1yil")){
            ed.putInt(adsRemoved?"reklamlari_kaldir":"reklam_kaldir_1yil", 1);
            // commit writes the flag synchronously, so it is stored before the fragments are
            // refreshed.
            ed.commit();

            mainActivity.refreshAllFragments();
            Toast.makeText(activity.getApplicationContext(), getString(R.string.mtn_reklam_kaldir_tesekkur), Toast.LENGTH_LONG).show();
        }

        // Ana ekrandaki radarı yenile

        SavedLocation2 konum = WeatherApp.getCachedLocation();

        if(konum != null){
            // The reload targets the radar shown on MainActivity's current weather fragment, not
            // this fragment's WebView.
            CurrentWeatherFragment mevcutFrag = mainActivity.currentFragment;

            if(mevcutFrag != null){
                mevcutFrag.showRadar(konum.getLatitude(), konum.getLongitude());
            }

        }
    }

    /**
     * Stops the page animation, then steps one frame forward using the page's animationPosition
     * variable. The back button does the same with -1. Both reset the icon to play.
     */
    private void onNextClick(View v) {
        evaluateScript("stop(); showFrame(animationPosition + 1);");
        animating = false;
        playButton.setImageResource(R.drawable.play);
    }


    //////////////////// GENEL METOTLAR

    private void evaluateScript(final String script) {
        // evaluateJavascript must be called on the UI thread. The script's return value is
        // discarded because the callback is null.
        radarWebView.evaluateJavascript(script, null);
    }


    @Override
    public void onPause() {
        super.onPause();
        // While this is false, loadRadar only parks its request.
        resumed = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        resumed = true;

        // Reklam güncellemeleri
        if(!adFree){
            // Refreshes server time on every resume, so a reward that expired while the app was
            // away reloads the radar without premium.
            new RadarFragment.ServerTimeTask().execute();

            // rewardedAd becomes null after an ad is dismissed, so a fresh one is requested on the
            // next resume.
            if(rewardedAd == null) {
                String adUnitId = activityPreferences.getString(getString(R.string.reklam_odull), getString(R.string.rewarded_ad_id));
                loadRewardedAd(adUnitId, activity.getApplicationContext());
            }

            // The banner held back during a reward comes back only after the reward has expired.
            if(bannerPending && !hasActiveReward()){
                bannerPending = false;
                loadBannerAd();
            }
        }

        Log.d("radar", "onresume");

        // Replays a parked load. loadRadar clears the flag only once it has found the WebView.
        if(pendingRadarLoad){
            SavedLocation2 konum = WeatherApp.getCachedLocation();

            if (konum != null)
                loadRadar(konum.getLatitude(), konum.getLongitude());
        }
    }

    /**
     * Called by MainActivity when the app comes back to the foreground. While the radar page is
     * showing, a load that was parked while it was away is carried out for the cached place.
     */
    public void resumeRadar(){
        if(!resumed || !pendingRadarLoad) return;

        SavedLocation2 konum = WeatherApp.getCachedLocation();

        if (konum != null)
            loadRadar(konum.getLatitude(), konum.getLongitude());
    }

    /**
     * Acts only while the page animation is marked as playing; it stops the page animation and
     * restores the play icon.
     */
    public void stopAnimation(){
        if(radarWebView != null && animating){
            animating = false;
            evaluateScript("stop();");

            if(animating) {
                if(playButton==null)return;
                playButton.setImageResource(R.drawable.pause); //Duraklatma Butonu
            }
            else {
                if(playButton==null)return;
                playButton.setImageResource(R.drawable.play); //Oynatma butonu
            }
        }
    }

    /**
     * Keeps at most one banner: it returns while bannerAd is set, and refreshAdState destroys and
     * nulls it so a later call can build a new one. The container becomes visible only from
     * onAdLoaded, so an ad that fails to load stays hidden.
     */
    public void loadBannerAd() {
        if(activityPreferences == null || rootView == null || bannerAd != null) return;

        String adUnitId = activityPreferences.getString(getString(R.string.reklam_banner),
                getString(R.string.banner_ad_unit_id));

        bannerAd = new AdView(getContext());

        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(adUnitId);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.setVisibility(View.VISIBLE);
                bannerAd.setVisibility(View.VISIBLE);
            }
        });

        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        AdSize size = bannerAd.getAdSize();
        String id = bannerAd.getAdUnitId();
        if (size != null && id != null && !id.isEmpty()) {
            bannerAd.loadAd(adRequest);
        }

        // The view is added even when no load was started; the container stays hidden in that
        // case.
        bannerContainer.addView(bannerAd);
    }

    /**
     * Marks a load as in flight, then lets the ad SDK callbacks settle the flags. A loaded ad gets
     * a callback that nulls it on dismissal, so each ad is shown only once.
     */
    public void loadRewardedAd(String adUnitId, Context context) {
        rewardedLoading = true;
        rewardedLoaded = false;

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // A shown rewarded ad cannot be shown again, so clearing it makes onResume and the
                // button request a new one.
                rewardedAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(context, adUnitId, adRequest,
                new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        rewardedLoaded = false;
                        rewardedLoading = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                        rewardedLoaded = true;
                        rewardedLoading = false;

                        if(!hasActiveReward()) {
                            // Reklam başarıyla yüklendiğinde butona yanıp sönme efekti ekle
                            Animation blinking = new AlphaAnimation(1, 0.2f); // yanıp sönme efekti
                            blinking.setDuration(600); // animasyon süresi (ms)
                            blinking.setInterpolator(new LinearInterpolator());
                            // A repeat count of 2 with REVERSE mode plays three 600 ms passes,
                            // about 1800 ms in total: fade to 20% opacity, fade back, then fade
                            // again.
                            blinking.setRepeatCount(2); // iki kez tekrar
                            blinking.setRepeatMode(Animation.REVERSE);
                            rewardButton.startAnimation(blinking); // butona uygula
                        }
                    }
                });
    }

    /**
     * Builds the page URL from the coordinates and the stored radar settings and loads it into the
     * WebView. When the fragment is not resumed, the request is parked in pendingRadarLoad and
     * nothing else happens. Non-ad-free users also trigger a server-time refresh here, even if the
     * coordinates then turn out to be null.
     */
    public void loadRadar(String latitude, String longitude) {
        Log.d("radar", "mainRadarYukle_Baslangic");

        if(!resumed) {
            pendingRadarLoad = true;
            return;
        }

        if(!adFree){
            new RadarFragment.ServerTimeTask().execute();
        }

        if(latitude == null || longitude == null)return;

        Log.d("radar", "mainRadarYukle_Yukle");

        if(rootView == null)
            return;


        try {

            if(radarWebView == null) {
                radarWebView = rootView.findViewById(R.id.main_radar_web_view);
            }

            if(radarWebView == null) return;

            // Cleared only after the WebView is found; if the view is missing, the load stays
            // pending.
            pendingRadarLoad = false;

            WebSettings webSettings = radarWebView.getSettings();
            webSettings.setTextZoom(100);

            // 1 - 12 saat, 0 - 24 saat
            Context ctx = getContext() != null ? getContext() : requireContext();

            String timeUnit = (ctx != null && DateFormat.is24HourFormat(ctx)) ? "0" : "1";

            if(settingsPrefs == null){
                if(activity!=null){
                    settingsPrefs = activity.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
                }
            }

            // Defaults when nothing is stored: zoom "6", colour scheme 8, legend shown. The zoom
            // value is whatever the page last saved through save_radar_zoom_state.
            String zoomState = settingsPrefs.getString(zoomStateKey, "6");
            // The stored basemap index is shifted by one, so a stored 0 becomes basemap=1.
            int baseMap = settingsPrefs.getInt(Ayarlar.getRadarBasemapLayerKey(), 0) + 1;
            int colorScheme = settingsPrefs.getInt(Ayarlar.getRadarMapColorKey(), 8);
            boolean isLegend = settingsPrefs.getBoolean(Ayarlar.getShowRadarMapLegendKey(), true);
            // For ad-free users the reward check is skipped; they get premium=1 through adFree in
            // the URL.
            boolean premium = adFree ? false : hasActiveReward();

            // The stored setting is inverted into an opacity fraction. For example, a stored 30
            // gives (100 - 30) / 100 = 0.7, and the default 0 gives 1.0.
            float opacity = (100F - settingsPrefs.getFloat(Ayarlar.getRadarOpacityValueKey(), 0F)) / 100F;
            boolean isSatellite = settingsPrefs.getBoolean(Ayarlar.getRadarSatelliteEnableKey(), false);

            ArcGisKey key = ArcGisKey.getInstance();
            // The map key comes from the ArcGisKey singleton through AdKeys.decode; the parameter
            // is empty when there is no instance.
            String apiKey = (key!=null)?AdKeys.decode(key.getEncodedKey()):"";

            String adres = "file:///android_asset/main_radar_map.html" + "?lat=" + latitude + "&" + "longi=" + longitude
                    + "&" + "is12hour=" + timeUnit + "&" + "basemap=" + baseMap + "&" + "zoom=" + zoomState
                    + "&" + "color=" + colorScheme + "&" + "legend=" + (isLegend?1:0) + "&" + "premium="
                    + ((adFree || premium)? 1 : 0) + "&opacity=" + opacity + "&satellite=" + (isSatellite?1:0)
                    + "&key=" + apiKey;

            radarWebView.loadUrl(adres);
            // A freshly loaded page starts with its animation stopped, so the flag and the play
            // icon are reset to match.
            animating = false;

            if(playButton == null){
                playButton = rootView.findViewById(R.id.radar_play_button);
            }

            if(playButton!=null){
                playButton.setImageResource(R.drawable.play);
            }

        } catch (Exception e) {
            // Any failure is logged and leaves the WebView showing its previous page.
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the ad-free state and always tears down the banner, leaving bannerAd null so
     * loadBannerAd can build a new one later. The reward button is hidden only when the argument
     * is true.
     */
    public void refreshAdState(boolean rewardButtonKaldir) {
        adFree = mainActivity.hasRemovedAds();

        if(bannerContainer != null){
            bannerContainer.setVisibility(View.GONE);
            bannerContainer.removeAllViews();
        }
        if(bannerAd != null){
            bannerAd.destroy();
            bannerAd = null;
        }

        if(rewardButtonKaldir && rewardButton != null){
            rewardButton.setVisibility(View.GONE);
        }
    }

    /**
     * A banner is loaded only while the fragment is attached, ads are not removed, WeatherApp
     * reports that an update is required, and no reward is active.
     */
    public void maybeLoadBannerAd() {
        if(isAdded() && !adFree && WeatherApp.isUpdateRequired() && !hasActiveReward()) {
            loadBannerAd();
        }
    }

    // ============================================================================
    // HTML TARAFINDAN KULLANILAN FONKSİYONLAR (JAVASCRIPT INTERFACE)
    // ============================================================================

    @JavascriptInterface
    public void save_radar_zoom_state(String radarZoomLevel) {
        // Zoom seviyesini tercihlere kaydet
        if(settingsPrefs!=null) {
            // The page's zoom string is stored as given and sent back as the zoom parameter on the
            // next load.
            settingsPrefs.edit().putString(zoomStateKey, radarZoomLevel).apply();
        }
    }

    /**
     * Called by the page; returns 1 when no state has been saved yet.
     */
    @JavascriptInterface
    public int get_radar_legend_expand_state() {
        // Tercihlerden legend genişletme durumunu al
        return settingsPrefs.getInt(legendExpandStateKey, 1);
    }

    @JavascriptInterface
    public void save_radar_legend_expand_state(int radarLegendExpandState) {
        // Legend genişletme durumunu tercihlere kaydet
        if(settingsPrefs!=null) {
            // The page reads this value back through get_radar_legend_expand_state.
            settingsPrefs.edit().putInt(legendExpandStateKey, radarLegendExpandState).apply();
        }
    }

    /**
     * Maps the page's legend codes 1 to 6 to localized strings by reusing the code parameter to
     * hold the resource id; for example, 3 becomes radar_legend_rain. Any other code returns an
     * empty string.
     */
    @JavascriptInterface
    public String get_legend_description(int code) {
        // Lejand açıklamaları
        switch(code) {
            case 1:
                code = R.string.radar_legend_overcast;
                break;
            case 2:
                code = R.string.radar_legend_lightrain;
                break;
            case 3:
                code = R.string.radar_legend_rain;
                break;
            case 4:
                code = R.string.radar_legend_heavyrain;
                break;
            case 5:
                code = R.string.radar_legend_storm;
                break;
            case 6:
                code = R.string.radar_legend_hail;
                break;
            default:
                return "";
        }
        return getString(code);
    }

    @JavascriptInterface
    public String get_premium_mesaj() {
        // Localized premium-option text that the page shows for the premium feature.
        return getString(R.string.mtn_radar_premium_option);
    }

    /**
     * Reverse-geocodes the point from the page and sends the coordinates and address line back
     * through the page's setData function. JSONObject.quote turns each value into a quoted,
     * escaped JavaScript string literal. Geocoding runs on the bridge thread, and only the script
     * evaluation is posted to the UI thread. Nothing is sent when geocoding returns null.
     */
    @JavascriptInterface
    public void showToast(String latitude, String longitude) {
        if(radarWebView == null) return;

        Context ctx = getContext();

        GeoPlace adres;
        if((adres = GeoPlace.reverseGeocode(latitude, longitude, ctx)) != null){
            // Değerler JavaScript dizgesi olarak güvenli biçimde kaçışlanır
            final String script =
                    "setData(" + JSONObject.quote(String.valueOf(latitude)) + ","
                            + JSONObject.quote(String.valueOf(longitude)) + ","
                            + JSONObject.quote(String.valueOf(adres.getAddressLine()))
                            + ");";

            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    evaluateScript(script);
                }
            });
        }
    }

    /**
     * Switches MainActivity to page 0 and loads weather for the given city, with the location
     * passed as "lat,lon"; for example, "41.0" and "29.0" become "41.0,29.0". It is posted to the
     * UI thread because bridge calls arrive on a background thread.
     */
    @JavascriptInterface
    public void havaGoster(String latitude, String longitude, String sehir) {
        requireActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if(activity!= null) {
                    MainActivity mainActivity = (MainActivity)activity;
                    if (mainActivity != null) {
                        mainActivity.setPage(0);
                    }
                    mainActivity.loadWeather(sehir, latitude + "," + longitude, false, null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only the banner needs explicit release here; the rewarded ad is dropped by reference.
        super.onDestroy();
        if(bannerAd != null){
            bannerAd.destroy();
        }
    }

    /**
     * Inflates the layout, enables JavaScript and registers this fragment as "Android" before any
     * loadUrl, so the bridge already exists when the page first runs. On any exception the error
     * is logged and rootView may be null, in which case loadRadar and loadBannerAd return early.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.fragment_radar, container, false);

            bannerContainer = rootView.findViewById(R.id.radar_reklam_linear_banner);

            radarContainer = (LinearLayout) rootView.findViewById(R.id.main_radar_linear);

            radarWebView = rootView.findViewById(R.id.main_radar_web_view);

            radarWebView.getSettings().setJavaScriptEnabled(true);
            radarWebView.addJavascriptInterface(this, "Android");

            backButton = rootView.findViewById(R.id.radar_back_button);
            backButton.setImageResource(R.drawable.back);

            playButton = rootView.findViewById(R.id.radar_play_button);
            playButton.setImageResource(R.drawable.play);

            nextButton = rootView.findViewById(R.id.radar_next_button);
            nextButton.setImageResource(R.drawable.forward);

            rewardButton = rootView.findViewById(R.id.radar_odullu_reklam_button);
            rewardButton.setImageResource(R.mipmap.awarded_ads_icon);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    evaluateScript("stop(); showFrame(animationPosition - 1);");
                    animating = false;
                    playButton.setImageResource(R.drawable.play);
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Java flag is flipped first, and the page's playStop toggles its own
                    // state; the icon follows the flag, so the two stay in step only while every
                    // change goes through these handlers.
                    animating = !animating;
                    evaluateScript("playStop();");

                    if(animating) {
                        playButton.setImageResource(R.drawable.pause); //Duraklatma Butonu
                    }
                    else {
                        playButton.setImageResource(R.drawable.play); //Oynatma butonu
                    }
                }
            });

            nextButton.setOnClickListener(this::onNextClick);

            if(getContext() == null)
                appContext = requireContext();

        }catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
