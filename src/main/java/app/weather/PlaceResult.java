/*
 * Carries one autocomplete suggestion as plain settable fields on top of Address2's address parts;
 * nothing is parsed or checked here.
 */
package app.weather;

/**
 * A place suggestion from the HERE autocomplete service: its label (name), short title, HERE id
 * (which the lookup takes) and locality type, with the address parts of Address2.
 */
public class PlaceResult extends Address2 {
    /**
     * none is a value of its own, distinct from a null type, which is what an unset field holds.
     */
    public enum PlaceType {country, state, county, city, district, street, none}

    private String name, shortName, hereId;
    private PlaceType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getHereId() {
        return hereId;
    }

    public void setHereId(String hereId) {
        this.hereId = hereId;
    }

    public PlaceType getType() {
        return type;
    }

    public void setType(PlaceType type) {
        this.type = type;
    }
}
