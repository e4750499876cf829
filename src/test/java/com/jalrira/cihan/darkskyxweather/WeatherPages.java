/*
 * Puts the app into a known state the way a user would, for the weather-page tests. It can start
 * MainActivity on a saved place, change units or source through the preferences plus the result
 * Ayarlar hands back, load another place, and fix the device time zone. Each step that drives the
 * activity ends with TestSupport.settle, so a test can read the page as soon as the call returns.
 * deviceZone changes process-wide defaults for both java.util and Joda-Time, so a test that sets
 * it must call it again with null afterwards.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import org.joda.time.DateTimeZone;

import java.util.TimeZone;

import app.weather.SavedLocation;
import app.weather.WeatherDatabase;

/**
 * What the weather-page tests share (issue 6's own helper, beside the lead's TestSupport): the app
 * started on a saved place, a change of units or source made as Ayarlar makes it (its preference,
 * then its result handed back to MainActivity), and another place loaded as a picked place is.
 */
public final class WeatherPages {
    /**
     * Each array holds latitude then longitude, the order that start and show read them in.
     */
    public static final double[] ANKARA = {39.9334, 32.8597};
    public static final double[] LONDON = {51.5074, -0.1278};
    public static final double[] IZMIR = {38.4237, 27.1428};
    public static final double[] ERZURUM = {39.9043, 41.2679};

    /**
     * Captured when the class loads, before any test changes the default, so deviceZone(null) can
     * restore it.
     */
    private static final TimeZone HOST_ZONE = TimeZone.getDefault();

    private WeatherPages() {
    }

    /**
     * Puts the device in Turkey's time zone (or back in the host's, for null). WeatherKit's days
     * are laid out in the device's zone, so the Turkish places' days then match the data file's
     * at every hour of the day.
     */
    public static void deviceZone(String id) {
        // TimeZone.getTimeZone returns GMT for an id it does not know, rather than failing.
        TimeZone zone = id != null ? TimeZone.getTimeZone(id) : HOST_ZONE;
        TimeZone.setDefault(zone);
        // Joda-Time keeps its own default zone, which TimeZone.setDefault does not change, so both
        // are set together.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
    }

    /** Saves the place, starts MainActivity (which loads it without asking) and waits. */
    public static MainActivity start(String name, double[] at) throws Exception {
        SavedLocation place = new SavedLocation();
        place.setName(name);
        place.setLatitude(at[0]);
        place.setLongitude(at[1]);
        // Inserted before the activity is built, because setup runs the activity through onCreate
        // to onResume at once.
        WeatherDatabase.getInstance(RuntimeEnvironment.getApplication()).insertSavedLocation(place);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        return activity;
    }

    /** Imperial (F, mph, miles, inches) or metric (C, km/h, km, mm) units, as Ayarlar's radios store them. */
    public static void units(MainActivity activity, boolean imperial) throws Exception {
        // All four codes go in one commit. Imperial is 2,1,1,1 and metric is 1,2,2,3, for
        // temperature, wind, distance and precipitation.
        activity.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putInt(Ayarlar.getTempUnitKey(), imperial ? 2 : 1)
                .putInt(Ayarlar.getWindUnitKey(), imperial ? 1 : 2)
                .putInt(Ayarlar.getDistanceUnitKey(), imperial ? 1 : 2)
                .putInt(Ayarlar.getPrecipUnitKey(), imperial ? 1 : 3)
                .commit();
        // Handed back only after the commit, so the new codes are already stored when MainActivity
        // handles the result.
        settingsResult(activity, new Intent().putExtra("birim_sonuc", imperial ? "TempUnitF" : "TempUnitC"));
    }

    /** The weather source chosen in Ayarlar: "darksky" or "weatherkit". */
    public static void source(MainActivity activity, String source) throws Exception {
        activity.getSharedPreferences(Ayarlar.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putString("weather_data_source", source).commit();
        settingsResult(activity, new Intent().putExtra("wd_source_sonuc", true));
    }

    /** Loads another place, as a picked saved or searched place does. */
    public static void show(MainActivity activity, String name, double[] at) throws Exception {
        // The query is built as "lat,lon", for example "51.5074,-0.1278" for LONDON, the form
        // WeatherDataClient accepts.
        activity.loadWeather(name, at[0] + "," + at[1], false, null);
        TestSupport.settle();
    }

    /** Opens Ayarlar from the drawer and hands its result back to MainActivity. */
    private static void settingsResult(MainActivity activity, Intent result) throws Exception {
        // Reads navigationView straight off the activity, so that field must stay reachable from
        // this package.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_item_ayarlar, 0);
        ShadowActivity shadow = shadowOf(activity);
        // Takes the latest start recorded by the shadow. receiveResult then delivers RESULT_OK
        // with the given data to MainActivity for that request, and Ayarlar itself is never built.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(started, Activity.RESULT_OK, result);
        TestSupport.settle();
    }
}
