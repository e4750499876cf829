/*
 * Gives the app a phone's behaviour where Robolectric lacks it: two static helpers for drawing
 * frames and marking the network validated, and a LocationServices shadow whose clients are
 * dynamic proxies over Robolectric's LocationManager. getLastLocation answers with lastFix, the
 * newest last-known fix over the enabled providers. requestLocationUpdates registers a GPS
 * listener on the main looper and keys it by callback in a map owned by that client, so
 * removeLocationUpdates on the same client can unregister it. Any other client method throws at
 * once.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * What a phone gives the app beyond Robolectric, for the main-screen tests and the start command.
 *
 * drawFrames: a phone draws the screen; Robolectric does not. online: a phone's network is
 * validated; Robolectric's is not.
 *
 * As a shadow of LocationServices, Google Play services on top of the device's own location
 * (Robolectric's LocationManager, fed by ShadowLocationManager.simulateLocation): the settings
 * check passes, the last location is the newest fix the device holds, and location updates are
 * the fixes the GPS reports after the request. Without it the real library finds no Play
 * services here and its calls fail. Used through
 * {@code @Config(shadows = PhoneHost.class, instrumentedPackages = PhoneHost.PLAY_SERVICES)}.
 */
@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class PhoneHost {
    public static final String PLAY_SERVICES = "com.google.android.gms.location.LocationServices";

    /**
     * Draws the window's frames for a second of looper time, as a phone's screen does; Robolectric
     * draws none by itself, so view animations such as a drawer sliding open never end without it.
     */
    public static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Math.max keeps both sizes at least 1, because Bitmap.createBitmap rejects a zero width
        // or height, which a decor view that is not laid out yet has.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms each come to 960 ms, about one second at 60 frames per second.
        for (int i = 0; i < 60; i++) {
            // Each draw runs the views' animation steps for the current looper time; the bitmap
            // only gives the canvas somewhere to draw.
            decor.draw(new Canvas(frame));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Puts the phone online as a phone on Wi-Fi is: its active network is validated (Robolectric's
     * is connected only), which WorkManager's network constraint asks for from API 26 on.
     */
    public static void online(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the network active right now; a network made active
        // later does not get them.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Each client gets its own map, so removeLocationUpdates only finds callbacks registered
        // through the same client.
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(PhoneHost.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLastLocation":
                            return Tasks.forResult(lastFix(manager));
                        case "requestLocationUpdates":
                            // The callback is taken from the second argument, and every GPS fix is
                            // wrapped in a LocationResult holding that single location.
                            LocationCallback callback = (LocationCallback) args[1];
                            LocationListener listener = fix -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
                            listeners.put(callback, listener);
                            // A minimum time of 0 and distance of 0 deliver every simulated fix;
                            // the main looper runs them when a test settles.
                            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
                            return Tasks.forResult(null);
                        case "removeLocationUpdates":
                            // An unknown callback removes nothing, but the returned task still
                            // succeeds.
                            LocationListener removed = listeners.remove(args[0]);
                            if (removed != null) {
                                manager.removeUpdates(removed);
                            }
                            return Tasks.forResult(null);
                        default:
                            // Object methods such as equals, hashCode and toString are routed here
                            // by the proxy too, so they also throw.
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        // Every settings call returns a task that has already succeeded with null, so the app's
        // settings check always passes.
        return (SettingsClient) Proxy.newProxyInstance(PhoneHost.class.getClassLoader(),
                new Class<?>[] {SettingsClient.class}, (proxy, method, args) -> Tasks.forResult(null));
    }

    /**
     * Returns null when no enabled provider holds a fix, so getLastLocation's task then succeeds
     * with a null location.
     */
    private static Location lastFix(LocationManager manager) {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            // The comparison is strict, so when two fixes have the same time the provider listed
            // first wins.
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        return best;
    }
}
