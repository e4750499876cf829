/*
 * Filled only by WeatherDataClient.getDailyForecasts, one instance per day, and read back through
 * the getters; the class converts nothing, so every number is already in the user's units when
 * set. Times stay epoch seconds written as text.
 */
package app.weather;

/**
 * One day of the daily forecast as ForecastAdapter shows it, in the user's units. The getters'
 * names are those the adapter reads; each field's comment says what it holds.
 */
public class WeatherSettings {
    /**
     * Written with String.valueOf, so a day starting at 1700000000 seconds is stored as
     * "1700000000".
     */
    private String label; // the day's time, epoch seconds as text
    /**
     * Set from the loop index, so rows keep the source's day order.
     */
    private int refreshInterval; // the row's position in the daily list (0 = first day)
    private String subtitle; // time zone id
    /**
     * Null when the source gave no sunrise, since only a positive time is written.
     */
    private String summary; // sunrise, epoch seconds as text
    /**
     * Null when no sunset time came, under the same positive-time rule.
     */
    private String icon; // sunset, epoch seconds as text
    /**
     * Taken from the ay_evreleri string array at the phase index; null when the day has no moon
     * phase.
     */
    private String description; // moon phase text
    /**
     * Built as "ay_evre_" plus that index 0 to 7, e.g. "ay_evre_4"; null under the same rule.
     */
    private String tag; // moon phase image name
    private String unit; // the day's summary
    private String title; // snow text
    /**
     * Converted from the source's snow depth through the snow converter.
     */
    private double distance; // snow amount
    private String name; // the app's icon name (d_113 ...)
    /**
     * Rounded from the source's 0..1 fraction, e.g. 0.634 becomes 63.
     */
    private int opacity; // humidity in percent
    /**
     * Both temperatures are converted only when the source's scale differs from the user's.
     */
    private double scale; // highest temperature
    private double width; // lowest temperature
    private int windDirection; // wind bearing in degrees
    /**
     * Converted with the same wind converter as the gust below.
     */
    private double latitude; // wind speed
    private double longitude; // wind gust
    /**
     * Rounded from the 0..1 chance, e.g. 0.25 becomes 25.
     */
    private int dayCount; // precipitation probability in percent
    /**
     * For Dark Sky, 24 times the day's mean hourly intensity before conversion.
     */
    private double speed; // precipitation amount

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
