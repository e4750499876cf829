/*
 * Two layers over one GET. download builds the address from AppConfig's base URL, reads the whole
 * body as UTF-8 text and turns every failure into an empty string. fetch parses that text into a
 * JSONObject and turns an empty body or a parse error into null, which the loaders check before
 * reading their result member.
 */
package app.weather;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * GET requests to the app's backend, shared by the key, settings, version and place fetchers of
 * this package. A call is AppConfig.getServiceBaseUrl() + endpoint (+ "/" + path segments), and
 * the backend answers JSON with the result under "<endpoint>Result".
 */
class BackendRequest {

    /**
     * Returns the response body, or an empty string after any failure (connection, timeout or a
     * non-2xx status). Connect timeout 20 s, read timeout 25 s, as the other backend calls use.
     */
    static String download(String endpoint, String path) {
        StringBuilder response = new StringBuilder();
        HttpURLConnection urlConnection = null;
        String address = AppConfig.getServiceBaseUrl() + endpoint;
        // Segments are appended as given: for endpoint reverse_geocode_ver and path "41.0/29.0",
        // the default address ends in /api/reverse_geocode_ver/41.0/29.0.
        if (path != null && !path.isEmpty()) {
            address = address + "/" + path;
        }
        try {
            urlConnection = (HttpURLConnection) new URL(address).openConnection();
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(25000);

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            // readLine drops line breaks, so a multi-line body is joined into one line; for JSON
            // this only removes whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            in.close();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after an exception too, so the connection is released on every path.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response.toString();
    }

    /**
     * Returns the answer object of the endpoint, or null when nothing came back or the answer
     * is not JSON.
     */
    static JSONObject fetch(String endpoint, String path) {
        String json = download(endpoint, path);
        // An empty string is download's only failure signal, so it becomes null here.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // A body that is valid JSON but not an object, such as a top-level array, also throws
            // and gives null.
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
