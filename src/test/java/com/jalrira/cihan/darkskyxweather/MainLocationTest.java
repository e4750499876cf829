/*
 * Robolectric tests of the main screen's device-location flows on a phone host with Play services.
 * Each test grants location permissions through the shadow application and feeds GPS fixes through
 * the shadow LocationManager. It then starts MainActivity or fires the drawer's my-location item,
 * and advances the main looper or settles pending work. Finally it checks the shown place, the
 * stored last location, the recent-places list, toasts and the tracking preference. A mock server
 * is started once for the class, and every test begins in a fresh process so records and
 * preferences from one test never reach the next.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.weather.LocationRecord;

/**
 * The device-location jobs of the main screen on a phone with Google Play services (PhoneHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneHost.class, instrumentedPackages = PhoneHost.PLAY_SERVICES)
public class MainLocationTest {
    @BeforeClass
    public static void server() throws Exception {
        // Started once and shared by every test in the class.
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        // Clears stored places, preferences and the activity's state so each test's setup alone
        // decides what the app sees.
        TestSupport.freshProcess();
    }

    static void grant() {
        // Fine and coarse are both granted, so a permission check for either passes without a
        // system dialog; a check made before this call sees them denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    /** The device's GPS reports a fix. */
    static void fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // A 12 m accuracy and the current time make the fix look fresh and precise to code that
        // filters on either.
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow manager hands the fix to GPS listeners already registered and keeps it as the
        // provider's last known fix, so a fix given before start can still be read later.
        shadowOf(manager).simulateLocation(fix);
    }

    static void myLocation(MainActivity a) throws Exception {
        ((NavigationView) a.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_item_konumum, 0);
        TestSupport.settle();
    }

    @Test
    public void newUserSaysYesAndGetsTheWeatherOfTheDeviceLastFix() throws Exception {
        grant();
        // Given before the activity exists, so no listener is registered yet and the app can only
        // reach this fix as the last known one.
        fix(41.0082, 28.9784);
        MainActivity a = MainActivityTest.start().get();
        AlertDialog ask = MainActivityTest.dialog(a.getString(R.string.mtn_main_acilis_konum_yukle_sor_mesaj_baslik));
        MainActivityTest.click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        // No new fix comes; on the fourth tick of the wait the last fix is taken.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Lets the weather request for the taken fix complete before the screen is read.
        TestSupport.settle();

        assertTrue(MainActivityTest.screen(a), MainActivityTest.screen(a).startsWith("İstanbul | "));
        // The located place is stored as the last location, named by the reverse lookup the server
        // answers.
        LocationRecord stored = MainActivityTest.db().getLastLocation();
        assertEquals("İstanbul", stored.getName());
        assertEquals(41.0082, stored.getLatitude(), 1e-6);
        // A new user had no places, so the recent list holds only the located one.
        assertEquals(1, ((ListView) a.findViewById(R.id.right_draw_lasest_list)).getAdapter().getCount());
    }

    @Test
    public void myLocationAsksPermissionThenUsesTheFreshGpsFix() throws Exception {
        // With a saved place the start loads Ankara instead of asking, and no permission is
        // granted yet, so my-location must request it.
        MainActivityTest.save("Ankara", 39.93, 32.85);
        MainActivity a = MainActivityTest.start().get();
        myLocation(a);
        // The activity asks with request code 2; the same code is passed back below so the result
        // reaches the matching branch.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        grant();
        // Robolectric shows no system dialog, so the result is delivered by hand; grant() comes
        // first so the permission check made on this result sees the grant.
        a.onRequestPermissionsResult(2, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, new int[] {PackageManager.PERMISSION_GRANTED});
        TestSupport.settle();
        // Arrives after the request has started, so it reaches the registered listener as a fresh
        // fix.
        fix(51.5074, -0.1278);
        TestSupport.settle();
        assertTrue(MainActivityTest.screen(a), MainActivityTest.screen(a).startsWith("London | "));
    }

    @Test
    public void withoutAFixTheTimerFallsBackToAStoredRecordOrSaysSo() throws Exception {
        grant();
        MainActivityTest.save("Ankara", 39.93, 32.85);
        MainActivity a = MainActivityTest.start().get();
        myLocation(a);
        // No fix is ever simulated in this test, so advancing 46 seconds of looper time runs the
        // wait out.
        ShadowLooper.idleMainLooper(46, TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.mtn_actvty_main_konum_alinamadi), ShadowToast.getTextOfLatestToast());

        LocationRecord record = new LocationRecord();
        record.setName("Kadıköy");
        record.setLatitude(40.9903);
        record.setLongitude(29.0290);
        // Twenty minutes old: recent enough to be taken when the wait ends without a fix.
        record.setTimestamp(new Date(System.currentTimeMillis() - 20 * 60000L));
        // Stored straight as a last location, with no weather request made for it.
        MainActivityTest.db().insertLastLocation(record);
        myLocation(a);
        ShadowLooper.idleMainLooper(46, TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.mtn_actvty_main_son_konum_alindi), ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertTrue(MainActivityTest.screen(a), MainActivityTest.screen(a).startsWith("Kadıköy, İstanbul | "));
    }

    @Test
    public void followLocationSwitchIsKeptAndLocatesNowAndAtTheNextStart() throws Exception {
        grant();
        MainActivityTest.save("Ankara", 39.93, 32.85);
        MainActivity a = MainActivityTest.start().get();
        DrawerLayout right = a.findViewById(R.id.drawer_layout_right);
        a.findViewById(R.id.getir_btn).performClick();
        // The getir button opens the right drawer, and drawing frames lets it finish opening so
        // the switch inside can be used; the drawer is checked closed again after locating.
        PhoneHost.drawFrames(a);
        ((SwitchCompat) a.findViewById(R.id.right_draw_location_switch)).setChecked(true);
        TestSupport.settle();
        fix(38.4237, 27.1428);
        TestSupport.settle();
        PhoneHost.drawFrames(a);
        assertFalse(right.isDrawerOpen(Gravity.END));
        assertTrue(MainActivityTest.screen(a), MainActivityTest.screen(a).startsWith("İzmir | "));
        // The preference lives in Ayarlar's preferences file under a key read from string
        // resources, defaulting to off.
        assertTrue(a.getSharedPreferences(Ayarlar.getPrefsName(), 0).getBoolean(a.getString(R.string.ayarlar_konum_takip), false));

        // With tracking on, the next start locates instead of loading the saved place; a fix
        // stored under three minutes ago is taken as it is, whatever the GPS says now.
        TestSupport.freshProcess();
        // A new fix is given before the restart, yet the restarted screen still shows İzmir.
        fix(36.8969, 30.7133);
        MainActivity b = MainActivityTest.start().get();
        assertTrue(MainActivityTest.screen(b), MainActivityTest.screen(b).startsWith("İzmir | "));
    }
}
