/*
 * Plain data holder for one weather record that callers fill through setters. Of its fields, only
 * the title, the icon name and the two temperatures can be read back through getters here.
 */
package com.jalrira.cihan.darkskyxweather;

import org.joda.time.DateTime;

public class WeatherData {
    /**
     * A float keeps about seven significant digits, so a temperature like 23.456789 keeps roughly
     * five decimal places.
     */
    private float tempMin, tempMax;
    private int severity;
    private String description;
    private String category;
    private String tag;
    private String iconName;
    private String warningText;
    private String title;
    /**
     * A Joda-Time DateTime is immutable, so the caller cannot change the stored date after passing
     * it in.
     */
    private DateTime date;
    private int level;
    private int code;
    private int startHour;
    private int endHour;
    /**
     * Package-private, so only classes in this package can create instances. Every field keeps its
     * default of 0 or null until a setter assigns it.
     */
    WeatherData(){

    }

    public String getTitle() {
        return title;
    }

    public String getIconName() {
        return iconName;
    }

    public float getTempMin() {
        return tempMin;
    }

    public float getTempMax() {
        return tempMax;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setTempMin(float tempMin) {
        this.tempMin = tempMin;
    }

    public void setTempMax(float tempMax) {
        this.tempMax = tempMax;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWarningText(String warningText) {
        this.warningText = warningText;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }
}
