/*
 * Holds one weather value ready for display: its label, a key, the WeatherField it belongs to, and
 * the value as text. All fields start null and are set one at a time through setters. key has a
 * setter but no getter in this class.
 */
package com.jalrira.cihan.darkskyxweather;

public class WeatherDataItem {
    private String label;
    private String key;
    private WeatherField field;
    private String value;

    public String getLabel() {
        return label;
    }
    public WeatherField getField() {
        return field;
    }
    public String getValue() {
        return value;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setKey(String key) {
        this.key=key;
    }
    public void setField(WeatherField field) {
        this.field = field;
    }
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Names the kinds of weather data an item can carry. Because Enum.name() and valueOf tie these
     * constants to strings, renaming one changes the text those calls produce or accept.
     */
    public enum WeatherField {
        son_durum,
        sicaklik,
        hissedilen_sicaklik,
        nem,
        ruzgar_yonu_kisa,
        ruzgar_yonu,
        ruzgar_derecesi,
        ruzgar_hizi,
        ruzgar_hamlesi,
        basinc,
        gorus,
        uv_index,
        icon,
        gunduz_mu,
        isba_sicakligi,
        bulut_orani,
        yagis_olasilik,
        yagis_yogunluk
    }
}
