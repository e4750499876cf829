/*
 * Holds one HERE key row and builds the list of them from the here_keys_ver answer. Each element
 * of here_keys_verResult gives an integer id and the encoded api_key string, read with org.json's
 * strict getters.
 */
package app.weather;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A HERE key. As a row of the new_here_keys table it holds the key as the backend sent it,
 * encoded; it is decoded with AdKeys.decode where it is sent to HERE.
 */
public class ApiKey {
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
     * Fetches the HERE keys from the backend (here_keys_ver). Returns null when nothing came back,
     * and the keys read before a failure otherwise.
     */
    public static List<ApiKey> fetchKeys() {
        // Null from fetch covers both a failed download and a body that is not JSON.
        JSONObject answer = BackendRequest.fetch("here_keys_ver", null);
        if (answer == null) {
            return null;
        }
        List<ApiKey> keys = new ArrayList<>();
        // getInt and getString throw on a missing or mistyped field; the catch sits outside the
        // loop, so the list returned holds only the keys before the first bad element.
        try {
            JSONArray array = answer.getJSONArray("here_keys_verResult");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ApiKey apiKey = new ApiKey();
                apiKey.setId(item.getInt("id"));
                apiKey.setKey(item.getString("api_key"));
                keys.add(apiKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }
}
