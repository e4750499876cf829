/*
 * Immutable pair of display strings, set once by the constructor; AlertListAdapter reads both for
 * each row.
 */
package app.weather;

/**
 * One row of the current page's weather-alert list: the alert's title and its period text.
 */
public class AlertItem {
    private String title;
    /**
     * May be null or empty; the adapter then hides the period line.
     */
    private String period;

    public AlertItem(String title, String period) {
        this.title = title;
        this.period = period;
    }

    public String getTitle() {
        return title;
    }

    public String getPeriod() {
        return period;
    }
}
