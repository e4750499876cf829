/*
 * Runs the main weather screen: a four-page pager (current, daily, hourly, radar) tied to bottom
 * navigation, a left menu drawer, a right drawer listing saved and recent places, and a search box
 * that queries place suggestions after a short debounce. Place choices end in loadWeather, which
 * hands lat,lon text to the current-weather fragment. These include a suggestion, a picked or
 * cached place, a stored position, or a device position found through requestLocation, the timer
 * and the location callback and then named in LocationWeatherTask. Static fields share the
 * database, resources, preferences, bitmap cache, exit count and app-state flags. At startup
 * serial AsyncTasks refresh stored keys and settings, and DatabaseInitTask opens a chain through
 * UpdateCheckTask and DarkSkyKeysTask to PromoMessageTask. Saved and recent place edits run as
 * AsyncTasks whose results reload the drawer lists, and leaving the app refreshes widgets and
 * schedules notification work.
 */
package com.jalrira.cihan.darkskyxweather;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.LruCache;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import app.weather.AdKey;
import app.weather.AdKeys;
import app.weather.ApiKey;
import app.weather.AppConfig;
import app.weather.AppSetting;
import app.weather.AppVersion;
import app.weather.ArcGisKey;
import app.weather.BitmapDecoder;
import app.weather.DailyForecastFragment;
import app.weather.DarkSkyKeyFetcher;
import app.weather.DistanceCalculator;
import app.weather.AlertData;
import app.weather.GeoPlace;
import app.weather.HereApiClient;
import app.weather.LocationListAdapter;
import app.weather.LocationRecord;
import app.weather.MessageFetcher;
import app.weather.PlaceAutoCompleteAdapter;
import app.weather.PlaceResult;
import app.weather.SavedLocation;
import app.weather.SavedLocation2;
import app.weather.SavedLocationsAdapter;
import app.weather.VersionFetcher;
import app.weather.WeatherCondition;
import app.weather.WeatherDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity
{
    /**
     * Holds the stored exit count: -1 until onCreate reads it from the activity preferences, then
     * reread by the process-level resume handler after a pause. saveExitCount bumps only the
     * stored value, so this copy lags behind until that reread. showRateOrPaymentDialog and
     * PromoMessageTask decide on this copy; for example a count of 20 read here can bring up the
     * rating prompt at the next back press on the current page.
     */
    private static int exitCount = -1;
    /**
     * Shared database handle that the inner tasks read as MainActivity.database. onCreate assigns
     * it synchronously before any task is started, and DatabaseInitTask fills it only when it is
     * still null.
     */
    public static WeatherDatabase database;
    static Resources resources; //App resources
    static SharedPreferences preferences; //Activity preferences
    /**
     * Follows the whole app rather than this activity: lifecycleObserver sets it true on the
     * process start event and false on the process stop event.
     */
    public static boolean appStarted;
    /**
     * Set by the process pause event and cleared on resume; the resume handler reloads state only
     * when it was set, so a resume with no pause before it does no reload.
     */
    static boolean appPaused;
    /**
     * Starts true; the clear icon's click handler sets it false after emptying the search box and
     * showing the keyboard.
     */
    public static boolean suggestEnabled = true;

    SharedPreferences settingsPrefs; //Ayarlar SharedPreferences

    DrawerLayout leftDrawer;
    DrawerLayout rightDrawer;
    AnimationDrawable backgroundAnimation; //Arka plan animasyonunu tutuyor
    AutoCompleteTextView searchInput;
    ListView savedListView;
    ListView latestListView;
    Button savedLocationsButton;
    NestedScrollView rightScrollView;
    SwitchCompat locationSwitch;
    ImageButton findLocationButton;
    ImageView drawerIcon;
    TextView drawerTempText;
    TextView drawerDateText;
    TextView  drawerConditionText;
    TextView drawerDegreeText;
    ImageView backgroundImage;
    ImageButton locateButton; //Opens the right drawer
    ProgressBar loadingProgress;
    ProgressBar suggestProgress;
    ImageView clearSearchImage;
    NavigationView navigationView;
    BottomNavigationView bottomNav; //Bottom navigation
    View drawerHeader;

    /**
     * Page 0 of the pager. loadWeather hands every place and coordinate pair to its fetchWeather,
     * and exitApp and the update dialog cancel its load before finishing.
     */
    @SuppressLint("StaticFieldLeak")
    CurrentWeatherFragment currentFragment;
    @SuppressLint("StaticFieldLeak")
    HourlyForecastFragment hourlyFragment; //Hourly forecast screen
    @SuppressLint("StaticFieldLeak")
    DailyForecastFragment dailyFragment;  //Daily forecast screen
    /**
     * Page 3. navListener and onBackPressed stop its animation when leaving it, onPause stops it
     * too, and the process resume handler resumes it.
     */
    RadarFragment radarFragment;
    PlaceAutoCompleteAdapter suggestionAdapter; //Suggestion array adapter
    /**
     * Last suggestion list, written on the background thread by SuggestionSearchTask and reset to
     * null at the start of each search.
     */
    ArrayList<PlaceResult> suggestions;
    /**
     * An AsyncTask instance runs at most once, so the debounce handler builds a new
     * SuggestionSearchTask once this one has FINISHED and skips the query while one is RUNNING.
     */
    SuggestionSearchTask suggestTask;
    /**
     * Created once in onCreate and started by DarkSkyKeysTask.onPostExecute, the last link of the
     * startup chain.
     */
    PromoMessageTask refreshTask;
    /**
     * Created once in onCreate and started by UpdateCheckTask, either when no update is offered or
     * when the user declines it.
     */
    DarkSkyKeysTask updateTask;

    CustomViewPager viewPager; //Bottom fragments pager

    /**
     * Looks up a background name in setBackgroundImage and yields the drawable names for the still
     * image and for the animation.
     */
    IconCatalog backgroundManager;

    /**
     * Static, so it outlives this activity; created by CacheInitTask at startup or lazily by
     * cacheBitmap, and sized in kilobytes.
     */
    private static LruCache<String, Bitmap> bitmapCache;

    /**
     * Delivers the search debounce message with what 50. It is created near the end of onCreate,
     * after the text watcher that posts to it is attached.
     */
    private Handler handler;

    final int hourlyTab = 2; //Hourly forecast tab
    final int currentTab = 0; //Current weather tab
    /**
     * Page index of the radar fragment; onPageSelected turns off swiping between pages while this
     * page is shown.
     */
    final int radarTab = 3;
    /**
     * Recreated on every process start event by lifecycleObserver; hasRemovedAds also reads static
     * state from AdPurchaseManager.
     */
    AdPurchaseManager purchaseManager;

    /**
     * True while setSearchText writes text into the search box, so the debounce message that the
     * text change posts runs no suggestion query; the handler clears it after skipping.
     */
    boolean suggestionPending = false;

    /**
     * Device position chosen by the location callback or the timer; LocationWeatherTask reads it
     * in the background and its onPostExecute sets it back to null.
     */
    private Location currentLocation;
    /**
     * Set by startLocationUpdates and cleared by stopLocationUpdates. onStop calls
     * stopLocationUpdates, so onResume restarts updates only after a pause that did not reach
     * onStop.
     */
    boolean locationUpdatesActive;
    /**
     * A fresh LocationWeatherTask is made for each request in requestLocation or onActivityResult;
     * its dialog is shown as the wait indicator before it runs, and the callback or timer executes
     * it once a position is chosen.
     */
    private LocationWeatherTask locationTask;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Tick counter for locationTimer: it rises by one each second and is reset to 0 by
     * cancelLocationTimer and when the timer finishes.
     */
    int retryCount = 0;
    /**
     * Result of fetchLastLocation. It is cleared when that method runs and filled later by the
     * asynchronous success listener, so it may still be null on the next tick.
     */
    Location lastLocation = null;
    /**
     * Written by LocationWeatherTask in the background and cleared in its onPostExecute.
     */
    GeoPlace foundPlace = null;

    /**
     * The four launchers must be registered while the activity is being constructed, before it is
     * started, which field initializers ensure. This one opens NotificationsActivity, and its
     * result is read as a picked place.
     */
    ActivityResultLauncher<Intent> notificationsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onPlacePicked(result);
    });
    /**
     * Opens Odemeler from the drawer, the exit prompt and message links; an OK result goes to
     * onPurchaseResult.
     */
    ActivityResultLauncher<Intent> paymentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onPurchaseResult(result);
    });
    /**
     * Opens Hakkinda from the drawer; its result can ask the app to exit.
     */
    ActivityResultLauncher<Intent> aboutLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onAboutResult(result);
    });
    /**
     * Opens Ayarlar from the drawer or a message link; onSettingsResult reapplies the changed
     * options.
     */
    ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onSettingsResult(result);
    });

    /**
     * Observes ProcessLifecycleOwner, added in onCreate and removed in onDestroy, so its events
     * follow the app as a whole moving between foreground and background rather than this activity
     * alone.
     */
    DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onResume(owner);
            // Only a return from the background reloads the exit count from preferences and
            // resumes the radar and current-weather views; the flag is cleared either way.
            if (appPaused) {
                SharedPreferences prefs = getPreferences(0);
                if (prefs != null) {
                    exitCount = prefs.getInt(getString(R.string.cikis_oy_ver_cikis_sayi), 0);
                    if (radarFragment != null) {
                        radarFragment.resumeRadar();
                    }
                    if (currentFragment != null) {
                        currentFragment.refreshOnResume();
                    }
                }
            }
            appPaused = false;
        }

        @Override
        public void onCreate(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onCreate(owner);
        }

        @Override
        public void onPause(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onPause(owner);
            appPaused = true;
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onStop(owner);
            appStarted = false;
            // Leaving the foreground refreshes widgets and schedules notification work, the same
            // step exitApp takes.
            refreshWidgetsAndNotifications();
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onDestroy(owner);
        }

        @Override
        public void onStart(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onStart(owner);
            appStarted = true;
            purchaseManager = new AdPurchaseManager(MainActivity.this);
            // The calling thread is held for 250 ms before the cached location is read; an
            // interruption only prints the trace.
            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SavedLocation2 cachedLocation = WeatherApp.getCachedLocation();
            if (cachedLocation != null) {
                // Reload a moderately old location, keep a fresh one, refresh fully when too old
                long age = WeatherApp.minutesSince(cachedLocation.getUpdateTime());
                // Example: a location updated 45 minutes ago reloads here; 10 minutes ago fails
                // this test, passes the next and returns, keeping what is shown; 200 minutes ago
                // fails both and falls through to the full refresh.
                if (age >= 30L && age <= 180L) {
                    // getLatitude() carries the latitude as text, as cacheCurrentCoordinates parses it,
                    // so this builds "lat,lon".
                    loadWeather(cachedLocation.getName(), cachedLocation.getLatitude() + "," + cachedLocation.getLongitude(), false, null);
                    return;
                }
                if (age <= 180L) {
                    return;
                }
            }
            // Reached with no cached location, as after onCreate clears it, or with one older than
            // 180 minutes.
            refreshFragments(true, false);
        }
    };

    /**
     * A 45 s fallback ticking every second, started alongside location updates. If no callback
     * cancels it, onFinish picks the newer of the last known location and a stored record, or
     * gives up.
     */
    CountDownTimer locationTimer = new CountDownTimer(45000L, 1000L) {
        @Override
        public void onFinish() {
            retryCount = 0;
            // Asks the database for a recent stored position with the argument 360;
            // requestLocation calls the same query with 3 before it starts locating at all.
            LocationRecord nearestRecord = database.getNearestRecentLocation(360);
            boolean found;
            if (lastLocation != null || nearestRecord != null) {
                // When both exist, the one with fewer minutes since its time wins, with ties going
                // to the last known location. Example: last known 5 minutes old and record 20
                // minutes old uses the last known; 30 and 20 uses the record.
                if (lastLocation != null && nearestRecord != null) {
                    // Use whichever of the two is more recent
                    if (WeatherApp.minutesSince(new Date(lastLocation.getTime())) <= WeatherApp.minutesSince(nearestRecord.getTimestamp())) {
                        currentLocation = lastLocation;
                    } else {
                        // Only the coordinates are copied into the rebuilt Location, so its time
                        // and accuracy keep their defaults, and the accuracy LocationWeatherTask
                        // later stores is that default.
                        Location recordLocation = new Location("");
                        recordLocation.setLatitude(nearestRecord.getLatitude());
                        recordLocation.setLongitude(nearestRecord.getLongitude());
                        currentLocation = recordLocation;
                    }
                } else if (lastLocation != null) {
                    currentLocation = lastLocation;
                } else {
                    Location recordLocation = new Location("");
                    recordLocation.setLatitude(nearestRecord.getLatitude());
                    recordLocation.setLongitude(nearestRecord.getLongitude());
                    currentLocation = recordLocation;
                }
                found = true;
            } else {
                // Nothing to fall back on: the wait dialog closes, and the failure toast shows
                // only when no position has been set in the meantime.
                if (locationTask != null && locationTask.progressDialog != null && locationTask.progressDialog.isShowing()) {
                    locationTask.progressDialog.dismiss();
                }
                if (currentLocation == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.mtn_actvty_main_konum_alinamadi), Toast.LENGTH_LONG).show();
                }
                found = false;
            }
            if (found) {
                Toast.makeText(getApplicationContext(), getString(R.string.mtn_actvty_main_son_konum_alindi), Toast.LENGTH_LONG).show();
                // The geocoding task runs only if it is not already running; execute on a task
                // that has already run throws, which is caught and printed.
                if (locationTask.getStatus() != AsyncTask.Status.RUNNING) {
                    try {
                        locationTask.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Updates are stopped whatever the outcome, so no late callback starts a second
            // lookup.
            try {
                stopLocationUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // From the 15th tick the dialog shows a countdown: at tick 20 the suffix reads 25/45,
            // each tick standing for one of the 45 seconds.
            if (++retryCount >= 15 && locationTask != null && locationTask.progressDialog != null) {
                locationTask.progressDialog.setMessage(getString(R.string.mtn_main_konum_bulma_uzun_surdu) + "\n" + (45 - retryCount) + "/45");
            }
            // Tick 3 asks for the last known location; from tick 4 on, as soon as the listener has
            // filled lastLocation, the timer stops and that position is used. Example: an answer
            // arriving just after tick 3 is used at tick 4, about 41 seconds before onFinish would
            // run.
            if (retryCount == 3) {
                fetchLastLocation();
            } else if (lastLocation != null && retryCount >= 4) {
                cancelLocationTimer();
                try {
                    stopLocationUpdates();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                currentLocation = lastLocation;
                if (locationTask != null && locationTask.getStatus() != AsyncTask.Status.RUNNING) {
                    try {
                        locationTask.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Maps bottom items to page indexes 0, 1, 3 and 2. Reselecting the shown item does nothing.
     * Moving to radar returns before stopAnimation, so only moves to the other pages stop the
     * radar animation; an unknown item is accepted with no change.
     */
    private NavigationBarView.OnItemSelectedListener navListener = new NavigationBarView.OnItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            if (bottomNav.getSelectedItemId() != item.getItemId()) {
                int itemId = item.getItemId();
                if (itemId == R.id.nav_anlik) {
                    viewPager.setCurrentItem(0);
                } else if (itemId == R.id.nav_gunluk) {
                    viewPager.setCurrentItem(1);
                } else if (itemId == R.id.nav_radar) {
                    viewPager.setCurrentItem(3);
                    return true;
                } else if (itemId == R.id.nav_saatlik) {
                    viewPager.setCurrentItem(2);
                } else {
                    return true;
                }
                radarFragment.stopAnimation();
            }
            return true;
        }
    };

    @SuppressLint("StaticFieldLeak")
    public static Bitmap getCachedBitmap(String key) {
        // Null when the cache was not created yet, holds nothing, or the key is null or empty.
        if (bitmapCache == null || bitmapCache.size() <= 0 || key == null || key.isEmpty()) {
            return null;
        }
        return bitmapCache.get(key);
    }

    public static int getExitCount() {
        return exitCount;
    }

    /**
     * Static so callers without a Context can read strings; null before onCreate stores resources,
     * or when the lookup throws, as Resources.getString does for an unknown id.
     */
    public static String getResourceString(int key) {
        try {
            if (resources != null) {
                return resources.getString(key);
            }
            return null;
        }catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * With HIDE_NOT_ALWAYS, a keyboard the user opened explicitly stays open.
     */
    private void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            try {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The place screen returns its name in yer and coordinates as doubles in lat and longi; absent
     * values default to 0.0, and the pair is joined as lat,lon text, so 41.5 and 29.25 give
     * 41.5,29.25.
     */
    private void onPlacePicked(ActivityResult result) {
        Intent resultData;
        if (result.getResultCode() == RESULT_OK && (resultData = result.getData()) != null) {
            String placeName = resultData.getStringExtra("yer");
            String coordinates = resultData.getDoubleExtra("lat", 0.0d) + "," + resultData.getDoubleExtra("longi", 0.0d);
            loadWeather(placeName, coordinates, false, null);
        }
    }

    /**
     * Accepts only an OK result with a non-empty sonuc. For either ad-removal product, 1 is
     * written under the product id in the payments preferences, the same keys hasRemovedAds reads,
     * and commit writes it before the fragments refresh their ad state. Any non-empty result then
     * redraws the radar for the cached place.
     */
    private void onPurchaseResult(ActivityResult result) {
        Intent resultData;
        if (result.getResultCode() == RESULT_OK && (resultData = result.getData()) != null) {
            String resultString = resultData.getStringExtra("sonuc");
            if (resultString != null && !resultString.isEmpty()) {
                SharedPreferences.Editor edit = getSharedPreferences(WeatherApp.GetPaymentsPrefsName(), 0).edit();
                if (resultString.equals("reklamlari_kaldir") || resultString.equals("reklam_kaldir_1yil")) {
                    edit.putInt(resultString, 1);
                    edit.commit();
                    refreshAllFragments();
                    Toast.makeText(getApplicationContext(), getString(R.string.mtn_reklam_kaldir_tesekkur), Toast.LENGTH_LONG).show();
                }
                SavedLocation2 cachedLocation = WeatherApp.getCachedLocation();
                if (cachedLocation != null && currentFragment != null) {
                    currentFragment.showRadar(cachedLocation.getLatitude(), cachedLocation.getLongitude());
                }
            }
        }
    }

    /**
     * The Hakkinda screen can close the app by returning true in sonuc.
     */
    private void onAboutResult(ActivityResult result) {
        Intent resultData;
        if (result.getResultCode() == RESULT_OK && (resultData = result.getData()) != null && resultData.getBooleanExtra("sonuc", false)) {
            exitApp();
        }
    }

    /**
     * The weather reload wins: a new unit or wind-source choice reloads, else either simplify flag
     * reloads, else a radar layer change only redraws the radar. The background option is then
     * applied on its own.
     */
    private void onSettingsResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent resultData = result.getData();
            if (resultData != null) {
                boolean backgroundOption = resultData.getBooleanExtra("background_sonuc", false);
                String unitResult = resultData.getStringExtra("birim_sonuc");
                boolean windSource = resultData.getBooleanExtra("wd_source_sonuc", false);
                if ((unitResult != null && !unitResult.isEmpty()) || windSource) {
                    refreshCurrentWeather();
                } else {
                    boolean simplifyMain = resultData.getBooleanExtra("simplfy_screen_sonuc", false);
                    boolean simplifyDaily = resultData.getBooleanExtra("simplfy_gunluk_tahmin_sonuc", false);
                    boolean radarLayer = resultData.getBooleanExtra("radar_layer_sonuc", false);
                    if (simplifyMain || simplifyDaily) {
                       refreshCurrentWeather();
                    } else if (radarLayer) {
                        SavedLocation2 cachedLocation = WeatherApp.getCachedLocation();
                        if (cachedLocation != null && currentFragment != null) {
                            currentFragment.showRadar(cachedLocation.getLatitude(), cachedLocation.getLongitude());
                        }
                    }
                }
                if (backgroundOption) {
                    // With the preference behind getDisableAnimationKey true, its default, any
                    // running animation stops first; an enabled colour then replaces the image,
                    // else the saved background name or the arkaplan drawable is shown. With it
                    // false the same image choice applies without stopping the animation or using
                    // the colour.
                    if (settingsPrefs.getBoolean(Ayarlar.getDisableAnimationKey(), true)) {
                        if (backgroundAnimation != null) {
                            backgroundAnimation.stop();
                        }
                        if (settingsPrefs.getBoolean(Ayarlar.getEnableBackColorKey(), false)) {
                            int color = settingsPrefs.getInt(Ayarlar.getBackColorKey(), Color.GRAY);
                            backgroundImage.setImageBitmap(null);
                            backgroundImage.setBackgroundColor(color);
                            return;
                        }
                        String savedBack = AppConfig.getBackgroundName();
                        if (savedBack != null && !savedBack.isEmpty()) {
                            setBackgroundImage(savedBack);
                            return;
                        } else {
                            try {
                                // getIdentifier returns 0 when no drawable has that name; an
                                // exception here just ends the method.
                                backgroundImage.setImageResource(getResources().getIdentifier("arkaplan", "drawable", getPackageName()));
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                    }
                    String savedBack2 = AppConfig.getBackgroundName();
                    if (savedBack2 != null && !savedBack2.isEmpty()) {
                        setBackgroundImage(savedBack2);
                        return;
                    } else {
                        try {
                            backgroundImage.setImageResource(getResources().getIdentifier("arkaplan", "drawable", getPackageName()));
                            return;
                        } catch (Exception e2) {
                            return;
                        }
                    }
                }
                return;
            }
            return;
        }
    }

    /**
     * minFreeMb is in MB: availMem / 1048576 converts bytes. With 500, 600 MB free gives true and
     * exactly 500 gives false. The system low-memory flag always gives false.
     */
    private boolean hasEnoughMemory(long minFreeMb) {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.availMem / 1048576 <= minFreeMb || memoryInfo.lowMemory) {
            return false;
        }
        return true;
    }

    /**
     * The insertion order fixes the page index of each fragment, and the tab constants,
     * navListener and setPage callers all rely on it. Only the visible fragment is resumed.
     */
    private void setupPager(ViewPager pager) {
        WeatherPagerAdapter adapter = new WeatherPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(currentFragment, null); //0
        adapter.addFragment(dailyFragment, null); //1
        adapter.addFragment(hourlyFragment, null); //2
        adapter.addFragment(radarFragment,null); //3
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used by saveLocationIfNew: inserts on a background thread and reloads the saved list only
     * when the insert succeeded.
     */
    private class InsertLocationTask extends AsyncTask<SavedLocation, Void, Boolean> {
        InsertLocationTask() {
        }

        @Override // android.os.AsyncTask
        protected Boolean doInBackground(SavedLocation... locations) {
            // A null or empty argument array, or a null element, yields FALSE without touching the
            // database.
            if (locations != null && locations.length > 0) {
                SavedLocation location = locations[0];
                if (location != null) {
                    return database.insertSavedLocation(location);
                }
            }
            return Boolean.FALSE;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean inserted) {
            super.onPostExecute(inserted);
            if (inserted) {
                new SavedListTask().execute();
            }
        }
    }

    /**
     * Used by saveLocation to move an entry of the recent list into the saved list; position is
     * the id of that recent entry.
     */
    private class InsertLocationAtTask extends AsyncTask<SavedLocation, Void, Boolean> {
        int position;

        InsertLocationAtTask(int i) {
            this.position = i;
        }

        @Override // android.os.AsyncTask
        protected Boolean doInBackground(SavedLocation... locations) {
            if (locations != null && locations.length > 0) {
                SavedLocation location = locations[0];
                if (location != null && database.insertSavedLocation(location)) {
                    // The recent entry is removed only after the insert succeeded, so a failed
                    // save leaves both lists as they were.
                    database.deleteLatestLocationById(String.valueOf(this.position));
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean inserted) {
            super.onPostExecute(inserted);
            if (inserted) {
                new SavedListTask().execute();
                new LatestListTask().execute();
                rightScrollView.smoothScrollTo(0, 0);
            }
        }
    }

    /**
     * Records a place in the recent list: any entry with the same coordinates is deleted first, so
     * revisiting a place moves it instead of duplicating it. Coordinates are compared as
     * String.valueOf text, so only identical doubles match; 41.0 and 41.0001 stay separate
     * entries.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveLocationTask extends AsyncTask<AlertData, Void, Boolean> {
        SaveLocationTask() {
        }

        @Override // android.os.AsyncTask
        protected Boolean doInBackground(AlertData... coordinates) {
            if (coordinates != null && coordinates.length > 0) {
                AlertData coordinate = coordinates[0];
                if (coordinate != null) {
                    database.deleteLatestLocationByCoordinates(String.valueOf(coordinate.getLatitude()), String.valueOf(coordinate.getLongitude()));
                    // The second argument is the cap: 10 when ads are removed, otherwise 3, the
                    // same sizes LatestListTask reads back.
                    return database.insertLatestLocation(coordinate, hasRemovedAds() ? 10 : 3);
                }
            }
            return Boolean.FALSE;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            if (saved) {
                new LatestListTask().execute();
            }
        }
    }

    /**
     * lastLocation is cleared before asking, so an older value cannot pass for this answer. The
     * result arrives asynchronously on the main thread; a null result or no permission leaves it
     * null.
     */
    private void fetchLastLocation() {
        lastLocation = null;
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && locationClient != null) {
            locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        lastLocation = location;
                    }
                }
            });
        }
    }

    /**
     * Without fine location permission it returns quietly and the flag is not touched. A null
     * looper delivers callbacks on the calling thread's looper, the main thread for every caller
     * here.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        locationUpdatesActive = true;
    }

    /**
     * May be called when no updates are running; the flag is cleared in every case, which keeps
     * onResume from restarting them.
     */
    private void stopLocationUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        locationUpdatesActive = false;
    }

    /**
     * The first bitmap stored under a key stays; later calls with the same key are ignored rather
     * than replacing it. Null bitmaps and null or empty keys are not stored.
     */
    public static void cacheBitmap(String key, Bitmap bitmap) {
        if (bitmapCache == null) {
            initBitmapCache();
        }
        if (key != null && !key.isEmpty() && bitmap != null && getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

    public static void initBitmapCache() {
        // Capacity is one sixteenth of the maximum heap, counted in kilobytes, and each entry
        // weighs its byte count in kilobytes. Example: a 256 MB heap gives 262144 / 16 = 16384 KB,
        // and a 500 x 500 ARGB_8888 bitmap of 1000000 bytes weighs 976 KB, so about 16 such
        // bitmaps fit before the least recently used is evicted.
        bitmapCache = new LruCache<String, Bitmap>(((int) (Runtime.getRuntime().maxMemory() / 1024)) / 16) {
            @Override // android.util.LruCache
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Runs on every onPause, so the stored count grows with each pause, not only with exits. It
     * also stores 87, the number UpdateCheckTask compares against, under the KullanilanSonSurum
     * key. apply writes asynchronously; failures are printed and ignored.
     */
    private void saveExitCount() {
        try {
            SharedPreferences pref = getPreferences(0);
            SharedPreferences.Editor edit = pref.edit();
            int exits = pref.getInt(getString(R.string.cikis_oy_ver_cikis_sayi), 0);
            edit.putInt(getString(R.string.cikis_oy_ver_cikis_sayi), exits + 1);
            edit.putInt(getString(R.string.KullanilanSonSurum), 87);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown on back from the current page when ads are not removed. The rating prompt wins when
     * not yet rated and exitCount is 10, 20, 30, 40 or 50; otherwise, until the payment offer was
     * accepted once, counts divisible by 8 bring the payment prompt; every other case exits at
     * once.
     */
    private void showRateOrPaymentDialog() {
        SharedPreferences pref = getPreferences(0);
        boolean hasVote = pref.getBoolean(getString(R.string.cikis_oy_verdimi), false);
        boolean confirmPayment = pref.getBoolean(getString(R.string.cikis_odeme_mesaj), false);
        // Example: 40 and not rated gives the rating prompt; 40 after rating gives the payment
        // prompt, since 40 is divisible by 8; 60 and not rated is past 50 and not divisible by 8,
        // so it exits; 0 exits.
        boolean showVote = !hasVote && exitCount > 0 && exitCount < 51 && exitCount % 10 == 0;
        if (showVote) {
            View vw = getLayoutInflater().inflate(R.layout.cikis_puan_resim, null);
            new AlertDialog.Builder(this).setMessage(R.string.cikis_oy_sor_metin).setCancelable(true).setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialog, int which) {
                    // The vote is marked before the store opens, so the prompt does not come back.
                    // The store app is tried first and the web page is the fallback when no
                    // activity handles it; the app exits either way, while the neutral button only
                    // closes the dialog.
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putBoolean(getString(R.string.cikis_oy_verdimi), true);
                    edit.apply();
                    String packageName = getPackageName();
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException ex) {
                        try {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    exitApp();
                }
            }).setNegativeButton(R.string.hayir, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialog, int which) {
                    exitApp();
                }
            }).setTitle(R.string.cikis_oy_sor_baslik).setNeutralButton(R.string.iptal, null).setView(vw).show();
        } else if (!confirmPayment) {
            if (exitCount > 0 && exitCount % 8 == 0) {
                // Accepting marks the offer as seen and opens Odemeler without exiting; declining
                // exits; touching outside closes the dialog and the app stays open.
                new AlertDialog.Builder(this).setMessage(R.string.mtn_odeme_mesaj_metin).setCancelable(true).setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putBoolean(getString(R.string.cikis_odeme_mesaj), true);
                        edit.apply();
                        Intent intent = new Intent(MainActivity.this, Odemeler.class);
                        MainActivity.this.paymentLauncher.launch(intent);
                    }
                }).setNegativeButton(R.string.hayir, new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();
                    }
                }).setTitle(R.string.mtn_odeme_mesaj_baslik).show();
                return;
            }
            exitApp();
        } else {
            exitApp();
        }
    }

    /**
     * A stored position found by the query with argument 3 is loaded directly, without locating
     * and with updateLastLocation true; without network only a toast appears. Otherwise a settings
     * check comes before any location updates.
     */
    protected void requestLocation() {
        LocationRecord nearestLastLocation = database.getNearestRecentLocation(3);
        if (nearestLastLocation != null) {
            String locName = nearestLastLocation.getName();
            if (isNetworkAvailable()) {
                String coordinates = nearestLastLocation.getLatitude() + "," + nearestLastLocation.getLongitude();
                loadWeather(locName, coordinates, true, locName);
                return;
            }
            Toast.makeText(getApplicationContext(), getString(R.string.mtn_actvty_main_konum_internet_yok), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Asks Play services to prompt the user when they are not installed or out of date;
            // the returned task is not awaited, and errors are printed.
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A single high-accuracy update is requested, allowed every 0.5 to 1 s.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(500L);
        locationRequest.setNumUpdates(1);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // When the device settings satisfy the request, updates and the 45 s timer start together
        // and the new task's dialog is shown as the wait indicator; the task itself runs later
        // from the callback or timer.
        Task<LocationSettingsResponse> settingsTask = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        settingsTask.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                try {
                    startLocationUpdates();
                    locationTimer.start();
                    locationTask = new LocationWeatherTask();
                    locationTask.progressDialog.setTitle(getString(R.string.mtn_actvty_main_konum_bekleyiniz));
                    locationTask.progressDialog.setMessage("\n" + getString(R.string.mtn_actvty_main_konum_aliniyor));
                    locationTask.progressDialog.show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        settingsTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e2) {
                // Only a resolvable failure is handled: the system dialog starts with request code
                // 0, which onActivityResult matches; other failures end silently.
                if (e2 instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e2;
                        resolvable.startResolutionForResult(MainActivity.this, 0);
                        Toast.makeText(getApplicationContext(), getResourceString(R.string.mtn_main_konum_izin_veriniz), Toast.LENGTH_LONG).show();
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Reloads the place in the cached location; with none, the current fragment reloads on its
     * own.
     */
    public void refreshCurrentWeather() {
        SavedLocation2 cachedLocation = WeatherApp.getCachedLocation();
        if (cachedLocation != null) {
            loadWeather(cachedLocation.getName(), cachedLocation.getLatitude() + "," + cachedLocation.getLongitude(), false, null);
        } else {
            refreshFragments(true, false);
        }
    }

    /**
     * Coordinates are lat,lon text. updateLastLocation is true for device and stored positions,
     * false for searches, picks and reloads; query carries the place name on those position paths
     * and null otherwise. Nothing happens before the fragment exists.
     */
    public void loadWeather(String name, String coordinates, boolean updateLastLocation, String query) {
        if (currentFragment != null) {
            currentFragment.fetchWeather(name, coordinates, updateLastLocation, query);
        }
    }

    /**
     * updateCurrent reloads the current page; updateDaily reloads both the daily list and the
     * hourly graph.
     */
    public void refreshFragments(boolean updateCurrent, boolean updateDaily) {
        if (updateCurrent && currentFragment != null) {
            currentFragment.loadWeatherData();
        }
        if (updateDaily) {
            if (dailyFragment != null) {
                dailyFragment.loadData();
            }
            if (hourlyFragment != null) {
                 hourlyFragment.loadGraph();
            }
        }
    }

    /**
     * initBitmapCache replaces any existing cache with an empty one, so bitmaps stored before this
     * task runs are dropped.
     */
    private class CacheInitTask extends AsyncTask<Void, Void, Void> {
        CacheInitTask() {
        }

        @Override // android.os.AsyncTask
        protected Void doInBackground(Void... voids) {
            initBitmapCache();
            return null;
        }
    }

    /**
     * onCreate assigns database before starting this task, so its main job is the onPostExecute
     * step that opens the startup chain.
     */
    private class DatabaseInitTask extends AsyncTask<Void, Void, Void> {
        DatabaseInitTask() {
        }

        @Override // android.os.AsyncTask
        protected Void doInBackground(Void... voids) {
            if (database == null) {
                database = WeatherDatabase.getInstance(getApplicationContext());
            }
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Void voids) {
            new UpdateCheckTask().execute(new String[0]);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ReloadAppSettingsTask extends AsyncTask<Void, Void, Void> {
        ReloadAppSettingsTask() {
        }

        @Override // android.os.AsyncTask
        protected Void doInBackground(Void... voids) {
            List<AppSetting> settings = AppSetting.loadSettings();
            if (settings != null && settings.size() > 0) {
                database.deleteAppSettings();
                for (int i = 0; i < settings.size(); i++) {
                    database.insertAppSetting(settings.get(i));
                }
            }
            return null;
        }
    }

    /**
     * Skipped when ads are removed. Each known ad id from the fetched list is mapped to its
     * preference key and stored in the activity preferences; unknown ids, null entries and empty
     * values are skipped.
     */
    @SuppressLint("StaticFieldLeak")
    private class AdPrefsTask extends AsyncTask<Void, Void, List<AdKey>> {
        AdPrefsTask() {
        }

        @Override // android.os.AsyncTask
        protected List<AdKey> doInBackground(Void... voids) {
            if (hasRemovedAds()) {
                return null;
            }
            return AdKey.loadAdKeys();
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(List<AdKey> list) {
            if (list != null && list.size() > 0) {
                SharedPreferences sharedRef = getPreferences(0);
                SharedPreferences.Editor edit = sharedRef.edit();
                for (byte index = 0; index < list.size(); index = (byte) (index + 1)) {
                    if (list.get(index) != null) {
                        String adId = list.get(index).getId();
                        if (adId != null && !adId.isEmpty()) {
                            int prefKey;
                            switch (adId) {
                                case "banner":
                                    prefKey = R.string.reklam_banner;
                                    break;
                                case "gecis":
                                    prefKey = R.string.reklam_gecis;
                                    break;
                                case "native_mscreen_big":
                                    prefKey = R.string.reklam_ana_ekran_buyuk;
                                    break;
                                case "native_mscreen_big_all_p":
                                    prefKey = R.string.reklam_ana_ekran_buyuk_tum_teklif;
                                    break;
                                case "native_mscreen_banner":
                                    prefKey = R.string.reklam_ana_ekran_banner;
                                    break;
                                case "native_mscreen_banner_all_p":
                                    prefKey = R.string.reklam_ana_ekran_banner_tum_teklif;
                                    break;
                                case "native_gtahmin_big":
                                    prefKey = R.string.reklam_gtahmin_buyuk;
                                    break;
                                case "awarded":
                                    prefKey = R.string.reklam_odull;
                                    break;
                                default:
                                    // continue applies to the enclosing for loop here, so an
                                    // unknown ad id skips to the next entry.
                                    continue;
                            }
                            // The stored value is what AdKeys.decode returns for the entry's key;
                            // a null or empty result stores nothing.
                            String adKey = AdKeys.decode(list.get(index).getKey());
                            if (adKey != null && !adKey.isEmpty()) {
                                edit.putString(getString(prefKey), adKey);
                                edit.apply();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same replace-when-non-empty rule as ReloadAppSettingsTask, for the keys ApiKey.fetchKeys
     * returns.
     */
    private class ReloadHereKeysTask extends AsyncTask<Void, Void, Void> {
        ReloadHereKeysTask() {
        }
        @Override // android.os.AsyncTask
        protected Void doInBackground(Void... voids) {
            List<ApiKey> keys = ApiKey.fetchKeys();
            if(keys != null && keys.size() > 0){
                database.deleteHereKeys();
                for(int k = 0; k < keys.size(); k++){
                    database.insertHereKey(keys.get(k));
                }
            }
            return null;
        }
    }

    /**
     * Same replace-when-non-empty rule, for the keys ArcGisKey.loadKeys returns.
     */
    private class ReloadArcGisKeysTask extends AsyncTask<Void, Void, Void> {
        ReloadArcGisKeysTask() {
        }
        @Override // android.os.AsyncTask
        protected Void doInBackground(Void... voids) {
            List<ArcGisKey> list = ArcGisKey.loadKeys();
            if(list != null && list.size() > 0){
                database.deleteArcGisKeys(); //Delete old keys
                //Insert new keys
                for(int k = 0; k < list.size(); k++){
                    database.insertArcGisKey(list.get(k));
                }
            }
            return null;
        }
    }

    /**
     * The spinner takes the clear icon's place while searching. After a result or a cancel the
     * spinner hides and the clear icon returns only if the box still has text. AsyncTask calls
     * onCancelled instead of onPostExecute after cancel(true), so exactly one of the two restores
     * the icons.
     */
    private class SuggestionSearchTask extends AsyncTask<String, Void, ArrayList<PlaceResult>> {
        SuggestionSearchTask() {
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            suggestProgress.setVisibility(View.VISIBLE);
            clearSearchImage.setVisibility(View.GONE);
        }

        @Override // android.os.AsyncTask
        protected ArrayList<PlaceResult> doInBackground(String... strings) {
            suggestions = null;
            if (strings != null && strings.length > 0) {
                // The term is trimmed before the query; a null or empty argument array leaves the
                // result null.
                String str = strings[0].trim();
                HereApiClient client = new HereApiClient(getApplicationContext());
                suggestions = client.autocomplete(str);
            }
            return suggestions;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute( ArrayList<PlaceResult> places) {
            // A finishing activity is left untouched; a null list is handed to the adapter as it
            // is.
            if (!isFinishing()) {
               suggestionAdapter.setItems(places);
               suggestionAdapter.notifyDataSetChanged();
               suggestProgress.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(searchInput.getText())) {
                    clearSearchImage.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onCancelled() {
            if (!isFinishing()) {
                suggestProgress.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(searchInput.getText())) {
                    clearSearchImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Continues the startup chain after DatabaseInitTask. With no network, no fetched version, or
     * a version code of 87 or less, DarkSkyKeysTask starts at once; a higher code shows the update
     * dialog first.
     */
    private class UpdateCheckTask extends AsyncTask<String, Boolean, Boolean> {
        String latestVersion = null;

        UpdateCheckTask() {
        }

        @Override // android.os.AsyncTask
        protected Boolean doInBackground(String... versions) {
            if (!isNetworkAvailable()) {
                return false;
            }
            AppVersion version = VersionFetcher.fetchLatestVersion();
            // Example: a fetched code of 88 offers the update; 87, the installed one, does not.
            if (version == null || version.getVersionCode() <= 87) { //Installed app version
                return false;
            }
            latestVersion = version.getReleaseNotes();
            return true;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean updateAvailable) {
            if (!isFinishing()) {
                if (updateAvailable) {
                    String message = getString(R.string.mtn_actvty_main_uygulama_guncel_degil);
                    if (latestVersion != null && !latestVersion.isEmpty()) {
                        // Release notes use || as a line break: notes A||B show as two lines under
                        // the new-version heading.
                        message = message + "\n\n" + getString(R.string.mtn_actvty_main_yeni_versiyonda) + ":\n" + latestVersion.replace("||", "\n");
                    }
                    new AlertDialog.Builder(MainActivity.this).setMessage(message).setCancelable(true).setPositiveButton(getString(R.string.mtn_actvty_main_guncelle), new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing to update opens the store page, in the store app or on the
                            // web when no app handles it, cancels any weather load and finishes
                            // the activity, which ends the startup chain.
                            String packageName = getPackageName();
                            try {
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException ex) {
                                try {
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                } catch (Exception ex2) {
                                    ex2.printStackTrace();
                                }
                            }
                            if (currentFragment != null) {
                                currentFragment.cancelLoad();
                            }
                            finish();
                        }
                    }).setTitle(getString(R.string.mtn_actvty_main_guncelleme_var)).setNegativeButton(getString(R.string.mtn_actvty_main_simdi_degil), new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the update, or finding none, continues the chain with
                            // DarkSkyKeysTask.
                            if (updateTask.getStatus() == AsyncTask.Status.FINISHED || updateTask.getStatus() == AsyncTask.Status.PENDING) {
                                updateTask.execute("");
                            }
                        }
                    }).show();
                } else if (updateTask.getStatus() == AsyncTask.Status.FINISHED || updateTask.getStatus() == AsyncTask.Status.PENDING) {
                    updateTask.execute("");
                }
            }
        }
    }

    /**
     * Syncs the message rows with the fetched list, then shows the ones due. The fetch is told
     * whether ads are removed (1 or 0), the system language, network country and exit count. Rows
     * match by summary, ignoring case: fetched rows not stored are inserted and stored rows absent
     * from the fetch are deleted. A null or empty fetch changes nothing.
     */
    private class PromoMessageTask extends AsyncTask<Void, Void, Void> {
        PromoMessageTask() {
        }

        @Override // android.os.AsyncTask
        protected Void doInBackground(Void... voids) {
            List<WeatherCondition> list = MessageFetcher.fetchMessages(WeatherApp.getPurchaseStatus(getApplicationContext(), "reklamlari_kaldir") > 0 || WeatherApp.getPurchaseStatus(getApplicationContext(), "reklam_kaldir_1yil") > 0 ? "1" : "0", WeatherApp.getSystemLanguage(), WeatherApp.getNetworkCountry(getApplicationContext()), String.valueOf(getExitCount()));
            List<WeatherCondition> importantDays = MainActivity.database.getAllImportantDays();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    boolean exist = false;
                    if (importantDays != null) {
                        int j = 0;
                        while (true) {
                            if (j >= importantDays.size()) {
                                break;
                            } else if (!list.get(i).getSummary().equalsIgnoreCase(importantDays.get(j).getSummary()) && !list.get(i).getSummary().equalsIgnoreCase(AppConfig.getHiddenMessageId())) {
                                j++;
                            } else {
                                exist = true;
                                break;
                            }
                        }
                    }
                    if (!exist && !list.get(i).getSummary().equalsIgnoreCase(AppConfig.getHiddenMessageId())) {
                        MainActivity.database.insertImportantDay(list.get(i));
                    }
                }
                if (importantDays != null) {
                    // Any stored row whose summary does not appear in the fetched list is deleted.
                    for (int j = 0; j < importantDays.size(); j++) {
                        boolean add = false;
                        int i2 = 0;
                        while (true) {
                            if (i2 >= list.size()) {
                                break;
                            } else if (importantDays.get(j).getSummary().equalsIgnoreCase(list.get(i2).getSummary())) {
                                add = true;
                                break;
                            } else {
                                i2++;
                            }
                        }
                        if (!add) {
                            MainActivity.database.deleteImportantDay(importantDays.get(j).getSummary());
                        }
                    }
                }
            }
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Void result) {
            // Shows a dialog for each visible row with a subtitle that passes the tests below, so
            // several due rows open several dialogs.
            List<WeatherCondition> allDays = MainActivity.database.getVisibleImportantDays();
            Calendar actual = Calendar.getInstance();
            if (allDays != null) {
                for (int i = 0; i < allDays.size(); i++) {
                    final WeatherCondition condition = allDays.get(i);
                    if (condition != null && condition.getSubtitle() != null && !condition.getSubtitle().isEmpty()) {
                        // && binds tighter than ||: a row qualifies when its min-temp field is 0,
                        // or is 87 with exitCount above 1. Example: exitCount 1 with 87 skips the
                        // row; exitCount 1 with 0 keeps it.
                        if (condition.getMinTemp() == 87 && exitCount > 1 || condition.getMinTemp() == 0) {
                            Calendar day = Calendar.getInstance();
                            Calendar until = Calendar.getInstance();
                            if (condition.getDate() != null && condition.getLastUpdated() != null) {
                                day.setTime(condition.getDate());
                                until.setTime(condition.getLastUpdated());
                                boolean passed = false;
                                // The year and day of year are compared as
                                // year * 1000 + day. Example: from day 60 to day 69 of this year,
                                // today being day 65 falls in the window; so does 2 January in a
                                // window from 20 December to 10 January.
                                int today = actual.get(Calendar.YEAR) * 1000 + actual.get(Calendar.DAY_OF_YEAR);
                                if (today >= day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR) && today <= until.get(Calendar.YEAR) * 1000 + until.get(Calendar.DAY_OF_YEAR)) {
                                    passed = true;
                                }
                                // A row with the daytime flag set shows only inside its date
                                // window; without it the window is ignored. Either way its
                                // max-temp field must exceed its humidity field, so 3 and 3 does
                                // not show.
                                if ((passed && condition.getDaytime() || !condition.getDaytime()) && condition.getMaxTemp() > condition.getHumidity()) {
                                    View vw = getLayoutInflater().inflate(R.layout.mesaj_resim, null);
                                    TextView text = (TextView) vw.findViewById(R.id.acilis_mesaj_text);
                                    String message = condition.getSubtitle().replace("||", "\n");
                                    SpannableString msg = null;
                                    // Text between "&&" marks becomes a link written as "label*target*"
                                    if (message != null && !message.isEmpty() && message.contains("&&")) {
                                        // Trace: Tap &&here*about*&& now gives the link
                                        // here*about*, label here and target about; removing &&
                                        // and swapping the link for its label leaves Tap here now,
                                        // with the span on characters 4 to 8. Only the first &&
                                        // pair is parsed though every && is removed, and the span
                                        // covers the first occurrence of the label.
                                        int index = message.indexOf("&&");
                                        int index2 = message.indexOf("&&", index + 1);
                                        if (index > -1 && index2 > -1) {
                                            try {
                                                String link = message.substring(index + 2, index2);
                                                if (link != null && !link.isEmpty() && link.contains("*")) {
                                                    int star = link.indexOf("*");
                                                    int star2 = link.indexOf("*", star + 1);
                                                    if (star > -1 && star2 > -1) {
                                                        final String label = link.substring(0, star);
                                                        final String url = link.substring(star + 1, star2);
                                                        message = message.replace("&&", "");
                                                        message = message.replace(link, label);
                                                        if (message != null && !message.isEmpty()) {
                                                            msg = new SpannableString(message);
                                                            msg.setSpan(new ClickableSpan() {
                                                                @Override // android.text.style.ClickableSpan
                                                                public void onClick(View w) {
                                                                    Intent intent;
                                                                    ActivityResultLauncher<Intent> launcher;
                                                                    // Targets settings, payment and notifications open
                                                                    // through their launchers so their results are
                                                                    // handled; whatsnewnext and about open without a
                                                                    // result; any other target does nothing.
                                                                    if (url.equalsIgnoreCase("settings")) {
                                                                        intent = new Intent(getApplicationContext(), Ayarlar.class);
                                                                        launcher = settingsLauncher;
                                                                    } else if (url.equalsIgnoreCase("payment")) {
                                                                        intent = new Intent(getApplicationContext(), Odemeler.class);
                                                                        launcher = paymentLauncher;
                                                                    } else if (url.equalsIgnoreCase("whatsnewnext")) {
                                                                        intent = new Intent(getApplicationContext(), WhatNewNext.class);
                                                                        startActivity(intent);
                                                                        return;
                                                                    } else if (url.equalsIgnoreCase("about")) {
                                                                        intent = new Intent(getApplicationContext(), Hakkinda.class);
                                                                        startActivity(intent);
                                                                        return;
                                                                    } else if (!url.equalsIgnoreCase("notifications")) {
                                                                        return;
                                                                    } else {
                                                                        intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                                                                        launcher = notificationsLauncher;
                                                                    }
                                                                    launcher.launch(intent);
                                                                }
                                                            }, message.indexOf(label), message.indexOf(label) + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                    if (msg != null) {
                                        text.setText(msg);
                                        text.setMovementMethod(LinkMovementMethod.getInstance());
                                    } else {
                                        text.setText(message);
                                    }
                                    if (!isFinishing()) {
                                        // The dialog cannot be dismissed without its button, and
                                        // closing it bumps the row's show count by summary.
                                        new AlertDialog.Builder(MainActivity.this).setCancelable(false).setPositiveButton(getString(R.string.mtn_kapat), new DialogInterface.OnClickListener() {
                                            @Override // android.content.DialogInterface.OnClickListener
                                            public void onClick(DialogInterface dialog, int which) {
                                                MainActivity.database.incrementImportantDayShowCount(condition.getSummary());
                                            }
                                        }).setTitle(condition.getCity()).setView(vw).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Last but one step of the startup chain. A non-empty fetch is handed to WeatherDataClient and
     * replaces the stored rows; otherwise WeatherDataClient gets the values from
     * database.getWunKeys(). Either way PromoMessageTask then runs unless it is already running.
     */
    @SuppressLint("StaticFieldLeak")
    private class DarkSkyKeysTask extends AsyncTask<String, String, String> {
        DarkSkyKeysTask() {
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(String... strings) {
            List<String> darkskyKeys = DarkSkyKeyFetcher.fetchKeys();
            if (darkskyKeys != null && darkskyKeys.size() > 0) {
                WeatherDataClient.setDecodedValues(darkskyKeys);
                database.deleteDarkSkyKeys();
                for (int k = 0; k < darkskyKeys.size(); k++) {
                    // Rows are numbered from 1 in fetched order.
                    database.insertDarkSkyKey(k + 1, darkskyKeys.get(k), null);
                }
            } else {
                WeatherDataClient.setDecodedValues(database.getWunKeys());
            }
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String result) {
            if (refreshTask.getStatus() != AsyncTask.Status.RUNNING) {
                refreshTask.execute();
            }
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise, with request true, it
     * asks for fine and coarse location under request code 2 and returns false;
     * onRequestPermissionsResult then calls requestLocation on a grant. No LocationManager gives
     * false without asking.
     */
    public boolean checkLocationPermission(boolean request) {
        LocationManager locMgr = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        if (locMgr == null) {
            return  false;
        }
        if(checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (request) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 2);       }
        return false;
    }

    /**
     * Resetting retryCount makes the next timer run count its ticks from zero again.
     */
    public void cancelLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
        }
         retryCount = 0;
    }

    /**
     * Moves the recent entry with id index into the saved list when there is room: 3 places
     * normally, 10 with ads removed. The scan stops at the first saved place within 25 m, and
     * nearMeters keeps the last distance computed.
     */
    public void saveLocation(SavedLocation savedLocation, int index) {
        Toast toast;
        if (savedLocation != null) {
            int maxSaved = 3;
            if (hasRemovedAds()) {
                maxSaved = 10;
            }
            if (database.getSavedLocationCount() < maxSaved) {
                List<SavedLocation> locations = database.getSavedLocations();
                int i = 0;
                SavedLocation near = null;
                double nearMeters = 0.0d;
                boolean found = false;
                if (locations != null) {
                    while (true) {
                        if (i >= locations.size()) {
                            break;
                        }
                        near = locations.get(i);
                        if (near != null) {
                            // distanceKm times 1000 gives metres: 0.012 km is 12 m, under 25, so
                            // the two count as the same spot.
                            double meters = DistanceCalculator.distanceKm(savedLocation.getLatitude(), savedLocation.getLongitude(), near.getLatitude(), near.getLongitude()) * 1000.0d;
                            nearMeters = meters;
                            if (meters < 25.0d) {
                                found = true;
                                break;
                            }
                            i++;
                        } else {
                            i++;
                        }
                    }
                }
                // Outcomes: nothing within 25 m and an unused name saves; a free spot with a used
                // name gives the same-name toast; a place more than 0 m but under 25 m away is
                // named as too near; exactly 0 m means already saved, adding the other name when
                // names differ.
                if (!found) {
                    if (!database.savedLocationExists(savedLocation.getName())) {
                        new InsertLocationAtTask(index).execute(savedLocation);
                        return;
                    } else {
                        toast = Toast.makeText(getApplicationContext(), getString(R.string.mtn_saved_locas_ayni_isim_yer), Toast.LENGTH_LONG);
                    }
                } else if (nearMeters > 0.0) {
                    if (near != null) {
                        toast = Toast.makeText(getApplicationContext(), near.getName() + " " + getString(R.string.mtn_saved_locas_cok_yakin), Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(getApplicationContext(), getString(R.string.mtn_saved_locas_cok_yakin2), Toast.LENGTH_SHORT);
                    }
                } else {
                    String message = getString(R.string.mtn_saved_locas_zaten_var);
                     if (near != null && !savedLocation.getName().equalsIgnoreCase(near.getName())) {
                        message = message + " " + near.getName();
                    }
                    toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                }
            } else if (maxSaved == 3) {
                // At the normal limit of 3 the toast appends 10, the limit with ads removed.
                toast = Toast.makeText(getApplicationContext(), getString(R.string.mtn_saved_locas_limit_mesaj) + " 10", Toast.LENGTH_SHORT);
            } else if (maxSaved != 10) {
                return;
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.mtn_saved_locas_pro_limit_mesaj), Toast.LENGTH_SHORT).show();
                return;
            }
            toast.show();
        }
    }

    /**
     * The latitude text is parsed as a number. Text that does not parse saves nothing.
     */
    public void cacheCurrentCoordinates(SavedLocation2 savedLocation) {
        if(savedLocation != null){
            AlertData coordinates = new AlertData();
            try
            {
                coordinates.setLatitude(Double.parseDouble(savedLocation.getLatitude()));
                coordinates.setLongitude(Double.parseDouble(savedLocation.getLongitude()));
                coordinates.setName(savedLocation.getName());
                // SaveLocationTask files the parsed place in the recent list on a background
                // thread.
                new SaveLocationTask().execute(coordinates);
            }catch(NumberFormatException nfex)
            {
                nfex.printStackTrace();
            }

        }
    }
    public void updateRadarFragment(String latitude, String longitude) {
         if (radarFragment != null) {
            radarFragment.loadRadar(latitude, longitude);
        }
    }
    public void setDrawerIcon(int iconId) {
         if (drawerIcon != null) {
            try {
                drawerIcon.setImageResource(iconId);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Temperature is rounded up: 21.2 shows 22 and -3.7 shows -3. The date uses the default locale
     * as day number, full month name and full weekday name. Nothing is set when the header view
     * was not found in onCreate.
     */
    @SuppressLint("SetTextI18n")
    public void updateDrawerHeader(double tempValue, String summaryValue) {
        if (drawerHeader != null) {
             if (drawerTempText != null) {
                drawerTempText.setText(String.valueOf((int) Math.ceil(tempValue)));
            }
             if (drawerDegreeText != null) {
                drawerDegreeText.setText(WeatherApp.getUnitLabel(WeatherApp.UnitType.sicaklik, getApplicationContext()));
            }
            Calendar now = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM EEEE");
            if (drawerDateText != null) {
                drawerDateText.setText(dateFormat.format(now.getTime()));
            }
            if (drawerConditionText != null) {
                drawerConditionText.setText(summaryValue);
            }
        }
    }
    /**
     * Empties the suggestion dropdown; the text watcher calls it once the search text is 2
     * characters or fewer.
     */
    public void refreshSuggestionAdapter() {
        if (suggestionAdapter != null){
            suggestionAdapter.clearItems();
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    public String getSearchText() {
        // Empty text when the view is absent; leading and trailing spaces are dropped.
        return searchInput != null ? searchInput.getText().toString().trim() : "";
    }
    public void focusSearch() {
        searchInput.requestFocus();
    }
    public void setSearchText(String text) {
        // Threshold 999 keeps the dropdown from filtering this programmatic text, and the pending
        // flag makes the debounce message posted by setText skip its query; threshold 3 returns at
        // the end.
        suggestionPending = true;
        searchInput.setThreshold(999);
        searchInput.setText(text);
        // Only a queued debounce message clears the flag, so without one it is cleared here.
        suggestionPending = handler.hasMessages(50);
        if (!TextUtils.isEmpty(searchInput.getText())) {
            clearSearchImage.setVisibility(View.VISIBLE);
        }
        searchInput.clearFocus();
        searchInput.setThreshold(3);
    }
    public boolean hasRemovedAds() {
        // A stored payment code counts as ad-free on its own. Without one, the two purchase keys
        // in the payments preferences are tried, then AdPurchaseManager's static states; an absent
        // key (-1) or 0 falls through. Example: no code, reklamlari_kaldir absent and
        // reklam_kaldir_1yil 1 gives true.
        String code = getSharedPreferences(WeatherApp.GetPaymentCodeKey(), 0).getString("code", null);
        int val = 0;
        if (code == null || code.isEmpty() || code.length() <= 0) {

            SharedPreferences paymentsPrefs = getSharedPreferences(WeatherApp.GetPaymentsPrefsName(), 0);
            val = paymentsPrefs.getInt("reklamlari_kaldir", -1);
            if (val <= 0){
                val = paymentsPrefs.getInt("reklam_kaldir_1yil", -1);
            }

            if (val <= 0){
                val = AdPurchaseManager.adFreeState == 1 ? 1 : 0;
            }
            if (val <= 0){
                    val = AdPurchaseManager.yearlyAdFreeState == 1 ? 1 : 0;
            }

        } else {
            val = 1;
        }
        return val > 0;
    }
    /**
     * Called after a purchase so the radar refreshes its ad state, the daily list rebinds and the
     * current page releases its ads.
     */
    public void refreshAllFragments() {
         if (radarFragment != null) {
            radarFragment.refreshAdState(true);
        }
         if (dailyFragment != null) {
            dailyFragment.refreshAdapter();
        }
         if (currentFragment != null) {
            currentFragment.releaseAds();
        }
    }

    public void closeDrawer() {
         if(rightDrawer != null)
            rightDrawer.closeDrawers();
    }

    /**
     * Scrolls the hourly graph to the given index, then shows page 2, hourlyTab; nothing happens
     * before the fragment exists.
     */
    public void showHourlyPage(int index) {
         if (hourlyFragment != null) {
            hourlyFragment.scrollToHour(index);
            setPage(2);
        }
    }
    public void confirmRemoveLocation(final int id, final String name) {
        // Removal happens only after confirmation, by id in RemoveLocationTask; the neutral button
        // just closes.
        new AlertDialog.Builder(MainActivity.this).setMessage(name + " " + getString(R.string.mtn_locas_removed)).setCancelable(true).setPositiveButton(getString(R.string.mtn_locas_remove), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                new RemoveLocationTask().execute(id);
            }
        }).setNeutralButton(R.string.iptal, (DialogInterface.OnClickListener) null).show();
    }
    /**
     * Same limits and 25 m rule as saveLocation, but distances under 1 m count as the same point:
     * 0.5 m gives the already-saved message. Returns true only when the place is being saved,
     * which then shows up as the saved list reloading.
     */
    public boolean saveLocationIfNew(SavedLocation savedLocation)
    {
        if (savedLocation != null) {
            int maxSaved = 3;
            if (hasRemovedAds()) {
                maxSaved = 10;
            }
            if (database.getSavedLocationCount() < maxSaved) {
                List<SavedLocation> locations = database.getSavedLocations();
                int i = 0;
                SavedLocation near = null;
                double dist = 0.0d;
                boolean found = false;
                if (locations != null) {
                    while (true) {
                        if (i >= locations.size()) {
                            break;
                        }
                        near = locations.get(i);
                        if (near != null) {
                            double meters = DistanceCalculator.distanceKm(savedLocation.getLatitude(), savedLocation.getLongitude(), near.getLatitude(), near.getLongitude()) * 1000.0;
                            dist = meters;
                            if (meters < 25.0) {
                                if (dist < 1.0) {
                                    dist = 0.0d;
                                }
                                found = true;
                                break;
                            }
                        }
                        i++;
                    }
                }
                if (!found) {
                    if (!database.savedLocationExists(savedLocation.getName())) {
                        // Unlike saveLocation, the recent list is left as it is here.
                        new InsertLocationTask().execute(savedLocation);
                        return true;
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.mtn_saved_locas_ayni_isim_yer), Toast.LENGTH_LONG).show();
                    return false;
                } else if (dist > 0.0d) {
                    if (near != null) {
                        Toast.makeText(getApplicationContext(), near.getName() + " " + getString(R.string.mtn_saved_locas_cok_yakin), Toast.LENGTH_LONG).show();
                        return false;
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.mtn_saved_locas_cok_yakin2), Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    String message = getString(R.string.mtn_saved_locas_zaten_var);
                    if (near != null && !savedLocation.getName().equalsIgnoreCase(near.getName())) {
                        message = message + " " + near.getName();
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if (maxSaved == 3) {
                Toast.makeText(getApplicationContext(), getString(R.string.mtn_saved_locas_limit_mesaj) + " 10", Toast.LENGTH_SHORT).show();
                return false;
            } else if (maxSaved != 10) {
                return false;
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.mtn_saved_locas_pro_limit_mesaj), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return false;
    }
    /**
     * Reloads the saved list in the drawer from the database.
     */
    public void loadSavedLocations() {
        new SavedListTask().execute();
    }
    /**
     * The positive button's listener is replaced after show, so invalid input keeps the dialog
     * open. Names longer than 125 characters or already in use are refused. An unchanged name,
     * ignoring case, does nothing. The keyboard opens with the dialog.
     */
    public void showRenameDialog(final SavedLocation savedLocation) {
        View renameView = getLayoutInflater().inflate(R.layout.saved_locas_rename_layout, null);
        final EditText editText = (EditText) renameView.findViewById(R.id.saved_rename_layout_edittext);
        ((TextView) renameView.findViewById(R.id.saved_rename_layout_coordinat_texview)).setText(getString(R.string.mtn_locas_coordinates) + ": " + savedLocation.getLatitude() + " , " + savedLocation.getLongitude());
        editText.setText(savedLocation.getName());
        editText.setSelection(editText.getText().length());
        // The later setCancelable(true) overrides the earlier false. The positive listener is null
        // here and set after show, because getButton returns the button only once the dialog is
        // shown.
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setCancelable(false).setCancelable(true).setView(renameView).setPositiveButton(getString(R.string.mtn_locas_rename), (DialogInterface.OnClickListener) null).setNeutralButton(R.string.iptal, (DialogInterface.OnClickListener) null).create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String input = editText.getText().toString().trim();
                    if (input != null && !input.isEmpty()) {
                        Toast toast;
                        if (input.length() <= 125) {
                            // An unchanged name returns with the dialog still open.
                            if (!input.equalsIgnoreCase(savedLocation.getName())) {
                                if (!database.savedLocationExists(input)) {
                                    dialog.dismiss();
                                    // The dialog closes before the rename runs; RenameLocationTask
                                    // gets the row id.
                                    new RenameLocationTask(input).execute(savedLocation.getId());
                                    return;
                                } else {
                                    toast = Toast.makeText(getApplicationContext(), getString(R.string.mtn_locas_ayni_yer_ismi), Toast.LENGTH_LONG);
                                }
                            } else {
                                return;
                            }
                        } else {
                            toast = Toast.makeText(getApplicationContext(), getString(R.string.mtn_locas_text_kisalt), Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                }
        });
    }
    // An index of -1 deletes all saved locations
    public void deleteSavedLocations(int index) {
        // Runs DeleteSavedTask; once it finishes, the drawer scrolls to the top and the saved list
        // reloads.
        new DeleteSavedTask().execute(index);
    }
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Result of the settings prompt from requestLocation. The same timer,
        // updates and waiting dialog start, with an extra note that the search may take a while.
        if (request == 0 && result == RESULT_OK) {
            try {
                locationTimer.start();
                startLocationUpdates();
                locationTask = new LocationWeatherTask();
                locationTask.progressDialog.setTitle(getString(R.string.mtn_actvty_main_konum_bekleyiniz));
                locationTask.progressDialog.setMessage(getString(R.string.mtn_actvty_main_konum_aliniyor) + "\n" + getResourceString(R.string.mtn_main_bu_uzun_surebilir));
                locationTask.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle bundle) {
       // Passing null instead of the saved state means no fragments or view state are restored;
       // the four fragments are created anew below on every call.
       super.onCreate(null);
       setContentView(R.layout.activity_main);
        // The observer is added before the rest of the setup; its stop event refreshes widgets and
        // its start event reloads stale weather.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        // A new activity starts with no cached place, so the first process start refreshes through
        // refreshFragments instead of reloading a cached place.
        WeatherApp.clearCachedLocation();
        exitCount = getPreferences(0).getInt(getString(R.string.cikis_oy_ver_cikis_sayi), 0);
        resources = getResources();
        boolean hasRemovedAds = hasRemovedAds();
        // The ads SDK is started only for ad-supported users and muted once ready.
        if (!hasRemovedAds) {
            MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                    MobileAds.setAppMuted(true);
                }
            });
        }
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Assigned synchronously here, before any background task that reads it is started.
        database = WeatherDatabase.getInstance(getApplicationContext());
        settingsPrefs = getSharedPreferences(Ayarlar.getPrefsName(), 0);
        preferences = getPreferences(0);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Takes the first location of a result; a null entry only toasts. A position cancels the
        // timer, becomes currentLocation, starts the geocoding task if idle and stops updates. An
        // empty result falls back to lastLocation when fetchLastLocation filled it.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult != null && locationResult.getLocations().size() > 0) {
                    Location currentLocS = locationResult.getLocations().get(0);
                    if (currentLocS == null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.mtn_actvty_main_konum_alinamadi), Toast.LENGTH_LONG).show();
                        return;
                    }
                    cancelLocationTimer();
                    currentLocation = currentLocS;
                    if (locationTask.getStatus() != AsyncTask.Status.RUNNING) {
                        try {
                            locationTask.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        stopLocationUpdates();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else if (lastLocation != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.mtn_actvty_main_son_konum_alindi), Toast.LENGTH_LONG).show();
                    currentLocation = lastLocation;
                    try {
                        stopLocationUpdates();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    if(locationTask.getStatus() != AsyncTask.Status.RUNNING){
                        try {
                            locationTask.execute();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            }
        };
        // AsyncTask.execute uses one serial executor, so this and the five tasks started below run
        // one after another in the order they are executed.
        new CacheInitTask().execute(new Void[0]);
        latestListView = (ListView) findViewById(R.id.right_draw_lasest_list);
        locationSwitch = (SwitchCompat) findViewById(R.id.right_draw_location_switch);
        // The switch gets its stored state before its listener is attached further down, so this
        // setChecked neither saves nor starts locating.
        locationSwitch.setChecked(settingsPrefs.getBoolean(getString(R.string.ayarlar_konum_takip), false));
        findLocationButton = (ImageButton) findViewById(R.id.right_draw_find_locas_imagebutton);
        savedListView = (ListView) findViewById(R.id.right_draw_saved_list);
        savedLocationsButton = (Button) findViewById(R.id.right_draw_saved_locas_button);
        rightScrollView = (NestedScrollView) findViewById(R.id.right_drawler_nested_scroll_view);
        bottomNav = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        bottomNav.setOnItemSelectedListener(navListener);

        // The fragments must exist before setupPager adds them in page order 0 to 3.
        dailyFragment = new DailyForecastFragment();
        hourlyFragment = new HourlyForecastFragment();
        radarFragment = new RadarFragment();
        currentFragment = new CurrentWeatherFragment();

        backgroundManager = new IconCatalog();
        // DatabaseInitTask starts a chain: update check, then DarkSkyKeysTask, then
        // PromoMessageTask. Choosing to update finishes the activity and ends the chain.
        new DatabaseInitTask().execute(new Void[0]);
        new ReloadAppSettingsTask().execute(new Void[0]);
        new AdPrefsTask().execute(new Void[0]);
        new ReloadHereKeysTask().execute(new Void[0]);
        new ReloadArcGisKeysTask().execute(new Void[0]);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager1);
        // A limit of 4 covers all four pages, so none is destroyed when swiping away.
        viewPager.setOffscreenPageLimit(4);
        setupPager(viewPager);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolBar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
             ab.setDisplayHomeAsUpEnabled(true);
             ab.setHomeButtonEnabled(true);
             ab.setDisplayShowTitleEnabled(false);
        }
        leftDrawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        rightDrawer = (DrawerLayout) findViewById(R.id.drawer_layout_right);
        navigationView = (NavigationView) findViewById(R.id.shitstuff);
        // Header views are looked up once here; updateDrawerHeader and setDrawerIcon skip them
        // when null.
        if (navigationView != null && navigationView.getHeaderCount() > 0){
            drawerHeader = navigationView.getHeaderView(0);
            if(drawerHeader != null) {
                  drawerIcon = (ImageView) drawerHeader.findViewById(R.id.drawer_header_current_weather_image);
                  drawerTempText = (TextView) drawerHeader.findViewById(R.id.drawe_head_sicaklik_text);
                  drawerDateText = (TextView) drawerHeader.findViewById(R.id.drawe_head_zaman_text);
                  drawerConditionText = (TextView) drawerHeader.findViewById(R.id.drawe_head_hava_durum_text);
                  drawerDegreeText = (TextView) drawerHeader.findViewById(R.id.drawe_head_derece_text);
            }
        }

        if(navigationView != null){
            // Each item closes the drawer and opens its screen; the locate item first needs
            // permission. Returning false leaves the item unselected in the drawer.
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.nav_item_konumum) {
                        leftDrawer.closeDrawers();
                        if (checkLocationPermission(true)) {
                            requestLocation();
                        }
                    } else if (menuItem.getItemId() == R.id.nav_item_hakkinda) {
                        leftDrawer.closeDrawers();
                        Intent intent = new Intent(MainActivity.this, Hakkinda.class);
                        MainActivity.this.aboutLauncher.launch(intent);
                    } else if (menuItem.getItemId() == R.id.nav_item_ayarlar) {
                        leftDrawer.closeDrawers();
                        Intent intent2 = new Intent(MainActivity.this, Ayarlar.class);
                        MainActivity.this.settingsLauncher.launch(intent2);
                    } else if (menuItem.getItemId() == R.id.nav_item_paylas) {
                        leftDrawer.closeDrawers();
                        new ShareCompat.IntentBuilder(MainActivity.this).setType("text/plain").setChooserTitle(getString(R.string.uygulama_paylas_baslik)).
                        setSubject(getString(R.string.uygulama_paylas_konu)).setText(getString(R.string.uygulama_paylas_mesaj) +
                        "\nhttp://play.google.com/store/apps/details?id=" + getPackageName()).startChooser();
                    } else if (menuItem.getItemId() == R.id.nav_item_reklamlari_kaldir) {
                        leftDrawer.closeDrawers();
                        Intent intent3 = new Intent(MainActivity.this, Odemeler.class);
                        MainActivity.this.paymentLauncher.launch(intent3);
                    }else if (menuItem.getItemId() == R.id.nav_item_whatsnext) {
                        leftDrawer.closeDrawers();
                        Intent intent4 = new Intent(MainActivity.this, WhatNewNext.class);
                        startActivity(intent4);
                    }
                    else if (menuItem.getItemId() == R.id.nav_item_notifications) {
                            leftDrawer.closeDrawers();
                        Intent intent5 = new Intent(MainActivity.this, NotificationsActivity.class);
                        notificationsLauncher.launch(intent5);
                    }
                    return false;
                }
            });
        }
        toolBar.setContentInsetStartWithNavigation(0);
        toolBar.setContentInsetsAbsolute(0,0);
        toolBar.setContentInsetsRelative(0,0);

        // Links the toolbar's home button to the left drawer; syncState shows the matching icon.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, leftDrawer, toolBar,  R.string.app_name, R.string.app_name);
        leftDrawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        backgroundImage = (ImageView) findViewById(R.id.arkaplan_resim);
         // Same colour rule as onSettingsResult: with both preferences true a solid colour, gray
         // by default, replaces the image.
         if (settingsPrefs.getBoolean(Ayarlar.getDisableAnimationKey(), true) && settingsPrefs.getBoolean(Ayarlar.getEnableBackColorKey(), false)) {
            int backColor = settingsPrefs.getInt(Ayarlar.getBackColorKey(), Color.GRAY);
            backgroundImage.setImageBitmap(null);
            backgroundImage.setBackgroundColor(backColor);
        }

        // Each task instance can run once. These three are created once here; only suggestTask is
        // recreated later by the debounce handler.
        suggestTask = new SuggestionSearchTask();
        refreshTask = new PromoMessageTask();
        updateTask = new DarkSkyKeysTask();

        locateButton = (ImageButton) findViewById(R.id.getir_btn);
        try {
             // The button icon is decoded sampled to about 78 by 78 pixels; a failure is printed.
             locateButton.setImageBitmap(BitmapDecoder.decodeSampledResource(getResources(), R.mipmap.getir_btn_icon, 78, 78));
        } catch (Exception e) {
            e.printStackTrace();
        }
        suggestProgress = (ProgressBar) findViewById(R.id.auto_complete_text_prog_bar);
        searchInput = (AutoCompleteTextView) findViewById(R.id.oto_tamamla_text);
        suggestionAdapter = new PlaceAutoCompleteAdapter(this);
        loadingProgress = (ProgressBar) findViewById(R.id.yukleniyor_progress);
        clearSearchImage = (ImageView) findViewById(R.id.oto_tamamla_sil_image);
        // Clears the text, focuses the box and shows the keyboard; with the box already empty it
        // does nothing.
        clearSearchImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(searchInput.getText())) {
                     searchInput.setText(null);
                     searchInput.requestFocus();
                     searchInput.setFocusableInTouchMode(true);
                    try {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                        suggestEnabled = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           MenuItem lastSelectedItem;
           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
           }
           public void onPageScrollStateChanged(int state) {
            }
            // The first selection unchecks item 0; later ones re-check the previous item before
            // checking the new one, which wins in the single-choice menu. Swiping is turned off
            // while the radar page is shown.
            public void onPageSelected(int position) {
                if (lastSelectedItem != null) {
                    lastSelectedItem.setChecked(true);
                } else {
                   bottomNav.getMenu().getItem(0).setChecked(false);
                }
                bottomNav.getMenu().getItem(position).setChecked(true);
                lastSelectedItem = bottomNav.getMenu().getItem(position);
                viewPager.setPagingEnabled(position != radarTab);
            }
        });

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View view, int index, long id) {
                 // Any suggestion search in flight is cancelled before the picked item is looked
                 // up by its id, with its name kept.
                 suggestTask.cancel(true);
                PlaceResult placeResult = (PlaceResult) av.getItemAtPosition(index);
                if (placeResult != null) {
                    new LookupLocationTask().execute( placeResult.getHereId(),  placeResult.getName());
                }
            }
        });
        searchInput.setSelectAllOnFocus(true);
        // Dims the button to half alpha while pressed (ACTION_DOWN) and restores it on
        // any other action. Returning false lets the normal click still run.
        locateButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v != locateButton) {
                    return true;
                }
                float f = 0.5f;
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    f = 1.0f;
                }
                v.setAlpha(f);
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Text of 2 characters or fewer clears the suggestions, and an empty box hides the
                // clear icon.
                if (s.length() <= 2) {
                    refreshSuggestionAdapter();
                }
                if (s.length() == 0 && TextUtils.isEmpty(searchInput.getText())) {
                    clearSearchImage.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lengths 3 to 25 restart a 200 ms debounce: typing abc, abcd and abcde within 200
                // ms of each other removes the earlier messages and leaves one query, for abcde.
                if (searchInput.length() >= 3 && searchInput.length() <= 25) {
                    handler.removeMessages(50);
                    handler.sendEmptyMessageDelayed(50, 200L);
                }
            }
        });
        // Threshold 3 matches the 3-character minimum of the debounce.
        searchInput.setThreshold(3);
        searchInput.setAdapter(suggestionAdapter);
        // Closes any dropdown opened while the adapter was attached.
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                searchInput.dismissDropDown();
            }
        });
        handler = new Handler(new Handler.Callback() {
            @Override // android.os.Handler.Callback
            public boolean handleMessage(Message msg) {
                // Skipped while suggestionPending is set or the box is empty; a new task is made
                // once the old one finished, and the term is dropped while one is still running.
                // The flag is cleared in every case.
                if (msg.what == 50) {
                    if (!suggestionPending && !TextUtils.isEmpty(searchInput.getText())) {
                        String term = searchInput.getText().toString().trim();
                        if (suggestTask.getStatus() == AsyncTask.Status.FINISHED) {
                            suggestTask = new SuggestionSearchTask();
                        }
                        if (suggestTask.getStatus() != AsyncTask.Status.RUNNING) {
                             suggestTask.execute(term);
                        }
                    }
                    suggestionPending = false;
                }
                return false;
            }
        });
        // Saves the place currently shown, taken from the cached location; its coordinates, stored
        // as text, must parse as doubles. On success the drawer scrolls to the top.
        savedLocationsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SavedLocation save;
                SavedLocation2 cachedLocation = WeatherApp.getCachedLocation();
                if (cachedLocation != null) {
                    save = new SavedLocation();
                    save.setName(cachedLocation.getName());
                    try {
                        double latitude = Double.parseDouble(cachedLocation.getLatitude());
                        double longitude = Double.parseDouble(cachedLocation.getLongitude());
                        save.setLatitude(latitude);
                        save.setLongitude(longitude);
                        if (saveLocationIfNew(save)) {
                            rightScrollView.smoothScrollTo(0, 0);
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        loadSavedLocations();
        // The preference follows the switch. Turning it on with permission already granted locates
        // right away and closes the drawer; turning it off only saves.
        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = settingsPrefs.edit();
                edit.putBoolean(getString(R.string.ayarlar_konum_takip), isChecked);
                edit.apply();
                 if (isChecked && checkLocationPermission(true)) {
                    requestLocation();
                    closeDrawer();
                }
            }
        });
        findLocationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v) {
                 closeDrawer();
                if (checkLocationPermission(true)) {
                     requestLocation();
                }
            }
        });
        // Both drawer lists load at startup.
        new SavedListTask().execute(new Void[0]);
        new LatestListTask().execute(new Void[0]);
        SharedPreferences notificationPrefs = getSharedPreferences(NotificationsActivity.alertPrefsName(), 0);
        // Severe-alert and next-hour options default to on for ad-free users. From API level 33
        // (TIRAMISU), any enabled notification option without POST_NOTIFICATIONS asks for it under
        // request code 3; lower levels count as permitted.
        boolean severeNotifications = notificationPrefs.getBoolean(NotificationsActivity.severeAlertKey(), hasRemovedAds);
        boolean nextHourNotifications = notificationPrefs.getBoolean(NotificationsActivity.nhrNotifyKey(), hasRemovedAds);
        boolean weatherBarNotifications = getSharedPreferences("Ayarlar", 0).getBoolean(Ayarlar.getNotifBarKey(), false);
         boolean permitted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permitted = checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        }
        if ((severeNotifications || nextHourNotifications || weatherBarNotifications) && !permitted) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 3);
        }
    }
    /**
     * The right drawer, at the end edge, closes first, then the left one, at the start
     * edge. Only on the current-weather page does back lead to exit. From any other page it
     * returns there and stops the radar animation.
     */
    @Override
    public void onBackPressed() {
        if (rightDrawer != null && rightDrawer.isDrawerOpen(Gravity.END))  {
            rightDrawer.closeDrawer(Gravity.END);
        } else if (leftDrawer != null && leftDrawer.isDrawerOpen(Gravity.START)) {
            leftDrawer.closeDrawer(Gravity.START);
        } else if (viewPager == null || viewPager.getCurrentItem() == currentTab) {
            // Ad-supported users see the rating or payment prompt on exit; ad-free users exit at
            // once.
            if (!hasRemovedAds()) {
                showRateOrPaymentDialog();
            } else {
                exitApp();
            }
        } else {
            viewPager.setCurrentItem(currentTab);
            radarFragment.stopAnimation();
        }
    }
    public void getir_btn_click(View v) {
         // Toggles the right drawer open or closed.
         if (rightDrawer.isDrawerOpen(Gravity.END)) {
            rightDrawer.closeDrawer(Gravity.END);
        } else {
             rightDrawer.openDrawer(Gravity.END);
        }
    }
    public void setPagingEnabled(boolean enabled) {
        viewPager.setPagingEnabled(enabled);
    }

    /**
     * Turns currentLocation into a named place. The constructor builds the non-cancelable wait
     * dialog with a cancel button; the background step reverse-geocodes with a fallback;
     * onPostExecute loads the weather, stores the position and clears the shared state.
     */
    private class LocationWeatherTask extends AsyncTask<Void, String, GeoPlace> {
        public ProgressDialog progressDialog;

        LocationWeatherTask() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.mtn_actvty_main_konum_iptal_et), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling stops the timer and updates, and cancels the task only if it is
                    // already running.
                    cancelLocationTimer();
                    try {
                        stopLocationUpdates();
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (locationTask != null && locationTask.getStatus() == AsyncTask.Status.RUNNING) {
                        locationTask.cancel(true);
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.mtn_actvty_main_konum_iptal_edildi), Toast.LENGTH_SHORT).show();
                }
            });
        }

        protected void onPreExecute() {
        }

        protected GeoPlace doInBackground(Void... voids) {
            if (currentLocation != null) {
                double latitude = currentLocation.getLatitude();
                double longitude = currentLocation.getLongitude();
                // The progress text reaches the dialog through onProgressUpdate on the main
                // thread.
                locationTask.publishProgress(getString(R.string.mtn_actvty_main_konum_alidi_sorgulaniyor));
                foundPlace = GeoPlace.reverseGeocode(String.valueOf(latitude), String.valueOf(longitude), getApplicationContext());
                // The fallback source is tried when the first returns nothing or an incomplete
                // place; a found place then always takes the device position's own coordinates.
                if (foundPlace == null || (foundPlace != null && !foundPlace.isComplete())) {
                    String locRes = GeoPlace.fetchFallback(String.valueOf(latitude), String.valueOf(longitude));
                    if (!(locRes == null || locRes.isEmpty())) {
                        foundPlace = GeoPlace.parse(locRes);
                    }
                }
                if (foundPlace != null) {
                    foundPlace.setLatitude(latitude);
                    foundPlace.setLongitude(longitude);
                }
            }
            return foundPlace;
        }

        protected void onPostExecute(GeoPlace place) {
            // Nothing runs once the activity is destroyed, including the reset of currentLocation
            // and foundPlace.
            if ( !isDestroyed()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String coordinates;
                 if (currentLocation != null) {
                    double latitude = currentLocation.getLatitude();
                    double longitude = currentLocation.getLongitude();
                    float accuracy = currentLocation.getAccuracy();
                    // With a place, its display name is both the label and the query, and the
                    // position with accuracy and current time goes into the last-location table
                    // even without network. Without one, the coordinate text serves as the name,
                    // such as 41.5,29.25, and nothing is stored.
                    if (place != null) {
                        LocationRecord loc = new LocationRecord();
                        loc.setLatitude(latitude);
                        loc.setLongitude(longitude);
                        loc.setAccuracy(accuracy);
                        loc.setName(GeoPlace.getDisplayName(place, getApplicationContext()));
                        loc.setTimestamp(Calendar.getInstance().getTime());
                        coordinates = GeoPlace.getDisplayName(place, getApplicationContext());
                        if (isNetworkAvailable()) {
                            loadWeather(coordinates, place.getLatitude() + "," + place.getLongitude(), true, coordinates);
                            hideKeyboard();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.mtn_actvty_main_int_yok_kontrol_ediniz), Toast.LENGTH_LONG).show();
                        }
                        database.insertLastLocation(loc);
                    } else {
                        coordinates = latitude + "," + longitude;
                         if (isNetworkAvailable()) {
                             loadWeather(coordinates, coordinates, true, coordinates);
                            hideKeyboard();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.mtn_actvty_main_int_yok_kontrol_ediniz), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.mtn_actvty_main_konum_bulunumadi_tekrar), Toast.LENGTH_SHORT).show();
                }
                // Cleared so the next request starts from nothing.
                foundPlace = null;
                currentLocation = null;
            }
        }

        public void onProgressUpdate(String... progress) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setMessage(progress[0]);
            }
        }
    }
    /**
     * Reads the saved rows and builds the adapter in the background. With no rows the adapter
     * stays null and the list is only emptied, keeping its last height.
     */
    @SuppressLint("StaticFieldLeak")
    public class SavedListTask extends AsyncTask<Void, Void, Void> {
        SavedLocationsAdapter adapter = null;
        List<SavedLocation> locations;

        private SavedListTask() {
            adapter = null;
        }

        @Override // android.os.AsyncTask
        protected Void doInBackground(Void... voids) {
            locations = MainActivity.database.getSavedLocations();
            if (locations != null && locations.size() > 0) {
                adapter = new SavedLocationsAdapter(MainActivity.this, locations, getApplicationContext());
            }
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Void aVoid) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (MainActivity.this.savedListView != null) {
                MainActivity.this.savedListView.setAdapter(null);
                if (MainActivity.this.savedListView != null && adapter != null) {
                    MainActivity.this.savedListView.setAdapter(adapter);
                    // Size the list to its full content height inside the scroll view
                    int totalHeight = 0;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View listItem = adapter.getView(i, null, savedListView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams layoutParams = MainActivity.this.savedListView.getLayoutParams();
                    // Example: three rows of 60 px and a 2 px divider give 180 + 2 * 2 = 184 px.
                    layoutParams.height = totalHeight + (savedListView.getDividerHeight() * (adapter.getCount() - 1));
                    MainActivity.this.savedListView.setLayoutParams(layoutParams);
                }
            }
        }
    }
    /**
     * Sets the catalog image for a background name over a gray colour, unless both the preference
     * behind getDisableAnimationKey and the colour preference are true. When the former is false,
     * an empty name clears the background and an animated entry loads in BackgroundImageTask if
     * more than 500 MB is free. An unknown name changes nothing.
     */
    public void setBackgroundImage(String backName) {
        boolean enableBack = settingsPrefs.getBoolean(Ayarlar.getDisableAnimationKey(), true);
        boolean enableColor = settingsPrefs.getBoolean(Ayarlar.getEnableBackColorKey(), false);
        if (!enableBack || !enableColor) {
            IconCatalog.IconEntry backCat = backgroundManager.findEntry(backName);
            if (backCat != null) {
                try {
                    backgroundImage.setImageResource(getResources().getIdentifier(backCat.getIcon(), "drawable", getPackageName()));
                    backgroundImage.setBackgroundColor(Color.GRAY);
                    if (!enableBack) {
                        if (backName == null || backName.isEmpty()) {
                            backgroundImage.setBackground(null);
                        } else if (backCat.isAnimated() && hasEnoughMemory(500)) {
                            new BackgroundImageTask().execute(backCat.getAnimation());
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    public void setPage(int page) {
             viewPager.setCurrentItem(page);
    }
    public void setLoadingVisibility(int visibility) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(visibility);
        }
    }
    /**
     * Resolves the animation's drawable id in the background, then checks memory again on the main
     * thread before setting it. The foreground bitmap is cleared so the background shows, and the
     * animation starts only when the drawable is exactly an AnimationDrawable.
     */
    private class BackgroundImageTask extends AsyncTask<String, Void, String> {
        int resourceId;

        @Override // android.os.AsyncTask
        protected String doInBackground(String... names) {
            resourceId = getResources().getIdentifier(names[0], "drawable", getPackageName());
            Runtime.getRuntime().gc();
            return names[0];
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String name) {
            super.onPostExecute(name);
            if (hasEnoughMemory(500)) {
                try {
                    backgroundImage.setBackgroundResource(resourceId);
                    backgroundImage.setImageBitmap(null);
                    if (backgroundImage.getBackground() != null && backgroundImage.getBackground().getClass() == AnimationDrawable.class) {
                        backgroundAnimation = (AnimationDrawable) backgroundImage.getBackground();
                        backgroundAnimation.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * An index of -1 clears every saved place; other negative values delete nothing. The drawer
     * scrolls to the top and the list reloads whatever happened.
     */
    private class DeleteSavedTask extends AsyncTask<Integer, Void, Void> {
        @Override // android.os.AsyncTask
        protected Void doInBackground(Integer... indexes) {
            if (indexes != null && indexes.length > 0) {
                int index = indexes[0];
                if (index == -1) {
                    MainActivity.database.clearSavedLocations();
                } else if (index > -1) {
                    MainActivity.database.deleteSavedLocation(index);
                }
            }
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            rightScrollView.smoothScrollTo(0, 0);
            new SavedListTask().execute();
        }
    }
    /**
     * Reads the old row before renaming so the cached place can be matched afterwards. When the
     * rename succeeds and the cached place equals the old row in name and coordinate text, the
     * cached name changes, and the search box follows if it showed the old name.
     */
    private class RenameLocationTask extends AsyncTask<Integer, Void, Boolean> {
        SavedLocation oldLocation = null;
        String name;

        RenameLocationTask(String str) {
            name = str;
        }

        @Override // android.os.AsyncTask
        protected Boolean doInBackground(Integer... indexes) {
            if (indexes != null && indexes.length > 0) {
                int id = indexes[0];
                oldLocation = MainActivity.database.getSavedLocation(String.valueOf(id));
                return MainActivity.database.renameSavedLocation(id, name);
            }
            return Boolean.FALSE;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean renamed) {
            super.onPostExecute(renamed);
            if (renamed) {
                new SavedListTask().execute();
                SavedLocation2 cachedLocation = WeatherApp.getCachedLocation();
                // Coordinates compare as text against String.valueOf of the stored doubles: a
                // cached 41.0 matches 41.0, but 41 would not.
                if (cachedLocation != null && oldLocation != null && cachedLocation.getName().equalsIgnoreCase(oldLocation.getName())
                        && cachedLocation.getLatitude().equalsIgnoreCase(String.valueOf(oldLocation.getLatitude()))
                        && cachedLocation.getLongitude().equalsIgnoreCase(String.valueOf(oldLocation.getLongitude()))) {
                    cachedLocation.setName(name);
                    if (!TextUtils.isEmpty(searchInput.getText())) {
                        String text = searchInput.getText().toString().trim();
                        if (oldLocation.getName().equalsIgnoreCase(text)) {
                            setSearchText(name);
                        }
                    }
                }
            }
        }
    }
    /**
     * Deletes by id and reloads the saved list on success.
     */
    private class RemoveLocationTask extends AsyncTask<Integer, Void, Boolean> {
        @Override // android.os.AsyncTask
        protected Boolean doInBackground(Integer... indexes) {
            if (indexes != null && indexes.length > 0) {
                int id = indexes[0];
                return MainActivity.database.deleteSavedLocation(id);
            }
            return Boolean.FALSE;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean removed) {
            super.onPostExecute(removed);
            if (removed) {
                new SavedListTask().execute();
            }
        }
    }
    /**
     * Resolves a suggestion id to a place; a second argument replaces the returned name. A null
     * result changes only the progress and clear icons.
     */
    private class LookupLocationTask extends AsyncTask<String, SavedLocation2, SavedLocation2> {
        @Override // android.os.AsyncTask
        protected SavedLocation2 doInBackground(String... params) {
            if (params != null && params.length > 0) {
                String query = params[0];
                if (query != null) {
                    SavedLocation2 location = new HereApiClient(getApplicationContext()).lookupLocation(query);
                    if (location != null && params.length > 1) {
                        location.setName(params[1]);
                    }
                    return location;
                }
            }
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(SavedLocation2 location) {
            suggestProgress.setVisibility(View.GONE);
            clearSearchImage.setVisibility(View.VISIBLE);
            if (location != null) {
                String name = location.getName();
                String coordinates = location.getLatitude() + "," + location.getLongitude();
                if (coordinates != null && !coordinates.isEmpty()) {
                    hideKeyboard();
                    loadWeather(name, coordinates, false, null);
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            clearSearchImage.setVisibility(View.GONE);
            suggestProgress.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same flow as SavedListTask for the recent list, capped at 10 entries with ads removed and 3
     * otherwise.
     */
    @SuppressLint("StaticFieldLeak")
    public class LatestListTask extends AsyncTask<Void, Void, Void> {
        LocationListAdapter adapter = null;
        List<AlertData> locations;

        private LatestListTask() {
            adapter = null;
        }

        @Override // android.os.AsyncTask
        protected Void doInBackground(Void... voids) {
            locations = MainActivity.database.getLatestLocations(hasRemovedAds() ? 10 : 3);
            if (locations != null && locations.size() > 0) {
                adapter = new LocationListAdapter(MainActivity.this, locations, getApplicationContext());
            }
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Void aVoid) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (MainActivity.this.latestListView != null) {
                MainActivity.this.latestListView.setAdapter(null);
                if (MainActivity.this.latestListView != null && adapter != null) {
                    MainActivity.this.latestListView.setAdapter(adapter);
                    int totalHeight = 0;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View listItem = adapter.getView(i, null, MainActivity.this.latestListView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams layoutParams = MainActivity.this.latestListView.getLayoutParams();
                    layoutParams.height = totalHeight + (latestListView.getDividerHeight() * (adapter.getCount() - 1));
                    MainActivity.this.latestListView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * The wait dialog is dismissed so it is not left attached to a destroyed window; the process
     * observer is removed because it holds this activity and would otherwise keep receiving
     * app-level events.
     */
    @Override
    public void onDestroy() {
        if (locationTask != null && locationTask.progressDialog != null && locationTask.progressDialog.isShowing()) {
            locationTask.progressDialog.dismiss();
        }
        if (backgroundImage.getBackground() != null) {
             if (backgroundImage.getBackground().getClass() == AnimationDrawable.class) {
                 ((AnimationDrawable) backgroundImage.getBackground()).stop();
            }
        }
        backgroundImage.setBackground(null);
         if (backgroundAnimation != null) {
             if (backgroundAnimation.isRunning()) {
                 backgroundAnimation.stop();
            }
             backgroundAnimation = null;
        }
        stopLocationUpdates();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onLowMemory() {
        super.onLowMemory();
        // Under memory pressure the animated background is stopped and dropped; setBackgroundImage
        // can start it again.
        if (backgroundImage.getBackground() != null && backgroundImage.getBackground().getClass() == AnimationDrawable.class) {
            ((AnimationDrawable) backgroundImage.getBackground()).stop();
        }
        backgroundImage.setBackground(null);
        if (backgroundAnimation != null) {
            backgroundAnimation.stop();
            backgroundAnimation = null;
        }
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        // Each pause increments the stored exit count and stops the radar animation.
        super.onPause();
        saveExitCount();
        if (radarFragment != null) {
             radarFragment.stopAnimation();
        }
    }

    /**
     * Request code 2 is the location request: a granted first permission, fine location, runs
     * requestLocation. Request code 3, notifications, triggers nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        super.onRequestPermissionsResult(requestCode, permissions, result);
        if (requestCode == 2) {
            boolean isgranted = true;
            if (result.length < 1 || result[0] != PackageManager.PERMISSION_GRANTED) {
                isgranted = false;
            }
            if (isgranted) {
                requestLocation();
            }
        } else if (requestCode != 3) {
        } else {
            if (result.length >= 1) {
                int i = result[0];
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts updates that a pause left flagged as active.
        if (locationUpdatesActive) {
            startLocationUpdates();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
         // Stopping updates here clears their flag, so onResume will not restart them after the
         // activity was stopped.
         if (backgroundAnimation != null && backgroundAnimation.isRunning()) {
             backgroundAnimation.stop();
        }
        stopLocationUpdates();
        Runtime.getRuntime().gc();
        super.onStop();
    }
    /**
     * Image alpha runs from 0, transparent, to 255, opaque.
     */
    public void setBackgroundAlpha(int i) {
        if (backgroundImage != null) {
             backgroundImage.setImageAlpha(i);
        }
    }
    /**
     * A network that is still connecting counts as available; an exception shows its message in a
     * toast and returns false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }
    /**
     * Changes the icon of the first bottom item, the current-weather page; errors are ignored.
     */
    public void setNavIcon(int iconId) {
        if (bottomNav != null) {
            try {
                 bottomNav.getMenu().getItem(0).setIcon(iconId);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Refreshes widgets and notification work, then cancels the current fragment's load before
     * finishing.
     */
    public void exitApp(){
        refreshWidgetsAndNotifications();
        if (currentFragment != null){
            currentFragment.cancelLoad();
        }
        finish();
    }
    public void refreshWidgetsAndNotifications() {
        // Runs on exit and on each process stop. Both notification options default to on for
        // ad-free users, and from API level 33 they also need POST_NOTIFICATIONS.
        boolean forAll = hasRemovedAds();
        SharedPreferences notificationPrefs = getSharedPreferences(NotificationsActivity.alertPrefsName(), 0);
        boolean hasAlertNotifications = notificationPrefs.getBoolean(NotificationsActivity.severeAlertKey(), forAll);
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermission = checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED ;
        }
        if (hasAlertNotifications && hasPermission) {
            // Unique work with REPLACE keeps one pending alert job: a second call restarts the 25
            // s delay instead of adding a job. It waits for a connected network.
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            OneTimeWorkRequest alertRequest = new OneTimeWorkRequest.Builder(WorkManager_AlertNotify.class).setConstraints(constraints).setInitialDelay(25, TimeUnit.SECONDS).build();
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork("uyari_notify", ExistingWorkPolicy.REPLACE, alertRequest);
        }
        SharedPreferences nextHourPref = getSharedPreferences(NotificationsActivity.alertPrefsName(), 0);
        if (nextHourPref.getBoolean(NotificationsActivity.nhrNotifyKey(), forAll) && hasPermission) {
            // The next-hour job starts after 10 s with uyari_ver false, and the same 10 is stored
            // under delay_time_second.
            Data input = new Data.Builder().putBoolean("uyari_ver", false).build();
            OneTimeWorkRequest nextHourRequest = new OneTimeWorkRequest.Builder(WorkManager_NextHourRain.class).setInitialDelay(10, TimeUnit.SECONDS).setInputData(input).build();
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork("next_hour_notify", ExistingWorkPolicy.REPLACE, nextHourRequest);
            getSharedPreferences("next_hour_rain", 0).edit().putInt("delay_time_second", 10).apply();
        }
        // Each widget type refreshes unless its flag is false; an absent flag counts as enabled.
        SharedPreferences widgetPrefs = getSharedPreferences("WidgetSettings", 0);
        boolean widget4x3Enabled = widgetPrefs.getBoolean("w4x3_aktifmi", true);
        boolean widget4x2Enabled = widgetPrefs.getBoolean("w4x2_aktifmi", true);
        boolean widget4x1Enabled= widgetPrefs.getBoolean("w4x1_aktifmi", true);
        boolean nextHourWidgetEnabled = widgetPrefs.getBoolean("nexthour_w4x1_aktifmi", true);
        boolean widget1x1Enabled = widgetPrefs.getBoolean("w1x1_aktifmi", true);
        if(widget4x3Enabled) {
                new Widget4x3().updateAllWidgets(getApplicationContext());
        }
        if(widget4x2Enabled)
        {
            new WidgetHavaTahmini().updateAllWidgets(getApplicationContext());
        }
        if(widget4x1Enabled)
        {
            new HavaWidget().updateWidgets(getApplicationContext());
        }
        if(widget1x1Enabled)
        {
            new Widget1x1().updateAllWidgets(getApplicationContext());
        }
        if(nextHourWidgetEnabled)
        {
            new NextHourRainWidget4x1().updateWidgets(getApplicationContext());
        }
        SharedPreferences systemNotificationPrefs = getSharedPreferences("Ayarlar", 0);
        // The notification bar is refreshed when its option is on and the permission holds.
        if (systemNotificationPrefs.getBoolean(Ayarlar.getNotifBarKey(), false) && hasPermission) {
            WeatherNotifier.showNotificationBar(getApplicationContext(), false);
        }

    }
    /**
     * Backs the pager with a plain list: getItem returns the fragment added at that index, so
     * addFragment order sets the pages, and the titles list is filled in step.
     */
    class WeatherPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public WeatherPagerAdapter(FragmentManager fragmentManager, int i) {
            super(fragmentManager, i);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String str) {
            fragments.add(fragment);
            titles.add(str);
        }
    }

}
