/*
 * Holds the current place as plain fields with no checks; unlike the other place types its
 * coordinates are kept as text.
 */
package app.weather;

import java.util.Date;

/**
 * The current place: a name, coordinates as text, the time it was cached and its source ("location"
 * marks the device-location entry, whose coordinates come from the last stored fix).
 */
public class SavedLocation2 {
    /**
     * Nothing parses these texts here; source is compared as plain text.
     */
    private String name, latitude, longitude, source;
    /**
     * Null until set; the setter keeps the given Date object itself.
     */
    private Date updateTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
