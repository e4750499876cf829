/*
 * Exercises RadarFragment through a running MainActivity: the WebView URLs it loads, the scripts
 * it evaluates and the "Android" bridge the page calls. start saves Ankara and builds the
 * activity; tab switches pages and settles so fragment work posted to the looper has run. Page
 * calls go through fromPage on a separate thread to match how a page invokes the bridge. Tests
 * read Robolectric's WebView shadow for the last loaded URL and the last script. Purchases, ads
 * and lifecycle are driven through BillingHost, preferences and the activity controller.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.weather.SavedLocation;
import app.weather.WeatherDatabase;

/** The radar page (page 3 of MainActivity) and the current page's mini map, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RadarFragmentTest {
    /**
     * Set by start; kept so tests can pause, stop, restart or destroy the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RadarFragment radar;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** TestSupport.freshProcess does not yet reset RadarFragment's own statics. */
    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        // Reset by reflection to false so that a fragment left resumed, or a load parked by an
        // earlier test, does not carry over; renaming either field makes every test fail with
        // NoSuchFieldException.
        for (String name : new String[]{"resumed", "pendingRadarLoad"}) {
            Field field = RadarFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, false);
        }
    }

    /** The Geocoder the app makes for each lookup: it names the point after its coordinates. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Returning true makes the app treat a geocoder as present and go on to call
            // getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Point " + latitude + " " + longitude);
            return Collections.singletonList(address);
        }
    }

    /** MainActivity started with Ankara saved; it shows the current page (0). */
    private void start() throws Exception {
        SavedLocation place = new SavedLocation();
        place.setName("Ankara");
        place.setLatitude(39.93);
        place.setLongitude(32.85);
        WeatherDatabase.getInstance(RuntimeEnvironment.getApplication()).insertSavedLocation(place);
        // setup runs the activity through create, start, resume and visible before the test
        // settles background work.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestSupport.settle();
        radar = main.radarFragment;
    }

    private void tab(int item) throws Exception {
        main.bottomNav.setSelectedItemId(item);
        TestSupport.settle();
    }

    private String radarUrl() {
        return shadowOf(radar.radarWebView).getLastLoadedUrl();
    }

    private String lastScript() {
        return shadowOf(radar.radarWebView).getLastEvaluatedJavascript();
    }

    /** What the page reaches as "Android". */
    private RadarFragment bridge() {
        // The page's bridge object is the fragment itself, so the registered interface is cast
        // back to RadarFragment.
        return (RadarFragment) shadowOf(radar.radarWebView).getJavascriptInterface("Android");
    }

    /** The page calls the interface on a thread of its own. */
    private static void fromPage(Runnable call) throws Exception {
        // join waits for the bridge call to return; settle then runs whatever it posted to the
        // main looper.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        TestSupport.settle();
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE);
    }

    @Test
    public void radarPageOpensFromBottomNavigationForTheCachedPlace() throws Exception {
        start();
        // The mini map on page 0 carries Ankara's coordinates and default map settings; the key
        // may be any non-empty value.
        String miniMap = shadowOf((WebView) main.findViewById(R.id.cf_radar_web_view)).getLastLoadedUrl();
        assertTrue(miniMap, miniMap.matches("file:///android_asset/mini_map\\.html\\?lat=39\\.93&longi=32\\.85"
                + "&basemap=1&color=8&opacity=1\\.0&satellite=0&key=.+"));
        // The radar page loads nothing until it is shown.
        assertNull(radarUrl());

        tab(R.id.nav_radar);
        // nav_radar selects page 3 of the pager.
        assertEquals(3, main.viewPager.getCurrentItem());
        assertTrue(radarUrl(), radarUrl().matches("file:///android_asset/main_radar_map\\.html\\?lat=39\\.93&longi=32\\.85"
                + "&is12hour=[01]&basemap=1&zoom=6&color=8&legend=1&premium=0&opacity=1\\.0&satellite=0&key=.+"));
        long now = System.currentTimeMillis() / 1000L;
        // The stored server time, in seconds, must be within 60 s of the local clock.
        assertTrue(Math.abs(settings().getLong("server_unix_time", 0) - now) < 60);
        // Without the launch count that the ad tests set to 5, no banner is added.
        assertEquals(0, radar.bannerContainer.getChildCount());
    }

    @Test
    public void frameButtonsDriveThePage() throws Exception {
        start();
        tab(R.id.nav_radar);
        radar.backButton.performClick();
        // Each frame button evaluates one script in the page, and leaving the radar page sends
        // stop() so the animation halts.
        assertEquals("stop(); showFrame(animationPosition - 1);", lastScript());
        radar.nextButton.performClick();
        assertEquals("stop(); showFrame(animationPosition + 1);", lastScript());
        radar.playButton.performClick();
        assertEquals("playStop();", lastScript());
        tab(R.id.nav_anlik);
        assertEquals("stop();", lastScript());
    }

    @Test
    public void tappedPointLoadsItsWeatherOnTheCurrentPage() throws Exception {
        start();
        tab(R.id.nav_radar);
        // The coordinates arrive as strings; the app switches to page 0 and shows the server's
        // forecast for the named point.
        fromPage(() -> bridge().havaGoster("41.01", "28.97", "Istanbul"));
        assertEquals(0, main.viewPager.getCurrentItem());
        String text = TestSupport.screenText(main.getWindow().getDecorView());
        assertTrue(text, text.contains("Istanbul") && text.contains("Rain starting in 9 min."));

        tab(R.id.nav_radar);
        // Reopening the radar page reloads it centred on the tapped point instead of Ankara.
        assertTrue(radarUrl(), radarUrl().contains("?lat=41.01&longi=28.97&"));
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void tappedPointNameGoesBackToThePage() throws Exception {
        start();
        tab(R.id.nav_radar);
        fromPage(() -> bridge().showToast("41.01", "28.97"));
        // The geocoded name is sent back through setData with all three arguments quoted.
        assertEquals("setData(\"41.01\",\"28.97\",\"Point 41.01 28.97\");", lastScript());
    }

    @Test
    public void settingsAndZoomReachThePageParameters() throws Exception {
        start();
        tab(R.id.nav_radar);
        // Called straight from the test thread; the zoom it stores is only seen in the URL built
        // after the settings round trip.
        bridge().save_radar_zoom_state("9");

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_item_ayarlar, 0);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // The settings screen is built from the intent MainActivity launched; toggling both
        // switches and pressing back sets its result, which is handed to MainActivity's launcher.
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class, started).setup().get();
        ayarlar.radarLegendSwitch.performClick();
        ayarlar.radarSatelliteSwitch.performClick();
        ayarlar.onBackPressed();
        shadowOf(main).receiveResult(started, shadowOf(ayarlar).getResultCode(), shadowOf(ayarlar).getResultIntent());
        TestSupport.settle();

        // The reloaded URL shows zoom 9, legend switched from 1 to 0 and satellite switched from 0
        // to 1.
        assertTrue(radarUrl(), radarUrl().matches(".*&zoom=9&.*&legend=0&.*&satellite=1&.*"));
    }

    @Test
    public void withoutPurchaseAnExpiredRewardLeavesAdsAndTheFreeMap() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The counter is stored under the cikis_oy_ver_cikis_sayi key in MainActivity's
        // preferences; at 5 the radar page adds an AdView banner, as this test checks.
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.cikis_oy_ver_cikis_sayi), 5).commit();
        // The reward time is in seconds and set 7200 s, two hours, in the past; the test expects
        // it to have lapsed, so premium stays 0.
        settings().edit().putLong("radar_rewarded_time", System.currentTimeMillis() / 1000L - 7200).commit();
        start();
        tab(R.id.nav_radar);

        assertTrue(radarUrl(), radarUrl().contains("&premium=0&"));
        assertTrue(radar.bannerContainer.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, radar.rewardButton.getVisibility());
        radar.rewardButton.performClick();
        // No rewarded ad can load here, so tapping the button only shows the not-loaded toast.
        assertEquals(main.getString(R.string.mtn_odullu_reklam_yuklenmedi_msj), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = BillingHost.class, instrumentedPackages = BillingHost.PLAY_BILLING)
    public void aPurchaseGivesThePremiumMapWithoutAdsFromTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.cikis_oy_ver_cikis_sayi), 5).commit();
        // Recorded as bought one day (86400000 ms) ago.
        BillingHost.buy("reklamlari_kaldir", System.currentTimeMillis() - 86400000L);
        // The purchase reaches the app while it runs; the user leaves and starts it again.
        start();
        // Destroying the activity and resetting the process shows that the premium map and the
        // removed ads only take effect from the next start.
        controller.pause().stop().destroy();
        TestSupport.settle();
        TestSupport.freshProcess();
        start();
        tab(R.id.nav_radar);

        assertTrue(radarUrl(), radarUrl().contains("&premium=1&"));
        assertEquals(0, radar.bannerContainer.getChildCount());
        assertEquals(View.GONE, radar.rewardButton.getVisibility());
    }

    @Test
    public void loadParkedWhileTheAppIsAwayRunsOnReturn() throws Exception {
        start();
        tab(R.id.nav_radar);
        // While stopped, a new load does not reach the radar WebView; its URL still holds Ankara's
        // coordinates.
        controller.pause().stop();
        main.loadWeather("Istanbul", "41.01,28.97", false, null);
        TestSupport.settle();
        assertTrue(radarUrl(), radarUrl().contains("?lat=39.93&longi=32.85&"));

        // On return to the foreground the parked load runs and the radar reloads for Istanbul.
        controller.start().resume();
        TestSupport.settle();
        assertTrue(radarUrl(), radarUrl().contains("?lat=41.01&longi=28.97&"));
    }
}
