/*
 * Mutable holder of an id, a name and a coordinate pair, with accessors only.
 */
package app.weather;

/**
 * A named coordinate pair: a row of lastest_locas (recent places) and the current location record.
 */
public class AlertData {
    private int id;
    private String name;
    /**
     * Both default to 0.0, a real point, so an unset record cannot be told apart from one at 0,0
     * by these fields alone.
     */
    private double latitude, longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
