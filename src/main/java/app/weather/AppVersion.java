/*
 * Plain holder of a version code and its release notes, with accessors only; the fields start at 0
 * and null until set.
 */
package app.weather;

/**
 * The latest published version of the app, as the backend reports it.
 */
public class AppVersion {
    /**
     * Stays 0 until set, so a record that was never filled reports version 0.
     */
    private int versionCode;
    private String releaseNotes;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Release notes of that version; "||" separates the lines.
     */
    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }
}
