/*
 * Downloads the darksky_keys_ver answer through BackendRequest and turns each element's wun_key
 * field into plain text with AdKeys.decode, keeping only non-empty results in answer order.
 */
package app.weather;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the Dark Sky keys from the backend (darksky_keys_ver). The backend sends them encoded;
 * they are returned decoded, ready for the weather client's key list and the darksky_keys table.
 */
public class DarkSkyKeyFetcher {

    /**
     * Returns null when nothing came back, and the keys read before a failure otherwise.
     */
    public static List<String> fetchKeys() {
        JSONObject answer = BackendRequest.fetch("darksky_keys_ver", null);
        if (answer == null) {
            return null;
        }
        List<String> keys = new ArrayList<>();
        try {
            JSONArray array = answer.getJSONArray("darksky_keys_verResult");
            for (int i = 0; i < array.length(); i++) {
                String key = AdKeys.decode(array.getJSONObject(i).getString("wun_key"));
                // A value that is not Base64 decodes to null and an empty one to an empty string;
                // both are skipped without ending the list, whereas a missing wun_key field throws
                // and ends it.
                if (key != null && !key.isEmpty()) {
                    keys.add(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }
}
