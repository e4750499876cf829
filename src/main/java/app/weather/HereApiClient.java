/*
 * Looks up places over HTTP in two ways: autocomplete sends a search text and turns the JSON items
 * into PlaceResult objects, and lookupLocation fetches one place by id and reads its coordinates
 * into a SavedLocation2. Each request uses a random API key from pickApiKey. Those keys come from
 * loadApiKeys, which reads them from the app settings store once and keeps them in a static list
 * shared by all instances. Both requests ask for gzip, unwrap it when the response says so, read
 * the body as one string and pass it to the matching parser. Network and JSON failures are printed
 * and swallowed, so callers get an empty, partial or null result instead of an exception.
 */
package app.weather;

import android.content.Context;
import android.util.Log;

import com.jalrira.cihan.darkskyxweather.MainActivity;
import com.jalrira.cihan.darkskyxweather.WeatherApp;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class HereApiClient {

    /**
     * Shared by every instance and filled on first use; it is rebuilt only when null or empty, so
     * keys added to the store later are not seen while the list has entries.
     */
    private static List<ApiKey> cachedKeys;
    /**
     * Source of the stored keys. It stays null when MainActivity.database is null and no context
     * is passed. loadApiKeys then throws NullPointerException whenever the cache is empty, and
     * that exception reaches callers of both request methods because pickApiKey runs outside their
     * try blocks.
     */
    WeatherDatabase store;

    /**
     * Prefers the database held by MainActivity and builds one from the context only when that is
     * null.
     */
    public HereApiClient(Context context) {
        store = MainActivity.database;
        if (store == null) {
            if (context != null) {
                store = WeatherDatabase.getInstance(context);
            }
        }
    }

    /**
     * Picks a uniformly random stored key. loadApiKeys never returns null, so the fallback branch
     * only runs on an empty list; its empty key is not cached, so a later call queries again.
     */
    private ApiKey pickApiKey() {
        List<ApiKey> keys = loadApiKeys();
        int random = 0;
        if (keys != null && keys.size() > 0) {
            Random rnd = new Random();
            random = rnd.nextInt(keys.size());
        } else {
            // no stored keys: fall back to an empty key
            ApiKey key = new ApiKey();
            key.setKey("");
            return key;
        }
        return keys.get(random);
    }

    /**
     * Always returns a non-null SavedLocation2; null input or unparsable JSON leaves its fields
     * unset, and an error partway keeps the fields already set.
     */
    private SavedLocation2 parseLocation(String jsonString) {
        SavedLocation2 result = new SavedLocation2();

        if (jsonString != null) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                if (obj.has("id")) {
                    result.setLatitude(obj.getString("id"));
                }
                // Coordinates are read only from the nested position object, and lat and lng are
                // each optional.
                if(obj.has("position")) {
                    JSONObject position = obj.getJSONObject("position");
                    if(position.has("lat")) {
                        result.setLatitude(position.getString("lat"));
                    }
                    if(position.has("lng")) {
                        result.setLongitude(position.getString("lng"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns an empty list when the search is null or empty, when the status is not 200, or when
     * the request fails before parsing; once parsing runs, the result is whatever
     * parseAutocomplete gives, which can be null.
     */
    public ArrayList<PlaceResult> autocomplete(String search) {
        ArrayList<PlaceResult> result = new ArrayList<>();
        String lang = WeatherApp.getSystemLanguage();

        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader rd;
        StringBuilder response = new StringBuilder();
        String jsonString = null;

        // The key is picked before the try block, so an exception while loading keys goes to the
        // caller instead of being printed.
        ApiKey key = pickApiKey();

        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();

            if (search != null && !search.isEmpty()) {
                // URLEncoder form-encodes the text, so a space becomes a plus sign, e.g. "new
                // york" is sent as q=new+york.
                search = URLEncoder.encode(search, "UTF-8");
                // lang comes from the device language, and limit=10 asks for at most ten items.
                String address = AppConfig.getHereUrl() + "/v1/autocomplete?q=" + search +
                        "&lang=" + lang + "&limit=10&apiKey=" + key.getKey();

                // the API key is left out of the log
                Log.d("here_adres:", address.substring(0, address.indexOf("&apiKey=")));

                URL url = new URL(address);
                conn = (HttpURLConnection) url.openConnection();

                // Because Accept-Encoding is set by hand, the body can arrive compressed, and the
                // Content-Encoding check below decides whether to unwrap it with GZIPInputStream.
                conn.setRequestProperty("Accept-Encoding", "gzip");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                // getResponseCode sends the request; any status other than 200 skips reading and
                // leaves the empty list.
                int status = conn.getResponseCode();
                if (status ==  HttpURLConnection.HTTP_OK) {
                    String contentEncoding = conn.getHeaderField("Content-Encoding");
                    if(contentEncoding != null && !contentEncoding.isEmpty()) {
                        // The check ignores case and matches any value containing gzip, such as
                        // "GZIP" or "x-gzip".
                        if(contentEncoding.toLowerCase().contains("gzip")) {
                            is = new GZIPInputStream(conn.getInputStream());
                        } else {
                            is = new BufferedInputStream(conn.getInputStream());
                        }
                    } else {
                        is = new BufferedInputStream(conn.getInputStream());
                    }
                    rd = new BufferedReader(new InputStreamReader(is));

                    String line;
                    // readLine drops line breaks, so the lines are joined without separators,
                    // which JSON parsing does not need.
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                    }

                    is.close();
                    rd.close();
                    conn.disconnect();

                    jsonString = response.toString();
                    result = parseAutocomplete(jsonString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Builds the cache from every settings row named here_v2_key, one ApiKey per row in store
     * order. Duplicate values are kept, so a key stored twice is picked twice as often. An empty
     * store gives an empty list, and the next call queries the store again.
     */
    public List<ApiKey> loadApiKeys() {

        if(cachedKeys == null || cachedKeys.size() <= 0) {
            cachedKeys = new ArrayList<>();
            List<AppSetting> list = store.searchAppSettings("here_v2_key");
            if(list != null && list.size() > 0) {
                for(int i = 0;i<list.size();i++) {
                    ApiKey key = new ApiKey();
                    key.setKey(list.get(i).getStringValue());
                    cachedKeys.add(key);
                }
            }
        }

        return cachedKeys;
    }

    /**
     * Returns null when the status is not 200 or the request throws, and otherwise the result of
     * parseLocation, which is never null. The id goes into the query string as given, without
     * encoding.
     */
    public SavedLocation2 lookupLocation(String id) {
        SavedLocation2 result = null;
         HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader rd;
        StringBuilder response = new StringBuilder();

        ApiKey key = pickApiKey();

        try {
            String address = AppConfig.getHereUrl() + "/v1/lookup?id=" + id + "&apiKey=" + key.getKey();

            // the API key is left out of the log
            Log.d("here_adres: ", address.substring(0, address.indexOf("&apiKey=")));

            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("Accept-Encoding", "gzip");
            // Lookup allows ten seconds to connect and ten to read, twice the autocomplete limits.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            int status = conn.getResponseCode();

            if (status ==  HttpURLConnection.HTTP_OK) {
                String contentEncoding = conn.getHeaderField("Content-Encoding");
                if(contentEncoding != null && !contentEncoding.isEmpty()) {
                    if(contentEncoding.toLowerCase().contains("gzip")) {
                        is = new GZIPInputStream(conn.getInputStream());
                    } else {
                        is = new BufferedInputStream(conn.getInputStream());
                    }
                } else {
                    is = new BufferedInputStream(conn.getInputStream());
                }

                rd = new BufferedReader(new InputStreamReader(is));

                String line;
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }

                is.close();
                rd.close();
                conn.disconnect();

                String jsonString = response.toString();
                result = parseLocation(jsonString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Returns null for null input or when the top-level object has no items array, because
     * getJSONArray throws and the catch leaves results null; an error inside the loop returns the
     * places added before it.
     */
    protected ArrayList<PlaceResult> parseAutocomplete(String jsonString) {
        ArrayList<PlaceResult> results = null;

        if (jsonString != null) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                JSONArray json = obj.getJSONArray("items");
                if (json != null) {
                    results = new ArrayList<>();
                    for (int i = 0; i < json.length(); ++i) {
                        // Each item gives one PlaceResult even when it has none of the keys read
                        // here, so unless an item throws, the list is as long as the items array.
                        PlaceResult result = new PlaceResult();
                        if(json.getJSONObject(i).has("title")) {
                            result.setShortName(json.getJSONObject(i).getString("title"));
                        }

                        if(json.getJSONObject(i).has("id")) {
                            result.setHereId(json.getJSONObject(i).getString("id"));
                        }

                        // Items without localityType keep whatever type a new PlaceResult starts
                        // with; any value other than the six listed, e.g. "town", becomes none.
                        if(json.getJSONObject(i).has("localityType")) {
                            String localityType = json.getJSONObject(i).getString("localityType");
                            switch(localityType) {
                                case "country":
                                    result.setType(PlaceResult.PlaceType.country);
                                    break;
                                case "state":
                                    result.setType(PlaceResult.PlaceType.state);
                                    break;
                                case "county":
                                    result.setType(PlaceResult.PlaceType.county);
                                    break;
                                case "city":
                                    result.setType(PlaceResult.PlaceType.city);
                                    break;
                                case "district":
                                    result.setType(PlaceResult.PlaceType.district);
                                    break;
                                case "street":
                                    result.setType(PlaceResult.PlaceType.street);
                                    break;
                                default: result.setType(PlaceResult.PlaceType.none);
                                    break;
                            }
                        }
                        // title fills the short name and address.label fills the full name; each
                        // address part is copied only when it is present.
                        if(json.getJSONObject(i).has("address")) {
                            JSONObject address = json.getJSONObject(i).getJSONObject("address");
                            if(address != null) {
                                if(address.has("label")) {
                                    result.setName(address.getString("label"));
                                }
                                if(address.has("country")) {
                                    result.setCountry(address.getString("country"));
                                }
                                if(address.has("state")) {
                                    result.setState(address.getString("state"));
                                }
                                if(address.has("county")) {
                                    result.setCounty(address.getString("county"));
                                }
                                if(address.has("city")) {
                                    result.setCity(address.getString("city"));
                                }
                                if(address.has("district")) {
                                    result.setDistrict(address.getString("district"));
                                }
                                if(address.has("street")) {
                                    result.setStreet(address.getString("street"));
                                }
                            }
                        }
                        results.add(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return results;
    }
}
