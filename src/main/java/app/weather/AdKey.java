/*
 * Holds one placement's ad unit id and builds the list of them from the backend's ad_keys_ver
 * answer. BackendRequest.fetch returns the parsed answer object, and each element of its
 * ad_keys_verResult array becomes an AdKey whose id and key are copied as text.
 */
package app.weather;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An ad unit id for one placement ("banner", "gecis", "awarded", ...). The id is kept as the
 * backend sent it, encoded.
 */
public class AdKey {
    private String id;
    private String key;

    /**
     * The placement name.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The encoded ad unit id.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Fetches the ad unit ids from the backend (ad_keys_ver). Returns null when nothing came back,
     * and the ids read before a failure otherwise.
     */
    public static List<AdKey> loadAdKeys() {
        // A null answer means the download failed or the body was not JSON, so callers can tell it
        // apart from an empty list.
        JSONObject answer = BackendRequest.fetch("ad_keys_ver", null);
        if (answer == null) {
            return null;
        }
        List<AdKey> keys = new ArrayList<>();
        // One try covers the whole loop, so a missing field in element 3 of 5 keeps the first two
        // AdKeys and drops the rest.
        try {
            JSONArray array = answer.getJSONArray("ad_keys_verResult");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AdKey adKey = new AdKey();
                adKey.setId(item.getString("id"));
                adKey.setKey(item.getString("key"));
                keys.add(adKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }
}
