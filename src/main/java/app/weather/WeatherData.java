/*
 * Holds the values of one forecast entry as a mutable bean with setters and getters, and does no
 * validation or calculation. Many readings are short, so callers must narrow their numbers before
 * storing them. Getters return 0, 0.0 or null for any field never set, and these cannot be told
 * apart from a real zero or an empty value.
 */
package app.weather;

import org.joda.time.DateTime;

public class WeatherData {
    /**
     * index, ratio, feelsLike and windSpeed are package-private, so code in app.weather can write
     * them directly without the setters.
     */
    int index;
    private String zone,dayName,time,summary,icon,sunrise,sunset,moonPhase,precipType,alert,note,monthName,windDirection;
    /**
     * Joda DateTime is immutable, so handing out the stored instance cannot change this entry.
     */
    private DateTime forecast;
    float ratio,feelsLike;
    /**
     * Short fields hold whole numbers in the range -32768 to 32767; a caller that casts 40000 to
     * short stores -25536.
     */
    private short day,tempMax,humidity,uvIndex,visibility
            ,precipProbability,windBearing,pressure,temperature,dewPoint,hour;
    private double windGust,precipAmount,snowAmount;
    double windSpeed;
    private float cloudCover;

    public DateTime getForecast() {
        return forecast;
    }


    public void setTempMax(short tempMax) {
        this.tempMax = tempMax;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDay(short day) {
        this.day = day;
    }

    public void setFeelsLike(float feelsLike) {
        this.feelsLike = feelsLike;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setWindBearing(short windBearing) {
        this.windBearing = windBearing;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    /**
     * The time zone is kept in the field named zone, and getTimeZone reads it back.
     */
    public void setTimeZone(String zone) {
        this.zone = zone;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setHour(short hour) {
        this.hour = hour;
    }

    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }

    /**
     * windSpeed is a double while windGust is also a double, but windBearing is a short, so the
     * bearing keeps whole degrees only.
     */
    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setUvIndex(short uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setPrecipProbability(short precipProbability) {
        this.precipProbability = precipProbability;
    }

    /**
     * Cloud cover is kept as a float with whatever scale the caller uses; nothing here limits its
     * range.
     */
    public void setCloudCover(float cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public void setVisibility(short visibility) {
        this.visibility = visibility;
    }

    public void setHumidity(short humidity) {
        this.humidity = humidity;
    }

    public void setTemperature(short temperature) {
        this.temperature = temperature;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setWindGust(double windGust) {
        this.windGust = windGust;
    }

    public String getSummary() {
        return summary;
    }

    public void setDewPoint(short dewPoint) {
        this.dewPoint = dewPoint;
    }

    public String getIcon() {
        return icon;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public short getDay() {
        return day;
    }

    public void setPrecipAmount(double precipAmount) {
        this.precipAmount = precipAmount;
    }

    public float getFeelsLike() {
        return feelsLike;
    }

    public void setPressure(short pressure) {
        this.pressure = pressure;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Stores the given DateTime as is; a null clears the forecast time.
     */
    public void setForecast(DateTime forecast) {
        this.forecast = forecast;
    }

    public short getWindBearing() {
        return windBearing;
    }

    public String getSunset() {
        return sunset;
    }

    public String getTimeZone() {
        return zone;
    }

    public int getIndex() {
        return index;
    }

    public String getDayName() {
        return dayName;
    }

    public String getTime() {
        return time;
    }

    public short getHour() {
        return hour;
    }

    public String getMoonPhase() {
        return moonPhase;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public short getUvIndex() {
        return uvIndex;
    }

    public short getPrecipProbability() {
        return precipProbability;
    }

    public float getCloudCover() {
        return cloudCover;
    }

    public String getPrecipType() {
        return precipType;
    }

    public short getVisibility() {
        return visibility;
    }

    public short getHumidity() {
        return humidity;
    }

    public short getTemperature() {
        return temperature;
    }

    public String getAlert() {
        return alert;
    }

    public double getWindGust() {
        return windGust;
    }

    public short getDewPoint() {
        return dewPoint;
    }

    public String getNote() {
        return note;
    }

    public double getPrecipAmount() {
        return precipAmount;
    }

    public short getPressure() {
        return pressure;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setSnowAmount(double snowAmount) {
        this.snowAmount = snowAmount;
    }

    /**
     * Returns 0.0 when setSnowAmount was never called, the same as a recorded zero.
     */
    public double getSnowAmount() {
        return snowAmount;
    }
}
