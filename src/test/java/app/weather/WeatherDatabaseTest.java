/*
 * Robolectric tests of WeatherDatabase's two place lists, each on a fresh process with the
 * singleton taken from the application. The saved list is checked for insertion order, 1-based
 * indexes, case-sensitive name lookup, index gaps closing after a delete, and clearing. The recent
 * list is checked for a cap on kept rows, newest-first order, and a place being replaced by
 * coordinates.
 */
package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.jalrira.cihan.darkskyxweather.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WeatherDatabaseTest {
    private WeatherDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        db = WeatherDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private static SavedLocation place(String name, double lat, double lon) {
        SavedLocation location = new SavedLocation();
        location.setName(name);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void savedPlacesKeepOrderCloseIndexGapsAndRename() {
        assertTrue(db.insertSavedLocation(place("Ankara", 39.93, 32.85)));
        assertTrue(db.insertSavedLocation(place("Izmir", 38.42, 27.14)));
        assertTrue(db.insertSavedLocation(place("Bursa", 40.18, 29.06)));
        List<SavedLocation> saved = db.getSavedLocations();
        assertEquals(3, saved.size());
        assertEquals("Ankara", saved.get(0).getName());
        // Indexes start at 1, so the third place holds 3.
        assertEquals(3, saved.get(2).getIndex());
        assertTrue(db.savedLocationExists("Izmir"));
        // Name lookup is exact, so a different case does not match.
        assertFalse(db.savedLocationExists("izmir"));

        db.deleteSavedLocation(saved.get(1).getId());
        saved = db.getSavedLocations();
        assertEquals(2, saved.size());
        assertEquals("Bursa", saved.get(1).getName());
        // Deleting the middle place moves Bursa from index 3 to 2, and the next free index becomes
        // count + 1.
        assertEquals(2, saved.get(1).getIndex());
        assertEquals(3, db.getNextSavedLocationIndex());

        db.clearSavedLocations();
        // An empty table gives null rather than an empty list.
        assertNull(db.getSavedLocations());
        assertEquals(0, db.getSavedLocationCount());
    }

    @Test
    public void recentPlacesKeepNewestAndDropSameCoordinates() {
        // Five inserts with a cap of 3 keep only Places 3 to 5. Place i sits at 40 + i/10 and 29 +
        // i/10, so Place 5 is at 40.5, 29.5.
        for (int i = 1; i <= 5; i++) {
            AlertData recent = new AlertData();
            recent.setName("Place " + i);
            recent.setLatitude(40 + i / 10.0);
            recent.setLongitude(29 + i / 10.0);
            assertTrue(db.insertLatestLocation(recent, 3));
        }
        // A read limit of 10 shows that the cap is applied when rows are stored, not when they are
        // read.
        List<AlertData> recents = db.getLatestLocations(10);
        assertEquals(3, recents.size());
        assertEquals("Place 5", recents.get(0).getName());
        assertEquals("Place 3", recents.get(2).getName());

        // As MainActivity stores a place again: the row with the same coordinates goes first, so
        // the newest place is not listed twice and the oldest kept row stays.
        AlertData again = new AlertData();
        again.setName("Place 5 again");
        // These are Place 5's coordinates, so the delete below removes exactly that row.
        again.setLatitude(40.5);
        again.setLongitude(29.5);
        db.deleteLatestLocationByCoordinates(String.valueOf(again.getLatitude()), String.valueOf(again.getLongitude()));
        db.insertLatestLocation(again, 3);
        recents = db.getLatestLocations(10);
        assertEquals("Place 5 again", recents.get(0).getName());
        assertEquals("Place 4", recents.get(1).getName());
        assertEquals("Place 3", recents.get(2).getName());
    }
}
