/*
 * Holds one stored device fix as plain fields set one at a time; nothing is checked or derived,
 * and an unset field keeps its Java default, 0 or null.
 */
package app.weather;

import java.util.Date;

/**
 * A row of son_konum: a device fix with its place name, time and accuracy in metres.
 */
public class LocationRecord {
    /**
     * Write-only here: there is a setter but no getter for it.
     */
    private int id;
    private String name;
    /**
     * The setter keeps the Date it is given, so a later change to that Date object shows here too.
     */
    private Date timestamp;
    private double latitude, longitude;
    private float accuracy;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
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

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
