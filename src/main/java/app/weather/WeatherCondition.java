/*
 * A plain holder for one backend message row, with the names and meanings the class comment maps.
 * Every field is set and read as is, with no checks or conversions; unset fields keep Java
 * defaults: 0 for the id and the short numbers, null for texts and dates, false for daytime.
 */
package app.weather;

import java.util.Date;

/**
 * A row of onemli_gunler: an in-app message or important day from the backend. The name (gun_adi)
 * is the summary, the start and end dates are date and lastUpdated, the shown and maximum counts
 * are humidity and maxTemp, the version code is minTemp, the date restriction is daytime and the
 * kind (tip) is windSpeed.
 */
public class WeatherCondition {
    /**
     * Set and read only through the plain accessors; nothing here assigns it.
     */
    private int id;
    private String summary;
    private String icon;
    /**
     * Both dates keep the Date objects the setters receive, so a later change to those objects
     * shows here.
     */
    private Date date;
    private Date lastUpdated;
    private String title;
    private String subtitle;
    private String city;
    private String country;
    /**
     * These four are short, so a number above 32767 does not fit; callers must narrow their values
     * to short before the setters take them.
     */
    private short humidity;
    private short maxTemp;
    private short minTemp;
    /**
     * Read through getDaytime rather than an is-prefixed getter.
     */
    private boolean daytime;
    private short windSpeed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public short getHumidity() {
        return humidity;
    }

    public void setHumidity(short humidity) {
        this.humidity = humidity;
    }

    public short getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(short maxTemp) {
        this.maxTemp = maxTemp;
    }

    public short getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(short minTemp) {
        this.minTemp = minTemp;
    }

    public boolean getDaytime() {
        return daytime;
    }

    public void setDaytime(boolean daytime) {
        this.daytime = daytime;
    }

    public short getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(short windSpeed) {
        this.windSpeed = windSpeed;
    }
}
