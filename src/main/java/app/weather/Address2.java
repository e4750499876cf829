/*
 * Stores six address parts as plain strings with no checks; each setter keeps its argument as
 * given, null included, and county, city and state can be read back through their getters.
 */
package app.weather;

public class Address2 {
    /**
     * Every field starts as null until its setter runs.
     */
    private String country,state,county,city,district,street;

    public String getCounty() {
        return county;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setState(String state) {
        this.state = state;
    }
}
