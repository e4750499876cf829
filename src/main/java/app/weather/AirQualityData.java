/*
 * Plain data holder with getters and setters and no logic: an integer id and type, a coordinate
 * pair, a place text, a day-of-week segment text and a date. Every field starts at its Java
 * default (0, 0.0 or null) until it is set.
 */
package app.weather;

import java.util.Date;

/**
 * A severe-weather alarm for a place: a row of severe_weather_here_alarm, and an entry of the
 * backend's list of alert places.
 */
public class AirQualityData {
    /**
     * Both default to 0, and nothing here checks their range.
     */
    private int id, type;
    private double latitude, longitude;
    private String place, dayOfWeekSegment;
    /**
     * The getter and setter pass the same Date object through, so a caller that changes that Date
     * also changes this record's date.
     */
    private Date date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getDayOfWeekSegment() {
        return dayOfWeekSegment;
    }

    public void setDayOfWeekSegment(String dayOfWeekSegment) {
        this.dayOfWeekSegment = dayOfWeekSegment;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
