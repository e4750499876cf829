/*
 * Holds one backend setting and builds the list of them from app_settings_ver. Each element of
 * app_settings_verResult gives a setting_key plus an optional value_string and value_int, so one
 * setting can carry text, a number or both, and callers pick the field that their key uses.
 */
package app.weather;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A setting sent by the backend, as a row of the app_settings table.
 */
public class AppSetting {
    private String key;
    private String stringValue;
    private int intValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    /**
     * Fetches the settings from the backend (app_settings_ver). Returns null when nothing came
     * back, and the settings read before a failure otherwise.
     */
    public static List<AppSetting> loadSettings() {
        // Null here, unlike an empty list, means the backend could not be reached or did not
        // answer JSON.
        JSONObject answer = BackendRequest.fetch("app_settings_ver", null);
        if (answer == null) {
            return null;
        }
        List<AppSetting> settings = new ArrayList<>();
        try {
            JSONArray array = answer.getJSONArray("app_settings_verResult");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AppSetting setting = new AppSetting();
                // setting_key is required: getString throws when it is absent, which ends the loop
                // and keeps the settings read so far.
                setting.setKey(item.getString("setting_key"));
                // The value fields are optional: a missing value_string becomes an empty string
                // and a missing value_int becomes 0, so neither ends the loop.
                setting.setStringValue(item.optString("value_string", ""));
                setting.setIntValue(item.optInt("value_int", 0));
                settings.add(setting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settings;
    }
}
