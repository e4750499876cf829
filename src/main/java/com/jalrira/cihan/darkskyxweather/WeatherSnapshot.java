/*
 * Package-private holder for one timed reading: timestamp, intensity, probability, intensity
 * error, type and a start and end time. All of them are filled by setters, and only intensity,
 * type and start time can be read back.
 */
package com.jalrira.cihan.darkskyxweather;

import org.joda.time.DateTime;

class WeatherSnapshot {
    private long timestamp;
    private float intensity;
    private float probability;
    private float intensityError;
    private DateTime startTime;
    private DateTime endTime;
    private String precipType;
    /**
     * Floats start at 0 and the type and times at null, so getStartTime returns null on an object
     * that has not been filled.
     */
    WeatherSnapshot() {}

    public float getIntensity() {
        return intensity;
    }

    public String getPrecipType() {
        return precipType;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public void setEndTime(DateTime endTime) {
        this.endTime = endTime;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public void setIntensityError(float intensityError) {
        this.intensityError = intensityError;
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public void setStartTime(DateTime startTime) {
        this.startTime = startTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
