/*
 * Central lookup of server addresses, source names, preference keys and numeric limits, all as
 * static methods so callers need no instance. The four address getters call System.getProperty
 * each time instead of caching, so a property set at any point takes effect on the next request.
 * The only mutable state is the name of the last shown icon, written by setCurrentIcon and read by
 * getBackgroundName; it lives in a static field and is shared by the whole process.
 */
package app.weather;

/**
 * Static settings of the app: the addresses of the servers it talks to, the names of the weather
 * data sources and of their settings, and a few fixed limits.
 *
 * Each address is read from a Java system property on every call, so a run or a test can point it
 * elsewhere before the first request. Without the property the address is that of the stand-in
 * server on this machine (stubs/server, port 18089).
 */
public class AppConfig {

    /** Property of the app's own backend; the value ends with "/". */
    public static final String SERVICE_URL_PROPERTY = "weather.service.url";
    /** Property of the HERE host (place search, lookup and weather alerts); no trailing "/". */
    public static final String HERE_URL_PROPERTY = "weather.here.url";
    /** Property of the WeatherKit weather-data host; no trailing "/". */
    public static final String WEATHERKIT_URL_PROPERTY = "weather.weatherkit.url";
    /** Property of the Dark Sky weather-data host; no trailing "/". */
    public static final String DARKSKY_URL_PROPERTY = "weather.darksky.url";

    /**
     * Scheme, host and port shared by the four default addresses; each getter appends its own
     * path, so the HERE default becomes this prefix + "/here".
     */
    private static final String STAND_IN = "http://127.0.0.1:18089";

    /**
     * Name of the weather icon shown last. MainActivity reads it back to draw the background that
     * belongs to the current condition.
     */
    private static String currentIcon;

    /**
     * Base address of the backend. Every call is built as base + endpoint + "/" + segments and
     * answers JSON under "<endpoint>Result".
     */
    public static String getServiceBaseUrl() {
        // The trailing "/" lets BackendRequest append the endpoint name directly, so the default
        // address for app_settings_ver is this prefix + "/api/app_settings_ver".
        return System.getProperty(SERVICE_URL_PROPERTY, STAND_IN + "/api/");
    }

    public static String getHereUrl() {
        return System.getProperty(HERE_URL_PROPERTY, STAND_IN + "/here");
    }

    public static String getWeatherKitUrl() {
        return System.getProperty(WEATHERKIT_URL_PROPERTY, STAND_IN + "/weatherkit");
    }

    public static String getDarkSkyUrl() {
        return System.getProperty(DARKSKY_URL_PROPERTY, STAND_IN + "/darksky");
    }

    /**
     * Value of the "weather_data_source" preference for WeatherKit, the default source.
     */
    public static String getWeatherKitSource() {
        return "weatherkit";
    }

    /**
     * Value of the "weather_data_source" preference for Dark Sky, offered only while the cut-off
     * date lies ahead.
     */
    public static String getDarkSkySource() {
        return "darksky";
    }

    /**
     * app_settings key whose value_string names the source the backend suggests.
     */
    public static String getWeatherSourceSettingKey() {
        return "weather_data_source";
    }

    /**
     * app_settings key whose value_int 1 lets the date under getDarkSkyDateKey replace the
     * built-in Dark Sky cut-off date.
     */
    public static String getDarkSkyDateEnabledKey() {
        return "darksky_date_enabled";
    }

    /**
     * app_settings key whose value_string is the Dark Sky cut-off date, as dd.MM.yyyy.
     */
    public static String getDarkSkyDateKey() {
        return "darksky_date";
    }

    /**
     * Ads may be shown once the app has been left more often than this.
     */
    public static int getExitCountLimit() {
        // The count must exceed the limit, so with 3 the fourth exit is the first that allows ads.
        return 3;
    }

    /**
     * Seconds a rewarded ad keeps the radar's premium layers open, compared with unix-second
     * differences.
     */
    public static long getRewardDuration() {
        // 3600 seconds is one hour, in the same unit as unix timestamps in seconds.
        return 3600L;
    }

    /**
     * The in-app message with this gun_adi is never stored or shown.
     */
    public static String getHiddenMessageId() {
        return "gizli_mesaj";
    }

    /**
     * Chart value of the dashed line between light and moderate precipitation.
     */
    public static float getLightPrecipLimit() {
        // Together with getModeratePrecipLimit this splits the chart into three bands: below 1.8
        // light, 1.8 to 3.6 moderate, above 3.6 heavy.
        return 1.8f;
    }

    /**
     * Chart value of the dashed line between moderate and heavy precipitation.
     */
    public static float getModeratePrecipLimit() {
        return 3.6f;
    }

    public static void setCurrentIcon(String iconName) {
        // Overwrites any earlier name; passing null returns getBackgroundName to its initial null.
        currentIcon = iconName;
    }

    /**
     * Null until the first weather icon has been shown.
     */
    public static String getBackgroundName() {
        return currentIcon;
    }
}
