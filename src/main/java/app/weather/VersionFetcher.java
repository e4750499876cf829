/*
 * Sends one backend request and turns the result object of the answer into an AppVersion holding a
 * version code and release notes.
 */
package app.weather;

import org.json.JSONObject;

/**
 * Asks the backend for the latest published version of the app (app_version_ver).
 */
public class VersionFetcher {

    /**
     * Returns null when nothing came back or the answer holds no version.
     */
    public static AppVersion fetchLatestVersion() {
        JSONObject answer = BackendRequest.fetch("app_version_ver", null);
        if (answer == null) {
            return null;
        }
        try {
            // getJSONObject and getInt throw when the key is missing or of the wrong type; the
            // catch turns that into null.
            JSONObject result = answer.getJSONObject("app_version_verResult");
            AppVersion version = new AppVersion();
            version.setVersionCode(result.getInt("version_code"));
            // Release notes are optional and default to empty text.
            version.setReleaseNotes(result.optString("release_notes", ""));
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
