/*
 * Holds three nullable texts that WeatherDataClient.getWeather fills and callers read; nothing is
 * computed here.
 */
package app.weather;

/**
 * The text summaries of the last weather fetch: the next hour's summary and two paragraphs for
 * the coming hours and days. Any of them may be null when the source gives none.
 */
public class WeatherSummary {
    private String nextHourSummary;
    /**
     * For WeatherKit this is built from today's condition and highest and lowest temperature, not
     * taken from the source.
     */
    private String firstParagraph;
    /**
     * Only Dark Sky answers fill this one; it stays null for WeatherKit.
     */
    private String secondParagraph;

    public String getNextHourSummary() {
        return nextHourSummary;
    }

    public void setNextHourSummary(String nextHourSummary) {
        this.nextHourSummary = nextHourSummary;
    }

    public String getFirstParagraph() {
        return firstParagraph;
    }

    public void setFirstParagraph(String firstParagraph) {
        this.firstParagraph = firstParagraph;
    }

    public String getSecondParagraph() {
        return secondParagraph;
    }

    public void setSecondParagraph(String secondParagraph) {
        this.secondParagraph = secondParagraph;
    }
}
