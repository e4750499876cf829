/*
 * Two static integers with plain getters and setters; a value written by one ForecastAdapter is
 * the value every other adapter reads afterwards.
 */
package app.weather;

/**
 * Where the daily list's native ad row sits: how many ad rows there are and at which list position.
 * Static, so it is shared by every ForecastAdapter. It starts with no ad (count 0, position 99),
 * the same values ForecastAdapter sets when ads are disabled or fail to load.
 */
public class AdPlacement {
    /**
     * A count of 0 means the list holds no ad row, whatever the position says.
     */
    private static int adCount = 0;
    private static int adPosition = 99;

    public static int getAdCount() {
        return adCount;
    }

    public static void setAdCount(int count) {
        adCount = count;
    }

    public static int getAdPosition() {
        return adPosition;
    }

    public static void setAdPosition(int position) {
        adPosition = position;
    }
}
