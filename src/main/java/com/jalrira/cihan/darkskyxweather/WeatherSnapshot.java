package com.jalrira.cihan.darkskyxweather;

import org.joda.time.DateTime;

/**
 * Package-private value holder with a package-private constructor, so only this package can build
 * one. Fields stay 0 or null until their setters are called.
 */
class WeatherSnapshot {
    private long timestamp;
    private float speed;
    private float altitude;
    private float bearing;
    private DateTime startUnit;
    private DateTime endUnit;
    private String label;
    WeatherSnapshot() {}

    public float getSpeed() {
        return speed;
    }

    public String getLabel() {
        return label;
    }

    public DateTime getStartUnit() {
        return startUnit;
    }

    public void setEndUnit(DateTime endUnit) {
        this.endUnit = endUnit;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStartUnit(DateTime startUnit) {
        this.startUnit = startUnit;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
