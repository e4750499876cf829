package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.weather.SavedLocation;
import app.weather.WeatherDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainTrial2Test {
    @BeforeClass
    public static void server() throws Exception { TestSupport.startServer(); }
    @Before
    public void fresh() throws Exception { TestSupport.freshProcess(); }

    private String run(String name, double lat, double lon) throws Exception {
        SavedLocation sl = new SavedLocation(); sl.setName(name); sl.setLatitude(lat); sl.setLongitude(lon);
        WeatherDatabase.getInstance(RuntimeEnvironment.getApplication()).insertSavedLocation(sl);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        return TestSupport.screenText(a.getWindow().getDecorView());
    }
    @Test public void one() throws Exception { String s = run("Ankara", 39.93, 32.85); System.out.println("S1 " + s); assertTrue(s.contains("Ankara")); }
    @Test public void two() throws Exception { String s = run("London", 51.5, -0.12); System.out.println("S2 " + s); assertTrue(s.contains("London")); }
}
