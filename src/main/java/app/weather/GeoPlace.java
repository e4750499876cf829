/*
 * Builds a place description from coordinates through one of two sources, the device Geocoder
 * (reverseGeocode) or the backend (fetchFallback, then parse), and stores both the same way, with
 * blank text kept as null. isComplete lets a caller decide whether the Geocoder result is enough
 * or the backend should be asked. Display text is derived on demand: getPlaceName picks the first
 * known of city, county and state, getDisplayName puts the district in front, and formatAddress
 * appends state and country.
 */
package app.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The place at a pair of coordinates: the located device, the radar's tapped point or an alert
 * place. reverseGeocode asks the device's Geocoder; fetchFallback and parse ask the backend
 * (reverse_geocode_ver) when the Geocoder has no complete answer.
 */
public class GeoPlace {
    private String addressLine;
    private String district;
    private String city;
    private String county;
    private String state;
    private String country;
    private double latitude;
    private double longitude;

    /**
     * Returns null when the coordinates are not numbers, there is no context or Geocoder, or the
     * Geocoder knows no address there. Blocks while the Geocoder works.
     */
    public static GeoPlace reverseGeocode(String lat, String lon, Context context) {
        // Geocoder.isPresent is false on devices without a geocoding service, so null is returned
        // before any lookup is tried.
        if (context == null || lat == null || lon == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Coordinate text that is not a number throws NumberFormatException here, which the
            // catch below turns into null.
            double latitude = Double.parseDouble(lat);
            double longitude = Double.parseDouble(lon);
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Only the best match is requested; getFromLocation can also throw IOException when
            // the lookup service fails, which is caught the same way.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            GeoPlace place = new GeoPlace();
            // getMaxAddressLineIndex is -1 when the Address holds no lines, so getAddressLine(0)
            // is only read when a first line exists.
            if (address.getMaxAddressLineIndex() >= 0) {
                place.addressLine = textOrNull(address.getAddressLine(0));
            }
            place.district = textOrNull(address.getSubLocality());
            place.city = textOrNull(address.getLocality());
            place.county = textOrNull(address.getSubAdminArea());
            place.state = textOrNull(address.getAdminArea());
            place.country = textOrNull(address.getCountryName());
            place.latitude = latitude;
            place.longitude = longitude;
            return place;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the backend for the place at the coordinates. Returns the raw answer, or an empty string
     * when nothing came back.
     */
    public static String fetchFallback(String lat, String lon) {
        return BackendRequest.download("reverse_geocode_ver", lat + "/" + lon);
    }

    /**
     * Reads an answer of fetchFallback. Returns null when it holds no place.
     */
    public static GeoPlace parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // A missing result member, or lat or longi absent or not numeric, throws and makes the
            // whole result null, while a missing text field only becomes null.
            JSONObject result = new JSONObject(json).getJSONObject("reverse_geocode_verResult");
            GeoPlace place = new GeoPlace();
            place.addressLine = optText(result, "address_line");
            place.district = optText(result, "district");
            place.city = optText(result, "city");
            place.county = optText(result, "county");
            place.state = optText(result, "state");
            place.country = optText(result, "country");
            place.latitude = result.getDouble("lat");
            place.longitude = result.getDouble("longi");
            return place;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String optText(JSONObject object, String name) {
        // isNull is true for an absent member and for an explicit JSON null alike, so neither
        // reaches optString.
        if (object.isNull(name)) {
            return null;
        }
        return textOrNull(object.optString(name, ""));
    }

    private static String textOrNull(String text) {
        // Blank or whitespace-only text becomes null, so later checks only test for null; " Paris
        // " is stored as "Paris".
        return text == null || text.trim().isEmpty() ? null : text.trim();
    }

    /**
     * The short name of the place: "district, city" when both are known, else the city, county or
     * state; "lat,lon" when no name is known. Null for a null place.
     */
    public static String getDisplayName(GeoPlace place, Context context) {
        if (place == null) {
            return null;
        }
        String name = place.getPlaceName();
        if (name == null) {
            // With no city, county or state, the coordinates are shown instead, for example
            // "41.0,29.0".
            return place.latitude + "," + place.longitude;
        }
        // The district is skipped when it equals the name ignoring case: district "Kadikoy" and
        // city "Istanbul" give "Kadikoy, Istanbul", but district and city both "Paris" give just
        // "Paris".
        if (place.district != null && !place.district.equalsIgnoreCase(name)) {
            return place.district + ", " + name;
        }
        return name;
    }

    /**
     * The display name followed by the state and country where they add something. Null for a
     * null place.
     */
    public static String formatAddress(GeoPlace place, Context context) {
        if (place == null) {
            return null;
        }
        // getDisplayName never returns null for a non-null place, so the builder always starts
        // with text.
        StringBuilder text = new StringBuilder(getDisplayName(place, context));
        String name = place.getPlaceName();
        // The state is left out when it already served as the name, which happens when city and
        // county are unknown, so it is not repeated.
        if (place.state != null && name != null && !place.state.equalsIgnoreCase(name)) {
            text.append(", ").append(place.state);
        }
        // The country is appended whenever known, even after the coordinate fallback, giving for
        // example "41.0,29.0, Turkey".
        if (place.country != null) {
            text.append(", ").append(place.country);
        }
        return text.toString();
    }

    private String getPlaceName() {
        // City wins over county and county over state; getDisplayName, formatAddress and
        // isComplete all depend on this order.
        if (city != null) {
            return city;
        }
        if (county != null) {
            return county;
        }
        return state;
    }

    /**
     * True when the place has a name and a country.
     */
    public boolean isComplete() {
        return getPlaceName() != null && country != null;
    }

    /**
     * The full address line the source gave, or the formatted address when it gave none.
     */
    public String getAddressLine() {
        if (addressLine != null) {
            return addressLine;
        }
        // A null context is passed because formatAddress and getDisplayName build the text from
        // the fields alone.
        return formatAddress(this, null);
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Changing the coordinates does not refresh the name fields, which keep describing the point
     * they were read for.
     */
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
