/*
 * Downloads app messages from the service and turns them into WeatherCondition objects:
 * fetchMessages calls download for the raw JSON text and passes it to parseMessages. download
 * builds the request path from four URL-encoded segments and returns an empty string when the
 * request fails, which parseMessages turns into null. The message fields are stored through
 * WeatherCondition's weather-named setters, so code that reads these objects must use the same
 * mapping.
 */
package app.weather;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFetcher {
    /**
     * Returns the whole body as one string without line breaks, an empty string on any request
     * failure, or a partial body if reading stops midway.
     */
    private static String download(String appStore, String osVersion,
                                   String language, String appVersion) {
        InputStream is = null;
        BufferedReader reader;
        HttpURLConnection urlConnection;
        StringBuilder response = new StringBuilder();

        String apiUrl = AppConfig.getServiceBaseUrl() + "uygulama_mesaj_ver_v2/";

        // Only store and OS version get the all default. language and appVersion must be non-null,
        // because URLEncoder.encode throws NullPointerException on null and the
        // UnsupportedEncodingException catch does not stop it.
        if(appStore == null || appStore.isEmpty()) {
            appStore = "all";
        }

        if(osVersion == null || osVersion.isEmpty()) {
            osVersion = "all";
        }

        try {
            // URLEncoder encodes for forms and turns spaces into plus signs, but path segments
            // need %20, e.g. "app store" becomes app%20store.
            String storeSegment = URLEncoder.encode(appStore, "UTF-8").replace("+", "%20");
            String osSegment = URLEncoder.encode(osVersion, "UTF-8").replace("+", "%20");
            String languageSegment = URLEncoder.encode(language, "UTF-8").replace("+", "%20");
            String versionSegment = URLEncoder.encode(appVersion, "UTF-8").replace("+", "%20");
            // encoded slashes and backslashes inside the path segments are replaced by dashes
            String path = storeSegment + "/" + osSegment + "/" + languageSegment + "/" + versionSegment;
            // URLEncoder writes uppercase hex, so exact matches on %2F and %5C are enough; e.g. a
            // version "8/1" becomes 8-1.
            path = path.replace("%2F","-");
            path = path.replace("%5C","-");
            apiUrl = apiUrl + path;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // getInputStream throws for error statuses such as 404, so those end in the catch with an
        // empty response.
        try {
            urlConnection = (HttpURLConnection) new URL(apiUrl).openConnection();
            try {
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(25000);
                is = new BufferedInputStream(urlConnection.getInputStream());
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    response.append(inputLine);
                }
                is.close();
                reader.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response.toString();
    }

    /**
     * Does not throw for network or JSON errors; it returns null when nothing was downloaded, and
     * otherwise the messages parsed before any error.
     */
    public static List<WeatherCondition> fetchMessages(String appStore, String osVersion,
                                                    String language, String appVersion) {
        String jsonString = download(appStore, osVersion, language, appVersion);
        return parseMessages(jsonString);
    }

    private static List<WeatherCondition> parseMessages(String jsonString) {
        List<WeatherCondition> listMessage = null;

        if (jsonString != null && !jsonString.isEmpty()) {
            listMessage = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Every key read below is required: getString and getInt throw when a key is
                // missing, which ends the loop and keeps only the earlier messages.
                JSONArray json = jsonObject.getJSONArray("uygulama_mesaj_ver_v2Result");

                for (int i = 0; i < json.length(); ++i) {
                    WeatherCondition condition = new WeatherCondition();

                    JSONObject jsonResults = json.getJSONObject(i);
                    String title = jsonResults.getString("aciklama");
                    String dayName = jsonResults.getString("gun_adi");
                    int id = jsonResults.getInt("id");
                    String subtitle = jsonResults.getString("mesaj");
                    String text = jsonResults.getString("metin");
                    String sdate = jsonResults.getString("bas_tarih");
                    String edate = jsonResults.getString("bit_tarih");
                    String miniMessage = jsonResults.getString("mini_mesaj");
                    String imageId = jsonResults.getString("resim_id");
                    // The casts keep only the low bits, so out-of-range values wrap: 70000 as a
                    // short is 4464, and 257 as a byte is 1.
                    short maxShowCount = (short) jsonResults.getInt("max_gosterim_sayi");
                    short versionCode = (short) jsonResults.getInt("surum_kodu");
                    byte dateRestricted = (byte) jsonResults.getInt("tarih_kisitlamali");
                    short kind = (short) jsonResults.getInt("tip");

                    // Dates are read as day.month.year with 24-hour time, in the device's default
                    // time zone.
                    String pattern = "dd.MM.yyyy HH:mm:ss";

                    SimpleDateFormat simpleDateFormat =
                            new SimpleDateFormat(pattern);

                    Date date = null, endDate = null;
                    if(sdate != null && !sdate.isEmpty()) {
                        try {
                            date = simpleDateFormat.parse(sdate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // A date that fails to parse is still stored, as null, rather than
                        // skipped.
                        condition.setDate(date);
                    }

                    if(edate != null && !edate.isEmpty()) {
                        try {
                            endDate = simpleDateFormat.parse(edate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        condition.setLastUpdated(endDate);
                    }
                    condition.setId(id);
                    condition.setSubtitle(subtitle);
                    condition.setTitle(title);
                    condition.setSummary(dayName);
                    condition.setIcon(text);
                    condition.setCity(miniMessage);
                    condition.setCountry(imageId);
                    condition.setMaxTemp(maxShowCount);
                    condition.setMinTemp(versionCode);
                    // Only a value of exactly 1 after the byte cast marks the message as
                    // date-restricted; 0, 2 or -1 leave it false.
                    boolean restricted = false;
                    if(dateRestricted == 1) {
                        restricted = true;
                    }
                    condition.setDaytime(restricted);
                    condition.setWindSpeed(kind);

                    listMessage.add(condition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return listMessage;
    }
}
