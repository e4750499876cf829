/*
 * Turns a "lat,lon" query into one HTTP request to either source, keeps the parsed JSON in a
 * single volatile FetchResult, and answers every later getter by re-reading that JSON through
 * FetchResult's current, hours and days methods into Point values in the source's units. Units
 * converts those to the user's preferences at read time, while small helpers format numbers and
 * pick condition texts and icon names. fetchWeather must run before any getter returns data, and
 * each fetch, even a failed one, fully replaces the stored answer; getters copy the field once, so
 * a concurrent fetch never mixes two answers within one call.
 */
package com.jalrira.cihan.darkskyxweather;

import android.content.Context;
import android.os.AsyncTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import app.weather.AppConfig;
import app.weather.WeatherSettings;
import app.weather.WeatherSummary;

/**
 * Fetches the weather of a place from the source WeatherApp.getWeatherDataSource picks (WeatherKit,
 * or Dark Sky while the settings allow it) and keeps the last answer for the whole process: every
 * static getter reads what the last fetchWeather stored, in the user's units at the time of the
 * call. A fetch that gets no answer clears what was stored, so the getters then return null.
 */
public class WeatherDataClient {

    /**
     * Keys for the weather sources, as stored in the darksky_keys table. One is picked at random
     * for each request.
     */
    private static List<String> decodedValues;

    /**
     * The last answer; null before the first fetch and after a failed one.
     */
    private static volatile FetchResult lastResult;

    /**
     * Joined with commas into the dataSets query parameter; FetchResult reads each of these sets,
     * so one left out leaves its getters empty or null.
     */
    private static final String[] WEATHERKIT_DATA_SETS = {"currentWeather", "forecastDaily", "forecastHourly", "forecastNextHour"};

    public WeatherDataClient() {
    }

    /**
     * The same list setDecodedValues stored, not a copy.
     */
    public static List<String> getDecodedValues() {
        return decodedValues;
    }

    /**
     * Replaces the list as a whole; pickKey reads the field anew on each request, so the next
     * fetch uses the new keys.
     */
    public static void setDecodedValues(List<String> values) {
        decodedValues = values;
    }

    /**
     * Fetches and stores the weather for query, a "lat,lon" pair. A query without coordinates
     * (a place name, or nothing) reaches no source and leaves nothing stored.
     *
     * @param logRequest usage record sent through WeatherRequest.LogSendTask; null sends none
     * @param reserved   no caller sets it; it changes nothing
     * @param background the caller already works away from the screen (widgets, notifications),
     *                   so the usage record is sent on the calling thread before returning; the
     *                   screen's own fetch sends it alongside
     */
    public void fetchWeather(String query, WeatherRequest logRequest, Context context, boolean reserved, boolean background) {
        // The usage record goes out first and independently of the weather request, so it is sent
        // even when the query has no coordinates or the fetch fails.
        if (logRequest != null) {
            if (background) {
                // Calling doInBackground directly runs the task's work on the current thread and
                // blocks until it ends.
                new WeatherRequest.LogSendTask().doInBackground(logRequest);
            } else {
                // The thread-pool executor lets the record go out in parallel rather than queue
                // behind other AsyncTasks on the default serial executor.
                new WeatherRequest.LogSendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, logRequest);
            }
        }

        // Stays null unless a complete answer is parsed, and is stored at the end in every case,
        // so a failed or skipped fetch clears the previous answer.
        FetchResult result = null;
        String[] coordinates = splitCoordinates(query);
        // Without a context no source or unit setting can be read, so nothing is requested.
        if (coordinates != null && context != null) {
            String lang = WeatherApp.getSystemLanguage();
            String source = WeatherApp.getWeatherDataSource(context);
            try {
                // Any source value other than the Dark Sky one selects WeatherKit.
                if (AppConfig.getDarkSkySource().equals(source)) {
                    // Sent as Dark Sky's units parameter; the answer's flags may still name other
                    // units.
                    String units = WeatherApp.getRegionCode(context, true);
                    // Shape: base + "/forecast/" + key + "/41.01,28.97?units=si&lang=tr"; the
                    // coordinate texts go exactly as splitCoordinates returned them.
                    String address = AppConfig.getDarkSkyUrl() + "/forecast/" + URLEncoder.encode(pickKey(), "UTF-8")
                            + "/" + coordinates[0] + "," + coordinates[1]
                            + "?units=" + units + "&lang=" + URLEncoder.encode(lang, "UTF-8");
                    JSONObject json = readJson(address, null);
                    // An answer without current conditions counts as no answer.
                    if (json != null && json.has("currently")) {
                        // Dark Sky reports the units it answered in; the request's are the fallback.
                        JSONObject flags = json.optJSONObject("flags");
                        String answered = flags != null ? flags.optString("units", units) : units;
                        // The answer's time zone wins; the device zone is only a fallback when
                        // none came.
                        result = new FetchResult(json, true, answered, json.optString("timezone", TimeZone.getDefault().getID()));
                    }
                } else {
                    // WeatherKit has no time zone of its own in the answer, so days are laid out in
                    // the device's zone, the one sent with the request.
                    String timeZone = TimeZone.getDefault().getID();
                    // Comma-joins the set names without a leading comma, since the first append
                    // skips the separator.
                    StringBuilder dataSets = new StringBuilder();
                    for (String dataSet : WEATHERKIT_DATA_SETS) {
                        if (dataSets.length() > 0) {
                            dataSets.append(',');
                        }
                        dataSets.append(dataSet);
                    }
                    // Two days of hours, as the hourly page shows them.
                    String hourlyEnd = new DateTime(DateTimeZone.UTC).plusHours(48).withMillisOfSecond(0).toString();
                    // Language, latitude and longitude are separate path segments here, unlike
                    // Dark Sky's single "lat,lon" segment.
                    String address = AppConfig.getWeatherKitUrl() + "/api/v1/weather/" + URLEncoder.encode(lang, "UTF-8")
                            + "/" + coordinates[0] + "/" + coordinates[1]
                            + "?dataSets=" + dataSets + "&timezone=" + URLEncoder.encode(timeZone, "UTF-8")
                            + "&hourlyEnd=" + URLEncoder.encode(hourlyEnd, "UTF-8");
                    // WeatherKit takes the key as a bearer token in the Authorization header
                    // rather than in the path.
                    JSONObject json = readJson(address, "Bearer " + pickKey());
                    // As with Dark Sky, an answer without current conditions is dropped; units
                    // stay null because Units picks WeatherKit's conversions by source, not by a
                    // units name.
                    if (json != null && json.has("currentWeather")) {
                        result = new FetchResult(json, false, null, timeZone);
                    }
                }
            } catch (Exception e) {
                // Encoding and parsing errors are printed and end as no answer, the same as a
                // failed request.
                e.printStackTrace();
                result = null;
            }
        }
        // A single volatile write publishes the whole answer at once to readers on other threads.
        lastResult = result;
    }

    public static Date getLastFetchTime() {
        // Read once so the null check and the return see the same answer.
        FetchResult result = lastResult;
        // The moment the FetchResult was built, which is after the answer arrived, not when the
        // request was sent.
        return result != null ? result.time : null;
    }

    /**
     * One item per WeatherDataItem.WeatherField for the current conditions, or null.
     */
    public static List<WeatherDataItem> getCurrentlyDetails(Context context) {
        // Copied once; every value below comes from this one answer even if a fetch replaces
        // lastResult meanwhile.
        FetchResult result = lastResult;
        if (result == null || context == null) {
            return null;
        }
        Point p = result.current();
        if (p == null) {
            return null;
        }
        // Built per call from the current preferences, so a units change shows on the next call
        // without a new fetch.
        Units u = new Units(context, result);
        List<WeatherDataItem> items = new ArrayList<>();
        double temperature = u.temperature(p.temperature);
        double apparent = u.temperature(p.apparent);
        double dewPoint = u.temperature(p.dewPoint);
        double speed = u.speed(p.windSpeed);
        double gust = u.speed(p.windGust);
        double visibility = u.distance(p.visibility);
        double intensity = u.precipitation(p.precipIntensity);
        Integer pressureUnit = WeatherApp.getPressureUnit(context);
        // Humidity comes as a 0..1 fraction: 0.634 gives 63.4, rounded to "63".
        String humidity = String.valueOf(Math.round(p.humidity * 100));

        // Each item pairs a display label with a value for code to read; values are plain text
        // that Double.parseDouble accepts in any locale.
        addItem(items, WeatherDataItem.WeatherField.son_durum, summaryText(context, result, p), p.code);
        // The label rounds to whole degrees, the value keeps two decimals: 21.56 gives "22°" and
        // "21.56".
        addItem(items, WeatherDataItem.WeatherField.sicaklik, Math.round(temperature) + "°", plain(temperature, 2));
        addItem(items, WeatherDataItem.WeatherField.hissedilen_sicaklik, Math.round(apparent) + "°", plain(apparent, 2));
        addItem(items, WeatherDataItem.WeatherField.nem, humidity, humidity);
        // Short and long direction names come from two 16-entry arrays; all three wind-direction
        // items carry the raw bearing as value.
        addItem(items, WeatherDataItem.WeatherField.ruzgar_yonu_kisa, direction(context, p.windBearing, R.array.ruzgar_yonleri_kisa), String.valueOf(p.windBearing));
        addItem(items, WeatherDataItem.WeatherField.ruzgar_yonu, direction(context, p.windBearing, R.array.ruzgar_yonleri), String.valueOf(p.windBearing));
        addItem(items, WeatherDataItem.WeatherField.ruzgar_derecesi, String.valueOf(p.windBearing), String.valueOf(p.windBearing));
        // The label uses speedText's graded precision plus the user's unit label; the value keeps
        // two decimals.
        addItem(items, WeatherDataItem.WeatherField.ruzgar_hizi, speedText(speed) + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.ruzgar_hiz, context), plain(speed, 2));
        addItem(items, WeatherDataItem.WeatherField.ruzgar_hamlesi, speedText(gust) + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.ruzgar_hiz, context), plain(gust, 2));
        // The label is converted to the user's pressure unit; the value keeps the source's
        // pressure unconverted.
        addItem(items, WeatherDataItem.WeatherField.basinc, new DecimalFormat("#####.##").format(WeatherApp.convertPressure(pressureUnit, p.pressure))
                + " " + WeatherApp.getPressureUnitLabel(pressureUnit, context), plain(p.pressure, 2));
        // One decimal for the label; the value is the converted visibility with two.
        addItem(items, WeatherDataItem.WeatherField.gorus, new DecimalFormat("#####.#").format(visibility) + " " + WeatherApp.getUnitLabel(WeatherApp.UnitType.gorus, context), plain(visibility, 2));
        // The cast drops the fraction, so 5.8 shows as "5".
        addItem(items, WeatherDataItem.WeatherField.uv_index, String.valueOf((int) p.uvIndex), String.valueOf((int) p.uvIndex));
        addItem(items, WeatherDataItem.WeatherField.icon, iconName(result.darkSky, p), p.code);
        // The label is "1" or "0" while the value is "true" or "false".
        addItem(items, WeatherDataItem.WeatherField.gunduz_mu, p.daylight ? "1" : "0", String.valueOf(p.daylight));
        addItem(items, WeatherDataItem.WeatherField.isba_sicakligi, Math.round(dewPoint) + "°", plain(dewPoint, 2));
        // Fractions become whole percents, e.g. 0.456 gives "46%" and "46".
        addItem(items, WeatherDataItem.WeatherField.bulut_orani, Math.round(p.cloudCover * 100) + "%", String.valueOf(Math.round(p.cloudCover * 100)));
        addItem(items, WeatherDataItem.WeatherField.yagis_olasilik, Math.round(p.precipProbability * 100) + "%", String.valueOf(Math.round(p.precipProbability * 100)));
        // Three decimals keep small intensities visible, e.g. 0.0124 gives "0.012".
        addItem(items, WeatherDataItem.WeatherField.yagis_yogunluk, plain(intensity, 3), plain(intensity, 3));
        return items;
    }

    /**
     * The days from today, each with its short day name as title, its icon and its lowest and
     * highest temperature, in the user's unit. A new list on each call, so callers may shorten it;
     * null without data.
     */
    public static List<WeatherData> getDailyItems(Context context) {
        FetchResult result = lastResult;
        if (result == null || context == null) {
            return null;
        }
        Units u = new Units(context, result);
        List<WeatherData> list = new ArrayList<>();
        // One item per day in the source's order, starting with the first day the answer lists.
        for (Point p : result.days()) {
            WeatherData item = new WeatherData();
            // Names and dates use the answer's time zone, not the device's, so the days match the
            // place.
            item.setTitle(WeatherApp.formatWeekdayShort(p.time, result.timeZone));
            item.setIconName(iconName(result.darkSky, p));
            item.setTempMin((float) u.temperature(p.tempMin));
            item.setTempMax((float) u.temperature(p.tempMax));
            item.setDescription(summaryText(context, result, p));
            // Point times are epoch seconds; DateTime takes milliseconds.
            item.setDate(new DateTime(p.time * 1000L, zone(result.timeZone)));
            list.add(item);
        }
        return list;
    }

    /**
     * The daily rows of the daily page, in the user's units; null without data.
     */
    public static List<WeatherSettings> getDailyForecasts(Context context) {
        FetchResult result = lastResult;
        if (result == null || context == null) {
            return null;
        }
        Units u = new Units(context, result);
        // Indexed by the moon phase 0 to 7 below, so the array needs at least eight entries.
        String[] moonTexts = context.getResources().getStringArray(R.array.ay_evreleri);
        List<WeatherSettings> list = new ArrayList<>();
        List<Point> days = result.days();
        for (int i = 0; i < days.size(); i++) {
            Point p = days.get(i);
            WeatherSettings row = new WeatherSettings();
            row.setLabel(String.valueOf(p.time));
            // The loop index is stored, so row 0 is the first day of the answer.
            row.setRefreshInterval(i);
            row.setSubtitle(result.timeZone);
            // 0 marks a missing time, since both sources' readers default to 0, and leads to null
            // here.
            row.setSummary(p.sunrise > 0 ? String.valueOf(p.sunrise) : null);
            row.setIcon(p.sunset > 0 ? String.valueOf(p.sunset) : null);
            if (p.moonPhase >= 0) {
                // eight phases, each centred on its own eighth of the lunation
                int phase = (int) Math.floor(p.moonPhase * 8 + 0.5) % 8;
                row.setDescription(moonTexts[phase]);
                row.setTag("ay_evre_" + phase);
            }
            row.setUnit(summaryText(context, result, p));
            row.setDistance(u.snow(p.snowAmount));
            row.setName(iconName(result.darkSky, p));
            // Rounded to whole percents like the other getters' humidity.
            row.setOpacity((int) Math.round(p.humidity * 100));
            row.setScale(u.temperature(p.tempMax));
            row.setWidth(u.temperature(p.tempMin));
            row.setWindDirection(p.windBearing);
            row.setLatitude(u.speed(p.windSpeed));
            row.setLongitude(u.speed(p.windGust));
            row.setDayCount((int) Math.round(p.precipProbability * 100));
            row.setSpeed(u.precipitation(p.precipAmount));
            list.add(row);
        }
        return list;
    }

    /**
     * The text summaries: the next hour's (null where the source has no minute forecast), and
     * paragraphs for the coming hours and days. Null without data.
     */
    public static WeatherSummary getWeather(Context context) {
        FetchResult result = lastResult;
        if (result == null || context == null) {
            return null;
        }
        WeatherSummary summary = new WeatherSummary();
        JSONObject json = result.json;
        if (result.darkSky) {
            JSONObject minutely = json.optJSONObject("minutely");
            JSONObject hourly = json.optJSONObject("hourly");
            JSONObject daily = json.optJSONObject("daily");
            summary.setNextHourSummary(minutely != null ? optText(minutely, "summary") : null);
            summary.setFirstParagraph(hourly != null ? optText(hourly, "summary") : null);
            summary.setSecondParagraph(daily != null ? optText(daily, "summary") : null);
        } else {
            JSONObject nextHour = json.optJSONObject("forecastNextHour");
            // WeatherKit gives no ready text, so one is built from its precipitation periods.
            summary.setNextHourSummary(nextHour != null ? nextHourText(context, nextHour) : null);
            List<Point> days = result.days();
            // With no days the first paragraph stays null; the second is never set for WeatherKit.
            if (days.size() > 0) {
                Units u = new Units(context, result);
                Point today = days.get(0);
                // The format string receives today's condition text and its highest and lowest
                // temperature, rounded and in the user's unit, e.g. "22°" and "14°".
                summary.setFirstParagraph(context.getString(R.string.gunluk_ozet_metin, summaryText(context, result, today),
                        Math.round(u.temperature(today.tempMax)) + "°", Math.round(u.temperature(today.tempMin)) + "°"));
            }
        }
        return summary;
    }

    /**
     * The coming hour minute by minute: the precipitation intensity in mm/h, the probability
     * (0..1) and the intensity's error. Null where the source has no minute forecast for the
     * place.
     */
    public static List<WeatherSnapshot> getMinutelyItems(Context context) {
        FetchResult result = lastResult;
        // Needs no context, since nothing here is converted to the user's units; intensities stay
        // in mm/h.
        if (result == null) {
            return null;
        }
        // Unknown or missing zone ids fall back to the device zone through zone.
        DateTimeZone zone = zone(result.timeZone);
        List<WeatherSnapshot> list = new ArrayList<>();
        if (result.darkSky) {
            JSONObject minutely = result.json.optJSONObject("minutely");
            JSONArray data = minutely != null ? minutely.optJSONArray("data") : null;
            if (data == null) {
                return null;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject m = data.optJSONObject(i);
                // Under us units Dark Sky gives inches per hour; 25.4 turns them into mm/h, e.g.
                // 0.1 becomes 2.54. The error is scaled the same way.
                double factor = "us".equals(result.units) ? 25.4 : 1;
                // Each minute becomes a snapshot that starts at its time and ends one minute
                // later.
                list.add(snapshot(m.optLong("time"), m.optDouble("precipIntensity", 0) * factor,
                        m.optDouble("precipProbability", 0), m.optDouble("precipIntensityError", 0) * factor,
                        m.has("precipType") ? m.optString("precipType") : null, zone));
            }
        } else {
            JSONObject nextHour = result.json.optJSONObject("forecastNextHour");
            JSONArray minutes = nextHour != null ? nextHour.optJSONArray("minutes") : null;
            if (minutes == null) {
                return null;
            }
            for (int i = 0; i < minutes.length(); i++) {
                JSONObject m = minutes.optJSONObject(i);
                // WeatherKit minutes carry no error or type, so 0 and null are stored.
                list.add(snapshot(isoSeconds(m.optString("startTime")), m.optDouble("precipitationIntensity", 0),
                        m.optDouble("precipitationChance", 0), 0, null, zone));
            }
        }
        return list;
    }

    /**
     * The hours from the current one on, in the user's units; null without data.
     */
    public static List<app.weather.WeatherData> getHourlyForecasts(Context context) {
        FetchResult result = lastResult;
        if (result == null || context == null) {
            return null;
        }
        Units u = new Units(context, result);
        DateTimeZone zone = zone(result.timeZone);
        List<app.weather.WeatherData> list = new ArrayList<>();
        // Walks every hour the answer lists, in its order.
        List<Point> hours = result.hours();
        for (int i = 0; i < hours.size(); i++) {
            Point p = hours.get(i);
            // The hour, day, month and weekday below all come from this DateTime in the answer's
            // zone.
            DateTime time = new DateTime(p.time * 1000L, zone);
            app.weather.WeatherData hour = new app.weather.WeatherData();
            hour.setIndex(i);
            hour.setTime(String.valueOf(p.time));
            hour.setTimeZone(result.timeZone);
            hour.setForecast(time);
            hour.setHour((short) time.getHourOfDay());
            hour.setDay((short) time.getDayOfMonth());
            hour.setMonthName(WeatherApp.formatMonthName(p.time, result.timeZone));
            hour.setDayName(WeatherApp.formatWeekdayName(p.time, result.timeZone));
            hour.setSummary(summaryText(context, result, p));
            hour.setIcon(iconName(result.darkSky, p));
            // Rounded before the cast to short, so 21.6 gives 22 rather than 21.
            hour.setTemperature((short) Math.round(u.temperature(p.temperature)));
            // Feels-like keeps its fraction as a float, unlike the rounded temperature and dew
            // point.
            hour.setFeelsLike((float) u.temperature(p.apparent));
            hour.setDewPoint((short) Math.round(u.temperature(p.dewPoint)));
            hour.setHumidity((short) Math.round(p.humidity * 100));
            hour.setWindSpeed(u.speed(p.windSpeed));
            hour.setWindGust(u.speed(p.windGust));
            hour.setWindBearing((short) p.windBearing);
            hour.setWindDirection(direction(context, p.windBearing, R.array.ruzgar_yonleri_kisa));
            hour.setPrecipProbability((short) Math.round(p.precipProbability * 100));
            hour.setPrecipAmount(u.precipitation(p.precipAmount));
            hour.setSnowAmount(u.snow(p.snowAmount));
            hour.setPrecipType(p.precipType);
            // Pressure is rounded but not converted to the user's pressure unit.
            hour.setPressure((short) Math.round(p.pressure));
            hour.setUvIndex((short) Math.round(p.uvIndex));
            hour.setVisibility((short) Math.round(u.distance(p.visibility)));
            // Cloud cover stays a 0..1 fraction here, while humidity and chance become percents.
            hour.setCloudCover((float) p.cloudCover);
            list.add(hour);
        }
        return list;
    }

    /**
     * The first count hours of getHourlyForecasts; null without data.
     */
    public static List<app.weather.WeatherData> getHourlyForecastsAt(Context context, int count) {
        List<app.weather.WeatherData> hours = getHourlyForecasts(context);
        if (hours == null) {
            return null;
        }
        // count is clamped to 0..size: -3 gives an empty list, and 100 with 48 hours gives all 48.
        // The sublist is copied, so the result stands on its own.
        return new ArrayList<>(hours.subList(0, Math.max(0, Math.min(count, hours.size()))));
    }

    // ------------------------------------------------------------------------------------------

    private static String[] splitCoordinates(String query) {
        // Accepts only "latitude,longitude" with two parseable numbers in range, e.g. " 41.0 ,
        // 29.0" gives "41.0" and "29.0"; a place name returns null.
        if (query == null) {
            return null;
        }
        int comma = query.indexOf(',');
        // No comma, or a comma first with nothing before it, cannot hold two numbers.
        if (comma <= 0) {
            return null;
        }
        String lat = query.substring(0, comma).trim();
        // Everything after the first comma is the longitude, so "1,2,3" fails to parse and returns
        // null.
        String lon = query.substring(comma + 1).trim();
        try {
            double latitude = Double.parseDouble(lat);
            double longitude = Double.parseDouble(lon);
            // Out-of-range pairs such as "95,10" are rejected even though they parse.
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // The trimmed texts are returned as typed, not the parsed doubles, so the request carries
        // the caller's own digits.
        return new String[]{lat, lon};
    }

    private static String pickKey() {
        List<String> keys = decodedValues;
        if (keys == null || keys.isEmpty()) {
            return "";
        }
        // A fresh Random per call picks any key with equal chance, spreading requests over the
        // stored keys.
        String key = keys.get(new Random().nextInt(keys.size()));
        return key != null ? key : "";
    }

    /**
     * GETs address and returns the JSON body of a 200 answer, or null.
     */
    private static JSONObject readJson(String address, String authorization) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // 20 seconds to connect and 25 to read; a timeout throws and ends in the catch as
            // null.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(25000);
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine drops line breaks; valid JSON holds them only between tokens, so the joined
            // text parses the same.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early null return for a non-200 status.
                connection.disconnect();
            }
        }
    }

    private static void addItem(List<WeatherDataItem> items, WeatherDataItem.WeatherField field, String label, String value) {
        WeatherDataItem item = new WeatherDataItem();
        item.setField(field);
        // The key is the enum constant's name, e.g. "sicaklik", so code can match items by key
        // text.
        item.setKey(field.name());
        item.setLabel(label);
        item.setValue(value);
        items.add(item);
    }

    /**
     * A number as Double.parseDouble reads it in every locale, rounded to the given decimals.
     */
    private static String plain(double value, int decimals) {
        // Rounds by scaling: plain(21.456, 2) gives 2145.6, rounded 2146, divided back to 21.46,
        // printed "21.46". String.valueOf always uses a dot, unlike DecimalFormat; a whole number
        // prints as "22.0".
        double factor = Math.pow(10, decimals);
        return String.valueOf(Math.round(value * factor) / factor);
    }

    private static String speedText(double speed) {
        // Precision shrinks as speed grows: 0.456 gives "0.46", 3.27 gives "3.3" and 12.9 gives
        // "12", the last truncated, not rounded. DecimalFormat uses the locale's decimal
        // separator.
        if (speed < 1) {
            return new DecimalFormat("#####.##").format(speed);
        } else if (speed < 5) {
            return new DecimalFormat("#####.#").format(speed);
        }
        return String.valueOf((int) speed);
    }

    private static String direction(Context context, int bearing, int arrayId) {
        String[] names = context.getResources().getStringArray(arrayId);
        // Sixteen 22.5° sectors centred on the names; the double modulo folds negative bearings
        // into 0..359. 350 gives 15.56 + 0.5, floor 16, % 16 gives 0, as does -10; 100 gives 4.
        int index = (int) Math.floor(((bearing % 360 + 360) % 360) / 22.5 + 0.5) % 16;
        return names[index];
    }

    /**
     * The condition text of a point: Dark Sky's own summary, or the text of WeatherKit's code.
     */
    private static String summaryText(Context context, FetchResult result, Point p) {
        // Dark Sky's own summary may be null when the point has none.
        return result.darkSky ? p.summary : conditionText(context, p.code);
    }

    private static String optText(JSONObject o, String key) {
        // Absent keys and JSON nulls both give null instead of the text "null".
        return o.has(key) && !o.isNull(key) ? o.optString(key) : null;
    }

    private static WeatherSnapshot snapshot(long time, double intensity, double probability, double error, String type, DateTimeZone zone) {
        WeatherSnapshot s = new WeatherSnapshot();
        // Seconds to milliseconds, then placed in the answer's zone.
        DateTime start = new DateTime(time * 1000L, zone);
        s.setTimestamp(time);
        s.setIntensity((float) intensity);
        s.setProbability((float) probability);
        s.setIntensityError((float) error);
        s.setPrecipType(type);
        s.setStartTime(start);
        s.setEndTime(start.plusMinutes(1));
        return s;
    }

    private static DateTimeZone zone(String id) {
        try {
            // forID throws for an unknown id; the device zone is used instead.
            return DateTimeZone.forID(id);
        } catch (Exception e) {
            return DateTimeZone.getDefault();
        }
    }

    /** Epoch seconds of an ISO-8601 time such as "2023-04-10T21:00:00Z"; 0 for none. */
    private static long isoSeconds(String iso) {
        if (iso == null || iso.isEmpty()) {
            return 0;
        }
        // Parses ISO-8601 text with its offset, so the seconds are absolute whatever the zone.
        return new DateTime(iso).getMillis() / 1000L;
    }

    /**
     * The next-hour text built from WeatherKit's periods: when precipitation starts or stops, or
     * that the hour stays dry or wet.
     */
    private static String nextHourText(Context context, JSONObject nextHour) {
        JSONArray periods = nextHour.optJSONArray("summary");
        // No periods means no text at all, so the summary's next-hour field stays null.
        if (periods == null || periods.length() == 0) {
            return null;
        }
        // Minutes are counted from forecastStart, or from the first period's start when that is
        // missing.
        long start = isoSeconds(nextHour.optString("forecastStart"));
        JSONObject first = periods.optJSONObject(0);
        if (start == 0) {
            start = isoSeconds(first.optString("startTime"));
        }
        // The first period decides the case: anything but clear means precipitation is falling
        // now.
        if (!"clear".equals(first.optString("condition"))) {
            String precip = conditionText(context, first.optString("condition"));
            // With an end time and a later period it stops: an end 1500 seconds after the start
            // gives 25 minutes. Otherwise it lasts the whole hour.
            if (first.has("endTime") && periods.length() > 1) {
                long minutes = (isoSeconds(first.optString("endTime")) - start) / 60;
                return context.getString(R.string.sonraki_saat_duruyor, precip, (int) minutes);
            }
            return context.getString(R.string.sonraki_saat_suruyor, precip);
        }
        // Clear now: the first later period that is not clear gives the minutes until it starts.
        for (int i = 1; i < periods.length(); i++) {
            JSONObject period = periods.optJSONObject(i);
            if (!"clear".equals(period.optString("condition"))) {
                long minutes = (isoSeconds(period.optString("startTime")) - start) / 60;
                return context.getString(R.string.sonraki_saat_basliyor, conditionText(context, period.optString("condition")), (int) minutes);
            }
        }
        // Every period is clear.
        return context.getString(R.string.sonraki_saat_yagis_yok);
    }

    /**
     * The text of a WeatherKit condition code, or of a next-hour condition; the code itself when
     * it is not known.
     */
    private static String conditionText(Context context, String code) {
        int id;
        // The lower-case rain, snow, sleet, mixed, hail and precipitation are next-hour
        // conditions, sharing texts with the matching codes.
        switch (code) {
            case "Clear": id = R.string.durum_clear; break;
            case "MostlyClear": id = R.string.durum_mostly_clear; break;
            case "PartlyCloudy": id = R.string.durum_partly_cloudy; break;
            case "MostlyCloudy": id = R.string.durum_mostly_cloudy; break;
            case "Cloudy": id = R.string.durum_cloudy; break;
            case "Foggy": id = R.string.durum_foggy; break;
            case "Haze": id = R.string.durum_haze; break;
            case "Smoky": id = R.string.durum_smoky; break;
            case "Breezy": id = R.string.durum_breezy; break;
            case "Windy": id = R.string.durum_windy; break;
            case "BlowingDust": id = R.string.durum_blowing_dust; break;
            case "Drizzle": id = R.string.durum_drizzle; break;
            case "Rain": case "rain": id = R.string.durum_rain; break;
            case "HeavyRain": id = R.string.durum_heavy_rain; break;
            case "SunShowers": id = R.string.durum_sun_showers; break;
            case "IsolatedThunderstorms": id = R.string.durum_isolated_thunderstorms; break;
            case "ScatteredThunderstorms": id = R.string.durum_scattered_thunderstorms; break;
            case "Thunderstorms": id = R.string.durum_thunderstorms; break;
            case "StrongStorms": id = R.string.durum_strong_storms; break;
            case "Flurries": id = R.string.durum_flurries; break;
            case "SunFlurries": id = R.string.durum_sun_flurries; break;
            case "Snow": case "snow": id = R.string.durum_snow; break;
            case "HeavySnow": id = R.string.durum_heavy_snow; break;
            case "BlowingSnow": id = R.string.durum_blowing_snow; break;
            case "Blizzard": id = R.string.durum_blizzard; break;
            case "Sleet": case "sleet": id = R.string.durum_sleet; break;
            case "FreezingDrizzle": id = R.string.durum_freezing_drizzle; break;
            case "FreezingRain": id = R.string.durum_freezing_rain; break;
            case "MixedRainAndSleet": id = R.string.durum_mixed_rain_sleet; break;
            case "MixedRainAndSnow": id = R.string.durum_mixed_rain_snow; break;
            case "MixedSnowAndSleet": id = R.string.durum_mixed_snow_sleet; break;
            case "WintryMix": case "mixed": id = R.string.durum_wintry_mix; break;
            case "Hail": case "hail": id = R.string.durum_hail; break;
            case "Hot": id = R.string.durum_hot; break;
            case "Frigid": id = R.string.durum_frigid; break;
            case "TropicalStorm": id = R.string.durum_tropical_storm; break;
            case "Hurricane": id = R.string.durum_hurricane; break;
            case "precipitation": id = R.string.durum_precipitation; break;
            default:
                // Unknown codes are shown as they came rather than dropped.
                return code;
        }
        return context.getString(id);
    }

    /**
     * The app's icon name ("d_113", "n_116", ...) for a Dark Sky icon or a WeatherKit condition
     * code, graded by the precipitation intensity (mm/h).
     */
    private static String iconName(boolean darkSky, Point p) {
        // Dark Sky's clear and partly cloudy icons return fixed names before this prefix is used,
        // since they carry day or night themselves.
        String prefix = p.daylight ? "d_" : "n_";
        // Always mm/h here; each reader of the sources sets it, converting Dark Sky's inches for
        // us units.
        double mm = p.intensityMm;
        int code;
        if (darkSky) {
            switch (p.code) {
                case "clear-day": return "d_113";
                case "clear-night": return "n_113";
                case "partly-cloudy-day": return "d_116";
                case "partly-cloudy-night": return "n_116";
                case "cloudy": code = 119; break;
                case "fog": code = 248; break;
                case "wind":
                case "tornado":
                    // the icon catalogue has the wind icon as a day entry only
                    return "d_264";
                // Rain is graded by intensity: 0.1 mm/h gives 266, 1.0 gives 296, 3.0 gives 302
                // and 10 gives 308, each with the day or night prefix.
                case "rain": code = mm < 0.25 ? 266 : (mm < 2.5 ? 296 : (mm < 7.6 ? 302 : 308)); break;
                // Snow has its own steps: 0.4 gives 323, 1.0 gives 326, 2.0 gives 332 and 4.0
                // gives 338.
                case "snow": code = mm < 0.5 ? 323 : (mm < 1.5 ? 326 : (mm < 3 ? 332 : 338)); break;
                case "sleet": code = mm < 1 ? 317 : 320; break;
                case "hail": code = 350; break;
                case "thunderstorm": code = mm < 2.5 ? 386 : 389; break;
                // An unknown icon falls back to the same code as cloudy.
                default: code = 119;
            }
        } else {
            switch (p.code) {
                case "Clear":
                case "MostlyClear":
                case "Hot":
                case "Frigid": code = 113; break;
                case "PartlyCloudy": code = 116; break;
                case "MostlyCloudy":
                case "Cloudy": code = 119; break;
                case "Foggy":
                case "Haze":
                case "Smoky": code = 248; break;
                case "Breezy":
                case "Windy":
                case "BlowingDust":
                case "TropicalStorm":
                // Wind and storm codes return the day-only wind name, as in the Dark Sky branch.
                case "Hurricane": return "d_264";
                case "Drizzle": code = 266; break;
                // Rain has two steps here: 1.2 mm/h gives 296, 3.0 gives 302.
                case "Rain": code = mm < 2.5 ? 296 : 302; break;
                case "HeavyRain": code = 308; break;
                case "SunShowers": code = 353; break;
                case "IsolatedThunderstorms":
                case "ScatteredThunderstorms": code = 386; break;
                case "Thunderstorms":
                case "StrongStorms": code = 389; break;
                case "Flurries":
                case "SunFlurries": code = 323; break;
                // For a day point intensityMm is the day's amount over 24, so 30 mm a day gives
                // 1.25 mm/h and 326.
                case "Snow": code = mm < 1.5 ? 326 : 332; break;
                case "HeavySnow": code = 338; break;
                case "BlowingSnow": code = 227; break;
                case "Blizzard": code = 230; break;
                case "Sleet":
                case "MixedRainAndSleet":
                case "MixedRainAndSnow": code = 317; break;
                case "MixedSnowAndSleet": code = 320; break;
                case "FreezingDrizzle": code = 281; break;
                case "FreezingRain": code = 311; break;
                case "WintryMix": code = 182; break;
                case "Hail": code = 350; break;
                // Unknown codes also fall back to the cloudy code.
                default: code = 119;
            }
        }
        return prefix + code;
    }

    /**
     * Converts the answer's units into the user's through WeatherApp's converters. WeatherKit
     * answers in C, km/h, metres, mb and mm; Dark Sky in the units it names: si (C, m/s, km, mm,
     * snow in cm), ca (as si with km/h), uk2 (as si with mph and miles), us (F, mph, miles, in).
     */
    private static final class Units {
        final String units;
        final int temperatureUnit, windUnit, distanceUnit, precipitationUnit;

        Units(Context context, FetchResult result) {
            // "weatherkit" is a name of this class's own, never sent by a source, so the switches
            // can tell WeatherKit apart from Dark Sky's units.
            units = result.darkSky ? result.units : "weatherkit";
            temperatureUnit = WeatherApp.getTemperatureUnit(context);
            windUnit = WeatherApp.getWindUnit(context);
            distanceUnit = WeatherApp.getVisibilityUnit(context);
            precipitationUnit = WeatherApp.getPrecipitationUnit(context);
        }

        double temperature(double value) {
            boolean fahrenheit = "us".equals(units);
            // A us answer converts only with setting 1, any other answer only with setting 2;
            // every other pairing returns the value unchanged.
            if (fahrenheit && temperatureUnit == 1) {
                return WeatherApp.fahrenheitToCelsius(value);
            } else if (!fahrenheit && temperatureUnit == 2) {
                return WeatherApp.celsiusToFahrenheit(value);
            }
            return value;
        }

        double speed(double value) {
            // Each source unit has its own converter: m/s for si, mph for uk2 and us, km/h for the
            // rest.
            switch (units) {
                case "si":
                    return WeatherApp.convertSpeedToUnit(windUnit, value);
                case "uk2":
                case "us":
                    return WeatherApp.convertSpeedFromUnit(windUnit, value);
            }
            // km/h: WeatherKit and Dark Sky's ca
            return WeatherApp.convertWindSpeed(windUnit, value);
        }

        double distance(double value) {
            switch (units) {
                case "uk2":
                case "us":
                    return WeatherApp.convertMilesToKm(distanceUnit, value);
                case "weatherkit":
                    // WeatherKit visibility is in metres, so it is divided by 1000 first: 24135
                    // becomes 24.135 km.
                    return WeatherApp.convertKmToMiles(distanceUnit, value / 1000);
            }
            // si and ca give kilometres.
            return WeatherApp.convertKmToMiles(distanceUnit, value);
        }

        /** Precipitation amounts and intensities: inches for us, millimetres otherwise. */
        double precipitation(double value) {
            if ("us".equals(units)) {
                // Only us answers are in inches; every other answer goes through the millimetre
                // converter.
                return WeatherApp.convertPrecipitation(precipitationUnit, value);
            }
            return WeatherApp.convertLength(precipitationUnit, value);
        }

        /** Snow depth: inches for us, centimetres for Dark Sky's others, millimetres for WeatherKit. */
        double snow(double value) {
            if ("us".equals(units)) {
                return WeatherApp.convertPrecipitation(precipitationUnit, value);
            } else if ("weatherkit".equals(units)) {
                return WeatherApp.convertLength(precipitationUnit, value);
            }
            // Dark Sky's non-us snow is in centimetres, so ×10 gives millimetres: 2.5 cm becomes
            // 25.
            return WeatherApp.convertLength(precipitationUnit, value * 10);
        }
    }

    /**
     * One moment, hour or day of either source, in the source's units.
     */
    private static final class Point {
        long time;
        String summary, code, precipType;
        /**
         * Points start as daylight, so a source that says nothing counts as day.
         */
        boolean daylight = true;
        double temperature, apparent, dewPoint, humidity, pressure, windSpeed, windGust, cloudCover, uvIndex, visibility;
        int windBearing;
        double precipIntensity, precipProbability, precipAmount, snowAmount;
        /** The precipitation intensity in mm/h, for grading the icon. */
        double intensityMm;
        /**
         * -1 marks no moon phase; getDailyForecasts fills moon fields only for 0 or more.
         */
        double tempMax, tempMin, moonPhase = -1;
        long sunrise, sunset;
    }

    /**
     * One stored answer and what it was read with.
     */
    private static final class FetchResult {
        final JSONObject json;
        final boolean darkSky;
        final String units;
        final String timeZone;
        /**
         * Set when the object is built; getLastFetchTime returns it.
         */
        final Date time = new Date();

        FetchResult(JSONObject json, boolean darkSky, String units, String timeZone) {
            this.json = json;
            this.darkSky = darkSky;
            this.units = units;
            this.timeZone = timeZone;
        }

        Point current() {
            if (darkSky) {
                JSONObject c = json.optJSONObject("currently");
                return c != null ? darkSkyPoint(c, false) : null;
            }
            JSONObject c = json.optJSONObject("currentWeather");
            if (c == null) {
                return null;
            }
            // The current time comes from asOf; a missing one gives 0.
            Point p = weatherKitPoint(c, isoSeconds(c.optString("asOf")));
            // The current conditions carry no chance of precipitation; the current hour's is used.
            List<Point> hours = hours();
            if (hours.size() > 0) {
                // The first listed hour's chance is copied in; with no hours it stays 0.
                p.precipProbability = hours.get(0).precipProbability;
            }
            return p;
        }

        List<Point> hours() {
            List<Point> list = new ArrayList<>();
            if (darkSky) {
                JSONObject hourly = json.optJSONObject("hourly");
                JSONArray data = hourly != null ? hourly.optJSONArray("data") : null;
                for (int i = 0; data != null && i < data.length(); i++) {
                    Point p = darkSkyPoint(data.optJSONObject(i), false);
                    // An hour's intensity in per-hour units equals its amount, so it is copied.
                    p.precipAmount = p.precipIntensity;
                    list.add(p);
                }
            } else {
                JSONObject hourly = json.optJSONObject("forecastHourly");
                JSONArray data = hourly != null ? hourly.optJSONArray("hours") : null;
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject h = data.optJSONObject(i);
                    Point p = weatherKitPoint(h, isoSeconds(h.optString("forecastStart")));
                    // Chance, amount, type and snow exist only on hours; the amount falls back to
                    // the intensity, and snow to its intensity, then 0.
                    p.precipProbability = h.optDouble("precipitationChance", 0);
                    p.precipAmount = h.optDouble("precipitationAmount", p.precipIntensity);
                    p.precipType = precipType(h.optString("precipitationType", "clear"));
                    p.snowAmount = h.optDouble("snowfallAmount", h.optDouble("snowfallIntensity", 0));
                    list.add(p);
                }
            }
            return list;
        }

        List<Point> days() {
            List<Point> list = new ArrayList<>();
            if (darkSky) {
                JSONObject daily = json.optJSONObject("daily");
                JSONArray data = daily != null ? daily.optJSONArray("data") : null;
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject d = data.optJSONObject(i);
                    Point p = darkSkyPoint(d, true);
                    // Falls back to the High or Low field, then 0, when the Max or Min field is
                    // missing.
                    p.tempMax = d.optDouble("temperatureMax", d.optDouble("temperatureHigh", 0));
                    p.tempMin = d.optDouble("temperatureMin", d.optDouble("temperatureLow", 0));
                    p.sunrise = d.optLong("sunriseTime", 0);
                    p.sunset = d.optLong("sunsetTime", 0);
                    p.moonPhase = d.optDouble("moonPhase", -1);
                    // The daily amount is the mean hourly intensity times 24: 0.2 mm/h gives 4.8
                    // mm.
                    p.precipAmount = p.precipIntensity * 24;
                    // The icon is graded by the day's highest intensity, turned into mm/h for us,
                    // e.g. 0.2 in/h gives 5.08.
                    p.intensityMm = d.optDouble("precipIntensityMax", p.precipIntensity) * ("us".equals(units) ? 25.4 : 1);
                    list.add(p);
                }
            } else {
                JSONObject daily = json.optJSONObject("forecastDaily");
                JSONArray data = daily != null ? daily.optJSONArray("days") : null;
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject d = data.optJSONObject(i);
                    JSONObject part = d.optJSONObject("daytimeForecast");
                    if (part == null) {
                        // An empty object lets the opt calls below fall back to their defaults
                        // when the daytime part is missing.
                        part = new JSONObject();
                    }
                    Point p = new Point();
                    p.time = isoSeconds(d.optString("forecastStart"));
                    p.code = d.optString("conditionCode");
                    p.tempMax = d.optDouble("temperatureMax", 0);
                    p.tempMin = d.optDouble("temperatureMin", 0);
                    p.humidity = part.optDouble("humidity", 0);
                    p.cloudCover = part.optDouble("cloudCover", 0);
                    // The day's average wind, else the daytime part's wind, else 0.
                    p.windSpeed = d.optDouble("windSpeedAvg", part.optDouble("windSpeed", 0));
                    p.windGust = d.optDouble("windGustSpeedMax", 0);
                    p.windBearing = part.optInt("windDirection", 0);
                    p.uvIndex = d.optDouble("maxUvIndex", 0);
                    p.precipAmount = d.optDouble("precipitationAmount", 0);
                    p.precipProbability = d.optDouble("precipitationChance", 0);
                    p.precipType = precipType(d.optString("precipitationType", "clear"));
                    p.snowAmount = d.optDouble("snowfallAmount", 0);
                    p.sunrise = isoSeconds(d.optString("sunrise"));
                    p.sunset = isoSeconds(d.optString("sunset"));
                    p.moonPhase = weatherKitMoonPhase(d.optString("moonPhase"));
                    // No daily intensity is given, so the icon is graded by the amount spread over
                    // 24 hours: 12 mm gives 0.5 mm/h.
                    p.intensityMm = p.precipAmount / 24;
                    list.add(p);
                }
            }
            return list;
        }

        /**
         * A Dark Sky data point. The icon names day or night for clear and partly cloudy skies;
         * for the others the time is compared with the day's sunrise and sunset.
         */
        private Point darkSkyPoint(JSONObject o, boolean day) {
            Point p = new Point();
            p.time = o.optLong("time");
            p.summary = optText(o, "summary");
            // A missing icon counts as cloudy, which also grades to the cloudy code in iconName.
            p.code = o.optString("icon", "cloudy");
            p.temperature = o.optDouble("temperature", 0);
            p.apparent = o.optDouble("apparentTemperature", p.temperature);
            p.dewPoint = o.optDouble("dewPoint", 0);
            p.humidity = o.optDouble("humidity", 0);
            p.pressure = o.optDouble("pressure", 0);
            p.windSpeed = o.optDouble("windSpeed", 0);
            p.windGust = o.optDouble("windGust", p.windSpeed);
            p.windBearing = o.optInt("windBearing", 0);
            p.cloudCover = o.optDouble("cloudCover", 0);
            p.uvIndex = o.optDouble("uvIndex", 0);
            p.visibility = o.optDouble("visibility", 0);
            p.precipIntensity = o.optDouble("precipIntensity", 0);
            p.precipProbability = o.optDouble("precipProbability", 0);
            p.precipType = o.has("precipType") ? o.optString("precipType") : null;
            // Accumulation counts only when the type is snow; other points keep 0.
            p.snowAmount = "snow".equals(p.precipType) ? o.optDouble("precipAccumulation", 0) : 0;
            // us answers are in inches, so the intensity is turned into mm/h for icon grading.
            p.intensityMm = p.precipIntensity * ("us".equals(units) ? 25.4 : 1);
            // Day points and -day icons are daylight, -night icons are not; the rest are placed
            // against sunrise and sunset.
            if (day || p.code.endsWith("-day")) {
                p.daylight = true;
            } else if (p.code.endsWith("-night")) {
                p.daylight = false;
            } else {
                p.daylight = isDaylight(p.time);
            }
            return p;
        }

        private boolean isDaylight(long time) {
            JSONObject daily = json.optJSONObject("daily");
            JSONArray data = daily != null ? daily.optJSONArray("data") : null;
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject d = data.optJSONObject(i);
                long start = d.optLong("time");
                // Finds the day whose 86400 seconds hold the time, then checks sunrise ≤ time <
                // sunset; missing times default to the whole day.
                if (time >= start && time < start + 86400) {
                    return time >= d.optLong("sunriseTime", start) && time < d.optLong("sunsetTime", start + 86400);
                }
            }
            // A time outside every listed day counts as daylight.
            return true;
        }

        private Point weatherKitPoint(JSONObject o, long time) {
            Point p = new Point();
            p.time = time;
            // A missing code counts as Cloudy, and daylight defaults to true.
            p.code = o.optString("conditionCode", "Cloudy");
            p.daylight = o.optBoolean("daylight", true);
            p.temperature = o.optDouble("temperature", 0);
            p.apparent = o.optDouble("temperatureApparent", p.temperature);
            p.dewPoint = o.optDouble("temperatureDewPoint", 0);
            p.humidity = o.optDouble("humidity", 0);
            p.pressure = o.optDouble("pressure", 0);
            p.windSpeed = o.optDouble("windSpeed", 0);
            p.windGust = o.optDouble("windGust", p.windSpeed);
            p.windBearing = o.optInt("windDirection", 0);
            p.cloudCover = o.optDouble("cloudCover", 0);
            p.uvIndex = o.optDouble("uvIndex", 0);
            p.visibility = o.optDouble("visibility", 0);
            p.precipIntensity = o.optDouble("precipitationIntensity", 0);
            // WeatherKit intensities are already mm/h.
            p.intensityMm = p.precipIntensity;
            return p;
        }

        private static String precipType(String type) {
            // "clear", empty and null all mean no precipitation and become null.
            return type == null || type.isEmpty() || "clear".equals(type) ? null : type;
        }

        private static double weatherKitMoonPhase(String phase) {
            String[] names = {"new", "waxingCrescent", "firstQuarter", "waxingGibbous", "full", "waningGibbous", "thirdQuarter", "waningCrescent"};
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(phase)) {
                    // The phase index over 8, e.g. "firstQuarter" gives 0.25, which
                    // getDailyForecasts turns back into phase 2; an unknown name gives -1 and no
                    // moon fields.
                    return i / 8.0;
                }
            }
            return -1;
        }
    }
}
