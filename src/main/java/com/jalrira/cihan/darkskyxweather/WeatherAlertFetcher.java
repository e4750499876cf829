/*
 * Fetches weather alerts for a coordinate pair over HTTP and turns the JSON reply into a list of
 * objects of this same class. Each of those objects holds an alert type, a description and its
 * time segments. fetchAlerts is the entry point: it either reuses the last reply, kept in static
 * fields shared by every instance, or builds a request with a randomly chosen API key, reads the
 * optionally gzipped body and passes it to parseAlerts. Keys are loaded once from the database,
 * with ApiKey.fetchKeys as the fallback, and then held in a static list. Instances made by the
 * no-arg constructor serve only as alert records and have no database.
 */
package com.jalrira.cihan.darkskyxweather;

import android.content.Context;

import app.weather.AdKeys;
import app.weather.AppConfig;
import app.weather.ApiKey;
import app.weather.WeatherDatabase;
import org.joda.time.DateTime;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherAlertFetcher {

    private String description;
    private String type;
    /**
     * The last successful reply body, shared by all instances; hasAlerts and the reuse path in
     * fetchAlerts read it.
     */
    private static String cachedJson;
    private List<TimeSegment> timeSegments;
    /**
     * The coordinates of cachedJson as sent in the request, which is after URL encoding.
     * fetchAlerts clears both before each new request, so a request that fails leaves nothing to
     * reuse.
     */
    private static String cachedLat;
    private static String cachedLon;
    private static Date cachedTime;
    WeatherDatabase store;
    /**
     * Filled on the first getKeys call, and refilled only while it is null or empty.
     */
    private static List<ApiKey> cachedKeys;

    public WeatherAlertFetcher() {
    }

    /**
     * Prefers the database already held by MainActivity and opens one only when that is null; with
     * a null context, store may stay null.
     */
    public WeatherAlertFetcher(Context context) {
        store = MainActivity.database;
        if (store == null && context != null) {
            store = WeatherDatabase.getInstance(context);
        }
    }

    /**
     * Picks a key uniformly at random from getKeys, which spreads requests across keys. It returns
     * null when there are no keys.
     */
    private ApiKey randomKey() {
        List<ApiKey> keys = getKeys();
        ApiKey key = null;
        if (keys != null && keys.size() > 0) {
            int index = new Random().nextInt(keys.size());
            key = keys.get(index);
        }
        return key;
    }

    /**
     * True only when cachedJson parses and has a top-level "alerts" member. Unparseable JSON
     * prints a trace and gives false.
     */
    private boolean hasAlerts() {
        String json = cachedJson;
        if (json != null && !json.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.has("alerts");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public ArrayList<WeatherAlertFetcher> fetchAlerts(String latitude, String longitude) {

        // reuse the cached response for the same place if it is at most 10 minutes old
        boolean fetchAlert = true;
        if (cachedLat != null) {
            if (cachedLon != null) {
                if (cachedLat.equalsIgnoreCase(latitude)) {
                    if (cachedLon.equalsIgnoreCase(longitude)) {
                        if (cachedTime != null) {
                            long elapsedTime = WeatherApp.secondsSince(cachedTime);
                            // A negative elapsed time, as after a clock change, forces a new
                            // request. So does a cached reply without an "alerts" member, so such
                            // replies are never reused.
                            if (elapsedTime >= 0 && elapsedTime <= 600) {
                                if (hasAlerts()) {
                                    fetchAlert = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Starts empty, so blank coordinates, a non-200 status or a thrown exception all return an
        // empty list. The parseAlerts result may replace it with null.
        ArrayList<WeatherAlertFetcher> weatherAlertses = new ArrayList<>();
        if (fetchAlert) {
            String language = WeatherApp.getSystemLanguage();
            HttpURLConnection urlConnection = null;

            // The key is chosen even when no request follows. A null key makes key.getKey throw,
            // and the catch below turns that into an empty result.
            ApiKey key = randomKey();
            try {
                if (latitude != null) {
                    if (!latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
                        cachedLat = null;
                        cachedLon = null;
                        // The encoded values, not the caller's raw ones, are what gets cached
                        // after a successful read.
                        latitude = URLEncoder.encode(latitude, "UTF-8");
                        longitude = URLEncoder.encode(longitude, "UTF-8");
                        String url = AppConfig.getHereUrl() + "/weather/1.0/report.json" +
                                "?product=alerts" +
                                "&latitude=" + latitude +
                                "&longitude=" + longitude +
                                "&language=" + language +
                                "&apiKey=" + AdKeys.decode(key.getKey());
                        StringBuilder jsonBuilder = new StringBuilder();
                        urlConnection = (HttpURLConnection) new URL(url).openConnection();
                        urlConnection.setRequestProperty("Accept-Encoding", "gzip");
                        // The connect and read steps each time out after 20 seconds. A timeout
                        // throws into the catch and yields an empty list.
                        urlConnection.setConnectTimeout(20000);
                        urlConnection.setReadTimeout(20000);
                        InputStream inputStream;
                        int responseCode = urlConnection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            String encoding = urlConnection.getHeaderField("Content-Encoding");
                            // gzip is only requested, so the body is unzipped only when
                            // Content-Encoding reports gzip; otherwise it is read as is.
                            if (encoding != null && !encoding.isEmpty() && encoding.toLowerCase().contains("gzip")) {
                                inputStream = new GZIPInputStream(urlConnection.getInputStream());
                            } else {
                                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                            }
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                            String stringPart;
                            // readLine drops line breaks, which JSON does not need between tokens.
                            while ((stringPart = reader.readLine()) != null) {
                                jsonBuilder.append(stringPart);
                            }
                            inputStream.close();
                            reader.close();
                            urlConnection.disconnect();
                            // The cache is stored before parsing, so a reply that fails to parse
                            // is still kept; hasAlerts then refuses to reuse it.
                            cachedJson = jsonBuilder.toString();
                            cachedLat = latitude;
                            cachedLon = longitude;
                            cachedTime = Calendar.getInstance().getTime();
                            weatherAlertses = parseAlerts(cachedJson);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Disconnect runs on every path, including after the explicit disconnect on
                // success.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } else {
            weatherAlertses = parseAlerts(cachedJson);
        }
        return weatherAlertses;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Lazily fills the shared key list, from the database first and from ApiKey.fetchKeys when the
     * database has none. store must be non-null while the list is empty, which rules out instances
     * from the no-arg constructor.
     */
    public List<ApiKey> getKeys() {
        if (cachedKeys == null || cachedKeys.size() <= 0) {
            cachedKeys = store.getHereKeys();
            if (cachedKeys == null || cachedKeys.size() <= 0) {
                cachedKeys = ApiKey.fetchKeys();
            }
        }
        return cachedKeys;
    }

    public List<TimeSegment> getTimeSegments() {
        return timeSegments;
    }

    public String getType() {
        return type;
    }

    /**
     * Expects {"alerts":{"alerts":[...]}}, where each alert has a timeSegment array and an
     * optional type and description, and drops alerts without a non-empty timeSegment array.
     * Returns null for null input, for a missing alerts member or for an empty array. On a parse
     * error partway through, it returns the alerts gathered so far.
     */
    protected ArrayList<WeatherAlertFetcher> parseAlerts(String jsonString) {
        ArrayList<WeatherAlertFetcher> weatherAlertses = null;
        try {
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("alerts")) {
                    JSONObject alertsObject = jsonObject.getJSONObject("alerts");
                    if (alertsObject != null) {
                        JSONArray alertArray = alertsObject.getJSONArray("alerts");
                        if (alertArray != null && alertArray.length() > 0) {
                            weatherAlertses = new ArrayList<WeatherAlertFetcher>();
                            for (int i = 0; i < alertArray.length(); i++) {
                                // Each alert is a fresh record instance with store unset; only the
                                // static caches are shared with it.
                                WeatherAlertFetcher whAlerts = new WeatherAlertFetcher();
                                JSONObject alertObject = alertArray.getJSONObject(i);
                                if (alertObject != null && alertObject.has("timeSegment")) {
                                    if (alertObject.has("timeSegment")) {
                                        JSONArray timeSegmentArray = alertObject.getJSONArray("timeSegment");
                                        if (timeSegmentArray != null && timeSegmentArray.length() > 0) {
                                            ArrayList<TimeSegment> segments = new ArrayList<>();
                                            for (int j = 0; j < timeSegmentArray.length(); j++) {
                                                // The segment is an inner instance bound to this
                                                // parsing instance, not to the whAlerts record that
                                                // ends up holding it.
                                                TimeSegment segment = new TimeSegment();
                                                JSONObject timeSegmentObj = timeSegmentArray.getJSONObject(j);
                                                if (timeSegmentObj != null) {
                                                    if (timeSegmentObj.has("value")) {
                                                        segment.setValue(timeSegmentObj.getString("value"));
                                                    }
                                                    if (timeSegmentObj.has("segment")) {
                                                        segment.setSegment(timeSegmentObj.getString("segment"));
                                                    }
                                                    if (timeSegmentObj.has("otherAttributes")) {
                                                        segment.setOtherAttributes(timeSegmentObj.getString("otherAttributes"));
                                                    }
                                                    if (timeSegmentObj.has("day_of_week")) {
                                                        String day = timeSegmentObj.getString("day_of_week");
                                                        if (day != null) {
                                                            segment.setDayOfWeek(day);

                                                            try {
                                                                // Maps the number to Joda's Monday-first numbering:
                                                                // "1" becomes 7 (Sunday), "3" becomes 2 (Tuesday)
                                                                // and "7" becomes 6 (Saturday). Numbers above 7 also
                                                                // become 6, and numbers below 1 become 7.
                                                                int dayAsInt = Integer.parseInt(day);
                                                                int calendarInt;
                                                                if(dayAsInt >= 7){
                                                                    calendarInt = 6;
                                                                }else{
                                                                    if(dayAsInt > 1){
                                                                        calendarInt = dayAsInt - 1;
                                                                    }else{
                                                                        calendarInt = 7;
                                                                    }
                                                                }

                                                                // Only the name is kept. Moving today's date to that
                                                                // weekday and calling getAsText gives the day name
                                                                // in the default locale, such as "Tuesday" in
                                                                // English.
                                                                DateTime dateTime = new DateTime();
                                                                dateTime = dateTime.withDayOfWeek(calendarInt);
                                                                String dayName = dateTime.dayOfWeek().getAsText();
                                                                segment.setDayName(dayName);
                                                            } catch (NumberFormatException nex) {
                                                                // not a numeric day; the day name stays unset
                                                            }
                                                        }
                                                    }

                                                    // Segments with missing fields are still added, and
                                                    // their unset fields stay null.
                                                    segments.add(segment);
                                                }
                                            }
                                            whAlerts.setTimeSegments(segments);

                                            if (alertObject.has("type")) {
                                                whAlerts.setType(alertObject.getString("type"));
                                            }
                                            if (alertObject.has("description")) {
                                                whAlerts.setDescription(alertObject.getString("description"));
                                            }
                                            weatherAlertses.add(whAlerts);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return weatherAlertses;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimeSegments(List<TimeSegment> timeSegments) {
        this.timeSegments = timeSegments;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One period of an alert, filled by parseAlerts; dayName is set only when day_of_week is
     * numeric.
     */
    public class TimeSegment {

        private String value;
        private String segment;
        private String otherAttributes;
        private String dayOfWeek;
        private String dayName;

        public String getDayName() {
            return dayName;
        }

        public String getDayOfWeek() {
            return dayOfWeek;
        }

        public String getSegment() {
            return segment;
        }

        public void setDayName(String dayName) {
            this.dayName = dayName;
        }

        public void setDayOfWeek(String dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public void setOtherAttributes(String otherAttributes) {
            this.otherAttributes = otherAttributes;
        }

        public void setSegment(String segment) {
            this.segment = segment;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
