/*
 * Holds one ArcGIS key row, loads the rows from arcgis_keys_ver, and hands out one row stored in
 * MainActivity's database as a choice that lasts for the whole process. loadKeys only builds a
 * list from the backend; getInstance reads only what the database already holds, so the keys have
 * to be stored there before getInstance can return anything.
 */
package app.weather;

import com.jalrira.cihan.darkskyxweather.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An ArcGIS key, as a row of the arcgis_keys table. The key is kept as the backend sent it,
 * encoded.
 */
public class ArcGisKey {
    /**
     * Set at most once, by the first getInstance call that finds stored keys; later calls return
     * it even if the table changes.
     */
    private static ArcGisKey instance;

    private int id;
    private String key;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The key as stored, still encoded; AdKeys.decode gives the plain key.
     */
    public String getEncodedKey() {
        return key;
    }

    /**
     * One of the stored keys, picked at random on the first call that finds any and kept for the
     * process. Null while MainActivity's database is not open or holds no key.
     */
    public static ArcGisKey getInstance() {
        // While no key is found the field stays null, so every call tries the database again; with
        // three stored keys, nextInt(3) picks index 0, 1 or 2 with equal chance.
        if (instance == null) {
            WeatherDatabase store = MainActivity.database;
            if (store != null) {
                List<ArcGisKey> keys = store.getArcGisKeys();
                if (keys != null && keys.size() > 0) {
                    instance = keys.get(new Random().nextInt(keys.size()));
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the ArcGIS keys from the backend (arcgis_keys_ver). Returns null when nothing came
     * back, and the keys read before a failure otherwise.
     */
    public static List<ArcGisKey> loadKeys() {
        JSONObject answer = BackendRequest.fetch("arcgis_keys_ver", null);
        if (answer == null) {
            return null;
        }
        List<ArcGisKey> keys = new ArrayList<>();
        try {
            JSONArray array = answer.getJSONArray("arcgis_keys_verResult");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ArcGisKey arcGisKey = new ArcGisKey();
                // getInt and getString throw on a missing field, and the catch outside the loop
                // keeps only the keys before that element.
                arcGisKey.setId(item.getInt("id"));
                arcGisKey.setKey(item.getString("api_key"));
                keys.add(arcGisKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }
}
