/*
 * Stand-in for the weather data services (Apple WeatherKit REST and Dark Sky), for runs and tests
 * on this machine. It answers in each service's documented response format, under the path
 * prefixes /weatherkit and /darksky of the stand-in server, with values computed from the places
 * in data/weather-places.json: the nearest place to the requested coordinates, times laid out from
 * the current clock, values in the units the request asks for.
 *
 *   GET /weatherkit/api/v1/weather/{lang}/{lat}/{lon}?dataSets=currentWeather,forecastDaily,
 *       forecastHourly,forecastNextHour&timezone=...[&hourlyStart=&hourlyEnd=&dailyStart=&dailyEnd=]
 *       (header "Authorization: Bearer <token>")
 *   GET /darksky/forecast/{key}/{lat},{lon}?units=si|ca|uk2|us|auto&lang=..&exclude=..&extend=hourly
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WeatherService {

    public static final String DATA_FILE = "weather-places.json";

    private final Path dataDir;

    /**
     * Answers from dataDir/weather-places.json, read again on every request.
     */
    public WeatherService(Path dataDir) {
        this.dataDir = dataDir;
    }

    private List<Place> places() throws IOException {
        String text = new String(Files.readAllBytes(dataDir.resolve(DATA_FILE)), StandardCharsets.UTF_8);
        Map<String, Object> root = StandInServer.map(new StandInServer.JsonReader(text).read());
        List<Place> places = new ArrayList<>();
        for (Object o : StandInServer.list(root.get("places"))) {
            places.add(new Place(StandInServer.map(o)));
        }
        return places;
    }

    /**
     * Serves /weatherkit and /darksky on the given server.
     */
    public void register(HttpServer server) {
        server.createContext("/weatherkit", this::handleWeatherKit);
        server.createContext("/darksky", this::handleDarkSky);
    }

    // ------------------------------------------------------------------------------------------
    // WeatherKit

    private void handleWeatherKit(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/weatherkit".length());
            String[] parts = path.split("/");
            // "", "api", "v1", "weather", lang, lat, lon
            if (parts.length != 7 || !"api".equals(parts[1]) || !"v1".equals(parts[2]) || !"weather".equals(parts[3])) {
                StandInServer.send(ex, 404, error("reason", "NOT_FOUND"));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token is accepted here, whereas WeatherKit verifies the token
            // as a signed developer JWT and refuses one that does not check out.
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                StandInServer.send(ex, 401, error("reason", "NOT_ENABLED"));
                return;
            }
            double lat, lon;
            try {
                lat = Double.parseDouble(parts[5]);
                lon = Double.parseDouble(parts[6]);
            } catch (NumberFormatException e) {
                StandInServer.send(ex, 400, error("reason", "INVALID_REQUEST"));
                return;
            }
            Map<String, String> q = query(ex);
            String dataSets = q.get("dataSets");
            if (dataSets == null || dataSets.isEmpty() || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                StandInServer.send(ex, 400, error("reason", "INVALID_REQUEST"));
                return;
            }
            Place place = nearest(lat, lon);
            ZoneId zone = place.zone;
            try {
                if (q.get("timezone") != null && !q.get("timezone").isEmpty()) {
                    zone = ZoneId.of(q.get("timezone"));
                }
            } catch (Exception e) {
                StandInServer.send(ex, 400, error("reason", "INVALID_REQUEST"));
                return;
            }
            Model model = new Model(place, zone, Instant.now());
            // Only the four data sets tested below are answered and any other name is silently
            // ignored, so weatherAlerts, which WeatherKit also offers, never appears in this
            // stub's responses.
            Set<String> sets = new HashSet<>(Arrays.asList(dataSets.split(",")));
            Map<String, Object> body = new LinkedHashMap<>();
            if (sets.contains("currentWeather")) {
                body.put("currentWeather", wkCurrent(model, lat, lon, ex));
            }
            if (sets.contains("forecastDaily")) {
                body.put("forecastDaily", wkDaily(model, lat, lon, ex, q));
            }
            if (sets.contains("forecastHourly")) {
                body.put("forecastHourly", wkHourly(model, lat, lon, ex, q));
            }
            if (sets.contains("forecastNextHour") && place.nextHour != null) {
                body.put("forecastNextHour", wkNextHour(model, lat, lon, ex));
            }
            StandInServer.send(ex, 200, body);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            StandInServer.send(ex, 500, error("reason", "INTERNAL_ERROR"));
        }
    }

    private Map<String, Object> wkMetadata(Model m, double lat, double lon, HttpExchange ex, int validMinutes) {
        Map<String, Object> md = new LinkedHashMap<>();
        md.put("attributionURL", "http://" + ex.getRequestHeaders().getFirst("Host") + "/weatherkit/");
        md.put("expireTime", iso(m.now.plusSeconds(validMinutes * 60L)));
        md.put("latitude", round(lat, 3));
        md.put("longitude", round(lon, 3));
        md.put("readTime", iso(m.now));
        md.put("reportedTime", iso(m.now.truncatedTo(ChronoUnit.HOURS)));
        md.put("units", "m");
        md.put("version", 1);
        return md;
    }

    private Map<String, Object> wkCurrent(Model m, double lat, double lon, HttpExchange ex) {
        Sample s = m.current();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("name", "CurrentWeather");
        o.put("metadata", wkMetadata(m, lat, lon, ex, 5));
        o.put("asOf", iso(m.now));
        wkConditions(o, m, s, m.now);
        return o;
    }

    /** The conditions a WeatherKit current or hourly entry shares, in metric units. */
    private static void wkConditions(Map<String, Object> o, Model m, Sample s, Instant t) {
        o.put("cloudCover", round(s.cloud, 2));
        o.put("conditionCode", wkCondition(s.condition, s.precipIntensity, s.cloud));
        o.put("daylight", s.daylight);
        o.put("humidity", round(s.humidity, 2));
        o.put("precipitationIntensity", round(s.precipIntensity, 2));
        o.put("pressure", round(s.pressure, 1));
        o.put("pressureTrend", m.pressureTrend(t));
        o.put("temperature", round(s.temperature, 2));
        o.put("temperatureApparent", round(s.apparent, 2));
        o.put("temperatureDewPoint", round(s.dewPoint, 2));
        o.put("uvIndex", (int) s.uv);
        o.put("visibility", round(s.visibility * 1000, 0));
        o.put("windDirection", (int) s.bearing);
        o.put("windGust", round(s.gust * 3.6, 2));
        o.put("windSpeed", round(s.wind * 3.6, 2));
    }

    private Map<String, Object> wkDaily(Model m, double lat, double lon, HttpExchange ex, Map<String, String> q) {
        LocalDate first = m.today;
        int count = 10;
        Instant start = instantParam(q.get("dailyStart"));
        Instant end = instantParam(q.get("dailyEnd"));
        if (start != null) {
            first = start.atZone(m.zone).toLocalDate();
        }
        if (end != null) {
            count = (int) Math.max(0, ChronoUnit.DAYS.between(first, end.atZone(m.zone).toLocalDate()));
        }
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            LocalDate date = first.plusDays(i);
            Day d = m.day(date);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("forecastStart", iso(d.start));
            o.put("forecastEnd", iso(d.end));
            o.put("conditionCode", wkCondition(d.condition, d.maxIntensity, d.cloud));
            o.put("maxUvIndex", (int) d.uvMax);
            o.put("moonPhase", wkMoonPhase(moonPhase(d.start.plusSeconds(12 * 3600))));
            o.put("precipitationAmount", round(d.precipMm, 2));
            o.put("precipitationChance", round(d.precipChance, 2));
            o.put("precipitationType", wkPrecipType(d.precipType, d.precipMm));
            o.put("snowfallAmount", round("snow".equals(d.precipType) ? d.precipMm * 10 : 0, 2));
            if (d.sunrise != null) {
                o.put("sunrise", iso(d.sunrise));
            }
            if (d.sunset != null) {
                o.put("sunset", iso(d.sunset));
            }
            o.put("temperatureMax", round(d.tempMax, 2));
            o.put("temperatureMin", round(d.tempMin, 2));
            o.put("windGustSpeedMax", round(d.gustMax * 3.6, 2));
            o.put("windSpeedAvg", round(d.windAvg * 3.6, 2));
            o.put("windSpeedMax", round(d.windMax * 3.6, 2));
            ZonedDateTime z = date.atStartOfDay(m.zone);
            o.put("daytimeForecast", wkDayPart(m, z.plusHours(7).toInstant(), z.plusHours(19).toInstant()));
            o.put("overnightForecast", wkDayPart(m, z.plusHours(19).toInstant(), z.plusHours(31).toInstant()));
            if (date.equals(m.today)) {
                o.put("restOfDayForecast", wkDayPart(m, m.now.truncatedTo(ChronoUnit.HOURS), d.end));
            }
            days.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("name", "DailyForecast");
        o.put("metadata", wkMetadata(m, lat, lon, ex, 60));
        o.put("days", days);
        return o;
    }

    private Map<String, Object> wkDayPart(Model m, Instant from, Instant to) {
        Day p = m.period(from, to);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("forecastStart", iso(from));
        o.put("forecastEnd", iso(to));
        o.put("cloudCover", round(p.cloud, 2));
        o.put("conditionCode", wkCondition(p.condition, p.maxIntensity, p.cloud));
        o.put("humidity", round(p.humidity, 2));
        o.put("precipitationAmount", round(p.precipMm, 2));
        o.put("precipitationChance", round(p.precipChance, 2));
        o.put("precipitationType", wkPrecipType(p.precipType, p.precipMm));
        o.put("snowfallAmount", round("snow".equals(p.precipType) ? p.precipMm * 10 : 0, 2));
        o.put("windDirection", (int) p.bearing);
        o.put("windSpeed", round(p.windAvg * 3.6, 2));
        return o;
    }

    private Map<String, Object> wkHourly(Model m, double lat, double lon, HttpExchange ex, Map<String, String> q) {
        Instant start = instantParam(q.get("hourlyStart"));
        Instant end = instantParam(q.get("hourlyEnd"));
        if (start == null) {
            start = m.now;
        }
        start = start.truncatedTo(ChronoUnit.HOURS);
        if (end == null) {
            end = start.plusSeconds(24 * 3600);
        }
        List<Object> hours = new ArrayList<>();
        for (Instant t = start; t.isBefore(end) && hours.size() < 240; t = t.plusSeconds(3600)) {
            Sample s = m.hour(t);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("forecastStart", iso(t));
            wkConditions(o, m, s, t);
            o.put("precipitationAmount", round(s.precipIntensity, 2));
            o.put("precipitationChance", round(s.precipChance, 2));
            o.put("precipitationType", wkPrecipType(s.precipType, s.precipIntensity));
            o.put("snowfallIntensity", round("snow".equals(s.precipType) ? s.precipIntensity * 10 : 0, 2));
            hours.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("name", "HourlyForecast");
        o.put("metadata", wkMetadata(m, lat, lon, ex, 60));
        o.put("hours", hours);
        return o;
    }

    private Map<String, Object> wkNextHour(Model m, double lat, double lon, HttpExchange ex) {
        Instant start = m.now.truncatedTo(ChronoUnit.MINUTES);
        List<Object> minutes = new ArrayList<>();
        for (int i = 0; i <= 60; i++) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("startTime", iso(start.plusSeconds(60L * i)));
            o.put("precipitationChance", round(m.place.minuteChance(i), 2));
            o.put("precipitationIntensity", round(m.place.minuteIntensity(i), 2));
            minutes.add(o);
        }
        // One summary period per run of dry or wet minutes.
        List<Object> summary = new ArrayList<>();
        int runStart = 0;
        for (int i = 1; i <= 61; i++) {
            boolean wet = m.place.minuteIntensity(runStart) > 0;
            if (i == 61 || (m.place.minuteIntensity(i) > 0) != wet) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("startTime", iso(start.plusSeconds(60L * runStart)));
                if (i < 61) {
                    o.put("endTime", iso(start.plusSeconds(60L * i)));
                }
                double max = 0;
                for (int k = runStart; k < i; k++) {
                    max = Math.max(max, m.place.minuteIntensity(k));
                }
                o.put("condition", wet ? m.place.nextHour.type : "clear");
                o.put("precipitationChance", round(wet ? m.place.nextHour.chance : 0, 2));
                o.put("precipitationIntensity", round(max, 2));
                summary.add(o);
                runStart = i;
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("name", "NextHourForecast");
        o.put("metadata", wkMetadata(m, lat, lon, ex, 5));
        o.put("forecastStart", iso(start));
        o.put("forecastEnd", iso(start.plusSeconds(3600)));
        o.put("minutes", minutes);
        o.put("summary", summary);
        return o;
    }

    private static String wkCondition(String condition, double intensity, double cloud) {
        switch (condition) {
            case "clear":
                return cloud > 0.15 ? "MostlyClear" : "Clear";
            case "partly-cloudy":
                return "PartlyCloudy";
            case "cloudy":
                return cloud < 0.85 ? "MostlyCloudy" : "Cloudy";
            case "fog":
                return "Foggy";
            case "wind":
                return "Windy";
            case "rain":
                return intensity < 0.5 ? "Drizzle" : (intensity < 4 ? "Rain" : "HeavyRain");
            case "snow":
                return intensity < 0.5 ? "Flurries" : (intensity < 2 ? "Snow" : "HeavySnow");
            case "sleet":
                return "Sleet";
            case "thunderstorm":
                return "Thunderstorms";
        }
        return "Cloudy";
    }

    private static String wkPrecipType(String type, double amount) {
        if (type == null || amount <= 0) {
            return "clear";
        }
        return type;
    }

    private static String wkMoonPhase(double phase) {
        String[] names = {"new", "waxingCrescent", "firstQuarter", "waxingGibbous", "full", "waningGibbous", "thirdQuarter", "waningCrescent"};
        return names[(int) Math.floor(phase * 8 + 0.5) % 8];
    }

    // ------------------------------------------------------------------------------------------
    // Dark Sky

    private void handleDarkSky(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/darksky".length());
            String[] parts = path.split("/");
            // "", "forecast", key, "lat,lon"
            if (parts.length != 4 || !"forecast".equals(parts[1])) {
                StandInServer.send(ex, 404, dsError(404, "Not Found"));
                return;
            }
            // Any non-empty key is accepted here, whereas Dark Sky checked the key against its
            // accounts and answered 403 for an unknown one.
            if (parts[2].trim().isEmpty()) {
                StandInServer.send(ex, 403, dsError(403, "permission denied"));
                return;
            }
            String[] coords = parts[3].split(",");
            double lat, lon;
            try {
                // Only the "lat,lon" form is accepted, so a third time component, which Dark Sky
                // served as a Time Machine request for a past or future moment, gets a 400 here.
                if (coords.length != 2) {
                    throw new NumberFormatException();
                }
                lat = Double.parseDouble(coords[0]);
                lon = Double.parseDouble(coords[1]);
            } catch (NumberFormatException e) {
                StandInServer.send(ex, 400, dsError(400, "The given location (or time) is invalid."));
                return;
            }
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                StandInServer.send(ex, 400, dsError(400, "The given location (or time) is invalid."));
                return;
            }
            Map<String, String> q = query(ex);
            String units = q.getOrDefault("units", "us");
            // auto always resolves to si in this stub, whereas Dark Sky chose the units from the
            // requested location.
            if (units.equals("auto")) {
                units = "si";
            }
            if (!Arrays.asList("si", "ca", "uk2", "us").contains(units)) {
                StandInServer.send(ex, 400, dsError(400, "The given units are invalid."));
                return;
            }
            String lang = q.getOrDefault("lang", "en").toLowerCase(Locale.ROOT);
            Set<String> exclude = new HashSet<>(Arrays.asList(q.getOrDefault("exclude", "").split(",")));
            boolean extend = "hourly".equals(q.get("extend"));

            Place place = nearest(lat, lon);
            Model m = new Model(place, place.zone, Instant.now());
            DsUnits u = new DsUnits(units);
            Texts t = new Texts(lang);

            Map<String, Object> body = new LinkedHashMap<>();
            body.put("latitude", lat);
            body.put("longitude", lon);
            body.put("timezone", place.zone.getId());
            body.put("offset", round(m.now.atZone(place.zone).getOffset().getTotalSeconds() / 3600.0, 2));
            if (!exclude.contains("currently")) {
                Sample s = m.current();
                // The currently block built here has no nearestStormDistance or
                // nearestStormBearing, which Dark Sky included in its currently data point.
                Map<String, Object> o = dsPoint(s, m.now.getEpochSecond(), u, t);
                body.put("currently", o);
            }
            if (!exclude.contains("minutely") && place.nextHour != null) {
                body.put("minutely", dsMinutely(m, u, t));
            }
            if (!exclude.contains("hourly")) {
                body.put("hourly", dsHourly(m, u, t, extend ? 169 : 49));
            }
            if (!exclude.contains("daily")) {
                body.put("daily", dsDaily(m, u, t));
            }
            if (!exclude.contains("alerts") && !place.alerts.isEmpty()) {
                body.put("alerts", dsAlerts(m, t, ex));
            }
            if (!exclude.contains("flags")) {
                Map<String, Object> flags = new LinkedHashMap<>();
                flags.put("sources", Arrays.asList("stand-in"));
                flags.put("nearest-station", round(StandInServer.distanceKm(lat, lon, place.latitude, place.longitude), 2));
                flags.put("units", units);
                body.put("flags", flags);
            }
            StandInServer.send(ex, 200, body);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            StandInServer.send(ex, 500, dsError(500, "Internal Server Error"));
        }
    }

    private Map<String, Object> dsPoint(Sample s, long time, DsUnits u, Texts t) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("time", time);
        o.put("summary", t.condition(s.condition, s.precipIntensity, s.cloud));
        o.put("icon", dsIcon(s.condition, s.precipIntensity, s.daylight));
        o.put("precipIntensity", round(u.intensity(s.precipIntensity), 4));
        o.put("precipProbability", round(s.precipChance, 2));
        if (s.precipIntensity > 0 && s.precipType != null) {
            o.put("precipType", s.precipType);
        }
        o.put("temperature", round(u.temperature(s.temperature), 2));
        o.put("apparentTemperature", round(u.temperature(s.apparent), 2));
        o.put("dewPoint", round(u.temperature(s.dewPoint), 2));
        o.put("humidity", round(s.humidity, 2));
        o.put("pressure", round(s.pressure, 1));
        o.put("windSpeed", round(u.speed(s.wind), 2));
        o.put("windGust", round(u.speed(s.gust), 2));
        o.put("windBearing", (int) s.bearing);
        o.put("cloudCover", round(s.cloud, 2));
        o.put("uvIndex", (int) s.uv);
        o.put("visibility", round(u.distance(Math.min(s.visibility, 16.093)), 3));
        o.put("ozone", round(300 + 20 * Math.sin(time / 86400.0), 1));
        return o;
    }

    private Map<String, Object> dsMinutely(Model m, DsUnits u, Texts t) {
        Instant start = m.now.truncatedTo(ChronoUnit.MINUTES);
        List<Object> data = new ArrayList<>();
        for (int i = 0; i <= 60; i++) {
            double intensity = m.place.minuteIntensity(i);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("time", start.getEpochSecond() + 60L * i);
            o.put("precipIntensity", round(u.intensity(intensity), 4));
            o.put("precipIntensityError", round(u.intensity(intensity * 0.15), 4));
            o.put("precipProbability", round(m.place.minuteChance(i), 2));
            if (intensity > 0) {
                o.put("precipType", m.place.nextHour.type);
            }
            data.add(o);
        }
        Sample now = m.current();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("summary", t.nextHour(m.place, now));
        o.put("icon", dsIcon(now.condition, now.precipIntensity, now.daylight));
        o.put("data", data);
        return o;
    }

    private Map<String, Object> dsHourly(Model m, DsUnits u, Texts t, int count) {
        Instant start = m.now.truncatedTo(ChronoUnit.HOURS);
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Instant time = start.plusSeconds(3600L * i);
            Sample s = m.hour(time);
            Map<String, Object> o = dsPoint(s, time.getEpochSecond(), u, t);
            if (s.precipIntensity > 0 && "snow".equals(s.precipType)) {
                o.put("precipAccumulation", round(u.accumulation(s.precipIntensity), 3));
            }
            data.add(o);
        }
        Day today = m.period(start, start.plusSeconds(24 * 3600));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("summary", t.hourly(today));
        o.put("icon", dsIcon(today.condition, today.maxIntensity, true));
        o.put("data", data);
        return o;
    }

    private Map<String, Object> dsDaily(Model m, DsUnits u, Texts t) {
        List<Object> data = new ArrayList<>();
        List<Day> days = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Day d = m.day(m.today.plusDays(i));
            days.add(d);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("time", d.start.getEpochSecond());
            o.put("summary", t.day(d));
            o.put("icon", dsIcon(d.condition, d.maxIntensity, true));
            if (d.sunrise != null) {
                o.put("sunriseTime", d.sunrise.getEpochSecond());
            }
            if (d.sunset != null) {
                o.put("sunsetTime", d.sunset.getEpochSecond());
            }
            o.put("moonPhase", round(moonPhase(d.start.plusSeconds(12 * 3600)), 2));
            o.put("precipIntensity", round(u.intensity(d.precipMm / 24.0), 4));
            o.put("precipIntensityMax", round(u.intensity(d.maxIntensity), 4));
            o.put("precipIntensityMaxTime", d.maxIntensityTime.getEpochSecond());
            o.put("precipProbability", round(d.precipChance, 2));
            if (d.precipMm > 0 && d.precipType != null) {
                o.put("precipType", d.precipType);
                if ("snow".equals(d.precipType)) {
                    // a millimetre of water falls as about a centimetre of snow
                    o.put("precipAccumulation", round(u.accumulation(d.precipMm), 3));
                }
            }
            o.put("temperatureHigh", round(u.temperature(d.tempMax), 2));
            o.put("temperatureHighTime", d.tempMaxTime.getEpochSecond());
            o.put("temperatureLow", round(u.temperature(d.tempMin), 2));
            o.put("temperatureLowTime", d.tempMinTime.getEpochSecond());
            o.put("apparentTemperatureHigh", round(u.temperature(d.apparentMax), 2));
            o.put("apparentTemperatureHighTime", d.tempMaxTime.getEpochSecond());
            o.put("apparentTemperatureLow", round(u.temperature(d.apparentMin), 2));
            o.put("apparentTemperatureLowTime", d.tempMinTime.getEpochSecond());
            o.put("dewPoint", round(u.temperature(d.dewPoint), 2));
            o.put("humidity", round(d.humidity, 2));
            o.put("pressure", round(d.pressure, 1));
            o.put("windSpeed", round(u.speed(d.windAvg), 2));
            o.put("windGust", round(u.speed(d.gustMax), 2));
            o.put("windGustTime", d.gustMaxTime.getEpochSecond());
            o.put("windBearing", (int) d.bearing);
            o.put("cloudCover", round(d.cloud, 2));
            o.put("uvIndex", (int) d.uvMax);
            o.put("uvIndexTime", d.uvMaxTime.getEpochSecond());
            o.put("visibility", round(u.distance(Math.min(d.visibility, 16.093)), 3));
            o.put("temperatureMin", round(u.temperature(d.tempMin), 2));
            o.put("temperatureMinTime", d.tempMinTime.getEpochSecond());
            o.put("temperatureMax", round(u.temperature(d.tempMax), 2));
            o.put("temperatureMaxTime", d.tempMaxTime.getEpochSecond());
            o.put("apparentTemperatureMin", round(u.temperature(d.apparentMin), 2));
            o.put("apparentTemperatureMinTime", d.tempMinTime.getEpochSecond());
            o.put("apparentTemperatureMax", round(u.temperature(d.apparentMax), 2));
            o.put("apparentTemperatureMaxTime", d.tempMaxTime.getEpochSecond());
            data.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("summary", t.week(days, u, m.zone));
        Day wettest = days.get(0);
        for (Day d : days) {
            if (d.precipMm > wettest.precipMm) {
                wettest = d;
            }
        }
        o.put("icon", dsIcon(wettest.condition, wettest.maxIntensity, true));
        o.put("data", data);
        return o;
    }

    private List<Object> dsAlerts(Model m, Texts t, HttpExchange ex) {
        List<Object> list = new ArrayList<>();
        Instant start = m.now.truncatedTo(ChronoUnit.HOURS);
        int n = 0;
        for (Alert a : m.place.alerts) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("title", t.turkish ? a.titleTr : a.title);
            o.put("regions", Arrays.asList(m.place.name));
            o.put("severity", a.severity);
            o.put("time", start.plusSeconds(3600L * a.startHour).getEpochSecond());
            o.put("expires", start.plusSeconds(3600L * a.endHour).getEpochSecond());
            o.put("description", t.turkish ? a.descriptionTr : a.description);
            o.put("uri", "http://" + ex.getRequestHeaders().getFirst("Host") + "/darksky/alerts/" + (n++));
            list.add(o);
        }
        return list;
    }

    private static String dsIcon(String condition, double intensity, boolean daylight) {
        switch (condition) {
            case "clear":
                return daylight ? "clear-day" : "clear-night";
            case "partly-cloudy":
                return daylight ? "partly-cloudy-day" : "partly-cloudy-night";
            case "fog":
            case "wind":
            case "snow":
            case "sleet":
            case "rain":
            case "thunderstorm":
                return condition;
        }
        return "cloudy";
    }

    private static Map<String, Object> dsError(int code, String message) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("code", code);
        o.put("error", message);
        return o;
    }

    /**
     * Dark Sky units: si (C, m/s, km, mm/h, cm), ca (as si with km/h), uk2 (as si with mph and
     * miles), us (F, mph, miles, in/h, in). Pressure is in hPa (millibars) for all.
     */
    private static final class DsUnits {
        final String units;

        DsUnits(String units) {
            this.units = units;
        }

        double temperature(double c) {
            return units.equals("us") ? c * 9 / 5 + 32 : c;
        }

        double speed(double ms) {
            switch (units) {
                case "ca":
                    return ms * 3.6;
                case "uk2":
                case "us":
                    return ms * 2.236936;
            }
            return ms;
        }

        double distance(double km) {
            return units.equals("uk2") || units.equals("us") ? km / 1.609344 : km;
        }

        double intensity(double mmPerHour) {
            return units.equals("us") ? mmPerHour / 25.4 : mmPerHour;
        }

        /** Snow depth from millimetres of water: centimetres, or inches for us. */
        double accumulation(double waterMm) {
            return units.equals("us") ? waterMm / 2.54 : waterMm;
        }

        String temperatureLabel() {
            return units.equals("us") ? "°F" : "°C";
        }
    }

    /**
     * Texts of the Dark Sky summaries, in Turkish for lang=tr and in English otherwise.
     */
    private static final class Texts {
        final boolean turkish;
        final Locale locale;

        Texts(String lang) {
            // Any lang not starting with tr falls back to English texts in this stub, whereas Dark
            // Sky translated its summaries into many languages.
            turkish = lang.startsWith("tr");
            locale = turkish ? new Locale("tr") : Locale.ENGLISH;
        }

        String condition(String condition, double intensity, double cloud) {
            switch (condition) {
                case "clear":
                    return turkish ? "Açık" : "Clear";
                case "partly-cloudy":
                    return turkish ? "Parçalı Bulutlu" : "Partly Cloudy";
                case "cloudy":
                    if (cloud < 0.85) {
                        return turkish ? "Çoğunlukla Bulutlu" : "Mostly Cloudy";
                    }
                    return turkish ? "Kapalı" : "Overcast";
                case "fog":
                    return turkish ? "Sisli" : "Foggy";
                case "wind":
                    return turkish ? "Rüzgarlı" : "Windy";
                case "rain":
                    if (intensity < 0.3) {
                        return turkish ? "Çisenti" : "Drizzle";
                    } else if (intensity < 2.5) {
                        return turkish ? "Hafif Yağmur" : "Light Rain";
                    } else if (intensity < 7.6) {
                        return turkish ? "Yağmur" : "Rain";
                    }
                    return turkish ? "Kuvvetli Yağmur" : "Heavy Rain";
                case "snow":
                    if (intensity < 1) {
                        return turkish ? "Hafif Kar" : "Light Snow";
                    } else if (intensity < 3) {
                        return turkish ? "Kar" : "Snow";
                    }
                    return turkish ? "Yoğun Kar" : "Heavy Snow";
                case "sleet":
                    return turkish ? "Karla Karışık Yağmur" : "Sleet";
                case "thunderstorm":
                    return turkish ? "Gök Gürültülü Sağanak" : "Thunderstorms";
            }
            return turkish ? "Bulutlu" : "Cloudy";
        }

        String nextHour(Place place, Sample now) {
            NextHour n = place.nextHour;
            boolean wetNow = place.minuteIntensity(0) > 0;
            int change = -1;
            for (int i = 1; i <= 60; i++) {
                if ((place.minuteIntensity(i) > 0) != wetNow) {
                    change = i;
                    break;
                }
            }
            double peak = 0;
            for (int i = 0; i <= 60; i++) {
                peak = Math.max(peak, place.minuteIntensity(i));
            }
            String precip = condition(n.type, peak, 1);
            if (!wetNow && change < 0) {
                String sky = condition(now.condition.equals("rain") || now.condition.equals("snow")
                        || now.condition.equals("sleet") || now.condition.equals("thunderstorm") ? "cloudy" : now.condition, 0, now.cloud);
                return turkish ? "Önümüzdeki saat boyunca " + sky.toLowerCase(locale) + "." : sky + " for the hour.";
            }
            if (wetNow && change < 0) {
                return turkish ? "Önümüzdeki saat boyunca " + precip.toLowerCase(locale) + "." : precip + " for the hour.";
            }
            if (wetNow) {
                return turkish ? precip + " " + change + " dk. içinde duracak." : precip + " stopping in " + change + " min.";
            }
            return turkish ? precip + " " + change + " dk. içinde başlayacak." : precip + " starting in " + change + " min.";
        }

        String hourly(Day d) {
            String c = condition(d.condition, d.maxIntensity, d.cloud);
            return turkish ? "Gün boyunca " + c.toLowerCase(locale) + "." : c + " throughout the day.";
        }

        String day(Day d) {
            String c = condition(d.condition, d.maxIntensity, d.cloud);
            return turkish ? "Gün boyunca " + c.toLowerCase(locale) + "." : c + " throughout the day.";
        }

        String week(List<Day> days, DsUnits u, ZoneId zone) {
            Day warmest = days.get(0);
            Day wettest = null;
            for (Day d : days) {
                if (d.tempMax > warmest.tempMax) {
                    warmest = d;
                }
                if (d.precipMm > 0 && (wettest == null || d.precipMm > wettest.precipMm)) {
                    wettest = d;
                }
            }
            String high = Math.round(u.temperature(warmest.tempMax)) + u.temperatureLabel();
            String warmDay = weekday(warmest, zone);
            if (wettest == null) {
                return turkish ? "Hafta boyunca yağış yok; en yüksek sıcaklık " + warmDay + " " + high + "."
                        : "No precipitation throughout the week, with high temperatures peaking at " + high + " on " + warmDay + ".";
            }
            String precip = condition(wettest.condition, wettest.maxIntensity, wettest.cloud);
            String wetDay = weekday(wettest, zone);
            return turkish ? wetDay + " " + precip.toLowerCase(locale) + "; en yüksek sıcaklık " + warmDay + " " + high + "."
                    : precip + " on " + wetDay + ", with high temperatures peaking at " + high + " on " + warmDay + ".";
        }

        private String weekday(Day d, ZoneId zone) {
            DayOfWeek w = d.start.atZone(zone).getDayOfWeek();
            return w.getDisplayName(TextStyle.FULL, locale);
        }
    }

    // ------------------------------------------------------------------------------------------
    // The weather of a place

    private static final class NextHour {
        String type;
        int startMinute, endMinute;
        double peak, chance;
    }

    private static final class Alert {
        String title, titleTr, severity, description, descriptionTr;
        int startHour, endHour;
    }

    private static final class DaySpec {
        String condition;
        double precipChance, precipMm, tempOffset, windFactor, visibilityFactor;
        int precipFrom, precipTo;
    }

    private static final class Place {
        final String name;
        final double latitude, longitude;
        final ZoneId zone;
        final double baseTemperature, dailyRange, humidity, windSpeed, windBearing, gustFactor, pressure, visibility, uvMax;
        final NextHour nextHour;
        final List<DaySpec> days = new ArrayList<>();
        final List<Alert> alerts = new ArrayList<>();

        Place(Map<String, Object> o) {
            name = (String) o.get("name");
            latitude = num(o, "latitude", 0);
            longitude = num(o, "longitude", 0);
            zone = ZoneId.of((String) o.get("timezone"));
            baseTemperature = num(o, "baseTemperature", 15);
            dailyRange = num(o, "dailyRange", 8);
            humidity = num(o, "humidity", 0.6);
            windSpeed = num(o, "windSpeed", 3);
            windBearing = num(o, "windBearing", 0);
            gustFactor = num(o, "gustFactor", 1.5);
            pressure = num(o, "pressure", 1013);
            visibility = num(o, "visibility", 15);
            uvMax = num(o, "uvMax", 5);
            if (o.get("nextHour") != null) {
                Map<String, Object> n = StandInServer.map(o.get("nextHour"));
                nextHour = new NextHour();
                nextHour.type = n.get("type") != null ? (String) n.get("type") : "rain";
                nextHour.startMinute = (int) num(n, "startMinute", 0);
                nextHour.endMinute = (int) num(n, "endMinute", 0);
                nextHour.peak = num(n, "peakIntensity", 0);
                nextHour.chance = num(n, "chance", 0);
            } else {
                nextHour = null;
            }
            for (Object d : StandInServer.list(o.get("days"))) {
                Map<String, Object> m = StandInServer.map(d);
                DaySpec s = new DaySpec();
                s.condition = (String) m.get("condition");
                s.precipChance = num(m, "precipChance", 0);
                s.precipMm = num(m, "precipMm", 0);
                s.precipFrom = (int) num(m, "precipFrom", 0);
                s.precipTo = (int) num(m, "precipTo", 0);
                s.tempOffset = num(m, "tempOffset", 0);
                s.windFactor = num(m, "windFactor", 1);
                s.visibilityFactor = num(m, "visibilityFactor", 1);
                days.add(s);
            }
            if (o.get("alerts") != null) {
                for (Object a : StandInServer.list(o.get("alerts"))) {
                    Map<String, Object> m = StandInServer.map(a);
                    Alert al = new Alert();
                    al.title = (String) m.get("title");
                    al.titleTr = m.get("titleTr") != null ? (String) m.get("titleTr") : al.title;
                    al.severity = m.get("severity") != null ? (String) m.get("severity") : "advisory";
                    al.description = (String) m.get("description");
                    al.descriptionTr = m.get("descriptionTr") != null ? (String) m.get("descriptionTr") : al.description;
                    al.startHour = (int) num(m, "startHour", 0);
                    al.endHour = (int) num(m, "endHour", 6);
                    alerts.add(al);
                }
            }
        }

        /** mm/h in minute i (0 = the current minute) of the coming hour. */
        double minuteIntensity(int i) {
            if (nextHour == null || nextHour.endMinute <= nextHour.startMinute || i < nextHour.startMinute || i >= nextHour.endMinute) {
                return 0;
            }
            double x = (i - nextHour.startMinute + 0.5) / (nextHour.endMinute - nextHour.startMinute);
            return nextHour.peak * Math.pow(Math.sin(Math.PI * x), 0.8);
        }

        double minuteChance(int i) {
            if (nextHour == null) {
                return 0;
            }
            return minuteIntensity(i) > 0 ? nextHour.chance : nextHour.chance * 0.2;
        }
    }

    /** Values at one moment. Temperatures in C, wind in m/s, visibility in km, precipitation in mm/h. */
    private static final class Sample {
        double temperature, apparent, dewPoint, humidity, wind, gust, bearing, pressure, cloud, visibility, uv;
        double precipIntensity, precipChance;
        String precipType, condition;
        boolean daylight;
    }

    /** Values over a period (a day or a part of it). */
    private static final class Day {
        Instant start, end, sunrise, sunset;
        Instant tempMaxTime, tempMinTime, gustMaxTime, uvMaxTime, maxIntensityTime;
        String condition, precipType;
        double tempMax = -1000, tempMin = 1000, apparentMax = -1000, apparentMin = 1000;
        double dewPoint, humidity, pressure, windAvg, windMax, gustMax = -1, bearing, cloud, visibility, uvMax = -1;
        double precipMm, precipChance, maxIntensity;
    }

    /**
     * The weather of one place as seen from one moment. The weather follows the place's own clock;
     * zone only draws the day boundaries of the daily forecast (WeatherKit's timezone parameter).
     */
    private static final class Model {
        final Place place;
        final ZoneId zone;
        final Instant now;
        final LocalDate today;
        final LocalDate placeToday;

        Model(Place place, ZoneId zone, Instant now) {
            this.place = place;
            this.zone = zone;
            this.now = now;
            this.today = now.atZone(zone).toLocalDate();
            this.placeToday = now.atZone(place.zone).toLocalDate();
        }

        /** The data file's day for a date of the place's calendar. */
        DaySpec spec(LocalDate date) {
            long index = ChronoUnit.DAYS.between(placeToday, date);
            int size = place.days.size();
            return place.days.get((int) (((index % size) + size) % size));
        }

        boolean precipitating(DaySpec d) {
            return d.condition.equals("rain") || d.condition.equals("snow") || d.condition.equals("sleet") || d.condition.equals("thunderstorm");
        }

        /** Values at time t, with the hour's precipitation. */
        Sample at(Instant t) {
            ZonedDateTime z = t.atZone(place.zone);
            LocalDate date = z.toLocalDate();
            DaySpec d = spec(date);
            double hour = z.getHour() + z.getMinute() / 60.0;
            double diurnal = Math.cos(2 * Math.PI * (hour - 15) / 24);
            long dayIndex = ChronoUnit.DAYS.between(placeToday, date);
            Sample s = new Sample();
            boolean wetHour = precipitating(d) && d.precipTo > d.precipFrom && z.getHour() >= d.precipFrom && z.getHour() < d.precipTo;
            s.precipIntensity = wetHour ? d.precipMm / (d.precipTo - d.precipFrom) : 0;
            s.precipChance = wetHour ? d.precipChance : d.precipChance * 0.2;
            s.precipType = precipType(d.condition);
            s.condition = s.precipIntensity > 0 ? d.condition : (precipitating(d) ? "cloudy" : d.condition);
            s.temperature = place.baseTemperature + d.tempOffset + place.dailyRange / 2 * diurnal - (wetHour ? 1.5 : 0);
            s.humidity = clamp(place.humidity - 0.1 * diurnal + (wetHour ? 0.15 : 0) + (d.condition.equals("fog") ? 0.2 : 0), 0.05, 1);
            s.wind = Math.max(0, place.windSpeed * d.windFactor * (1 + 0.25 * diurnal) * (1 + 0.15 * Math.sin(dayIndex * 2.3)));
            s.gust = s.wind * place.gustFactor;
            s.bearing = ((place.windBearing + 25 * Math.sin(dayIndex * 1.7 + hour / 8)) % 360 + 360) % 360;
            s.pressure = place.pressure + 3 * Math.sin(dayIndex * 1.3) - (wetHour ? 4 : 0) + 0.8 * Math.sin(2 * Math.PI * hour / 12);
            s.cloud = cloud(d.condition, wetHour);
            s.visibility = place.visibility * d.visibilityFactor * (wetHour ? 0.5 : 1);
            Instant[] sun = sun(date);
            s.daylight = sun[0] != null && !t.isBefore(sun[0]) && t.isBefore(sun[1]);
            if (s.daylight) {
                double x = (double) (t.getEpochSecond() - sun[0].getEpochSecond()) / (sun[1].getEpochSecond() - sun[0].getEpochSecond());
                s.uv = Math.round(place.uvMax * Math.sin(Math.PI * x) * (1 - 0.6 * s.cloud));
            }
            double vapour = s.humidity * 6.105 * Math.exp(17.27 * s.temperature / (237.7 + s.temperature));
            s.apparent = s.temperature + 0.33 * vapour - 0.70 * s.wind - 4.0;
            double g = Math.log(s.humidity) + 17.62 * s.temperature / (243.12 + s.temperature);
            s.dewPoint = 243.12 * g / (17.62 - g);
            return s;
        }

        /** The hour starting at t; the current hour carries the minute forecast. */
        Sample hour(Instant t) {
            Sample s = at(t);
            if (place.nextHour != null && !now.isBefore(t) && now.isBefore(t.plusSeconds(3600))) {
                applyMinutes(s, 0, 60);
            }
            return s;
        }

        Sample current() {
            Sample s = at(now);
            if (place.nextHour != null) {
                applyMinutes(s, 0, 1);
            }
            return s;
        }

        private void applyMinutes(Sample s, int from, int to) {
            double sum = 0, chance = 0;
            for (int i = from; i < to; i++) {
                sum += place.minuteIntensity(i);
                chance = Math.max(chance, place.minuteChance(i));
            }
            double mean = sum / (to - from);
            s.precipIntensity = mean;
            s.precipChance = chance;
            if (mean > 0) {
                s.precipType = place.nextHour.type;
                s.condition = place.nextHour.type;
                s.cloud = cloud(s.condition, true);
            } else if (precipType(s.condition) != null) {
                s.condition = "cloudy";
                s.cloud = cloud("cloudy", false);
            }
        }

        String pressureTrend(Instant t) {
            double diff = at(t.plusSeconds(3 * 3600)).pressure - at(t).pressure;
            return diff > 0.5 ? "rising" : (diff < -0.5 ? "falling" : "steady");
        }

        Day day(LocalDate date) {
            ZonedDateTime z = date.atStartOfDay(zone);
            Day d = period(z.toInstant(), z.plusDays(1).toInstant());
            LocalDate placeDate = z.plusHours(12).toInstant().atZone(place.zone).toLocalDate();
            Instant[] sun = sun(placeDate);
            d.sunrise = sun[0];
            d.sunset = sun[1];
            DaySpec spec = spec(placeDate);
            d.condition = spec.condition;
            d.precipChance = spec.precipChance;
            return d;
        }

        /** Aggregates the hours from 'from' (inclusive) to 'to'. */
        Day period(Instant from, Instant to) {
            Day d = new Day();
            d.start = from;
            d.end = to;
            int n = 0;
            double sinSum = 0, cosSum = 0;
            java.util.Map<String, Integer> conditions = new LinkedHashMap<>();
            for (Instant t = from; t.isBefore(to); t = t.plusSeconds(3600)) {
                Sample s = hour(t);
                n++;
                if (s.temperature > d.tempMax) {
                    d.tempMax = s.temperature;
                    d.tempMaxTime = t;
                }
                if (s.temperature < d.tempMin) {
                    d.tempMin = s.temperature;
                    d.tempMinTime = t;
                }
                d.apparentMax = Math.max(d.apparentMax, s.apparent);
                d.apparentMin = Math.min(d.apparentMin, s.apparent);
                d.dewPoint += s.dewPoint;
                d.humidity += s.humidity;
                d.pressure += s.pressure;
                d.windAvg += s.wind;
                d.windMax = Math.max(d.windMax, s.wind);
                if (s.gust > d.gustMax) {
                    d.gustMax = s.gust;
                    d.gustMaxTime = t;
                }
                sinSum += Math.sin(Math.toRadians(s.bearing));
                cosSum += Math.cos(Math.toRadians(s.bearing));
                d.cloud += s.cloud;
                d.visibility += s.visibility;
                if (s.uv > d.uvMax) {
                    d.uvMax = s.uv;
                    d.uvMaxTime = t;
                }
                d.precipMm += s.precipIntensity;
                if (s.precipIntensity > d.maxIntensity || d.maxIntensityTime == null) {
                    d.maxIntensity = Math.max(d.maxIntensity, s.precipIntensity);
                    d.maxIntensityTime = t;
                }
                d.precipChance = Math.max(d.precipChance, s.precipChance);
                if (s.precipIntensity > 0) {
                    d.precipType = s.precipType;
                }
                conditions.merge(s.condition, s.precipIntensity > 0 ? 3 : 1, Integer::sum);
            }
            if (n > 0) {
                d.dewPoint /= n;
                d.humidity /= n;
                d.pressure /= n;
                d.windAvg /= n;
                d.cloud /= n;
                d.visibility /= n;
                d.bearing = (Math.toDegrees(Math.atan2(sinSum, cosSum)) + 360) % 360;
            }
            String best = "cloudy";
            int bestCount = -1;
            for (Map.Entry<String, Integer> e : conditions.entrySet()) {
                if (e.getValue() > bestCount) {
                    best = e.getKey();
                    bestCount = e.getValue();
                }
            }
            d.condition = best;
            return d;
        }

        /**
         * Sunrise and sunset of a date of the place's calendar (sunrise equation); nulls during
         * polar night, the whole day during polar day.
         */
        Instant[] sun(LocalDate date) {
            long n = date.toEpochDay() - 10957; // days since 2000-01-01
            double jStar = n - place.longitude / 360.0;
            double mDeg = (357.5291 + 0.98560028 * jStar) % 360;
            double m = Math.toRadians(mDeg);
            double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
            double lambda = Math.toRadians((mDeg + c + 180 + 102.9372) % 360);
            double transit = 2451545.0 + jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
            double sinDelta = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
            double cosDelta = Math.cos(Math.asin(sinDelta));
            double phi = Math.toRadians(place.latitude);
            double cosOmega = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDelta) / (Math.cos(phi) * cosDelta);
            ZonedDateTime z = date.atStartOfDay(place.zone);
            if (cosOmega > 1) {
                return new Instant[]{null, null};
            }
            if (cosOmega < -1) {
                return new Instant[]{z.toInstant(), z.plusDays(1).toInstant()};
            }
            double omega = Math.toDegrees(Math.acos(cosOmega));
            Instant rise = julianToInstant(transit - omega / 360);
            Instant set = julianToInstant(transit + omega / 360);
            return new Instant[]{rise, set};
        }
    }

    private static String precipType(String condition) {
        switch (condition) {
            case "snow":
                return "snow";
            case "sleet":
                return "sleet";
            case "rain":
            case "thunderstorm":
                return "rain";
        }
        return null;
    }

    private static double cloud(String condition, boolean wet) {
        switch (condition) {
            case "clear":
                return 0.05;
            case "partly-cloudy":
                return 0.4;
            case "cloudy":
                return 0.9;
            case "fog":
                return 1.0;
            case "wind":
                return 0.3;
            case "thunderstorm":
                return wet ? 0.85 : 0.6;
        }
        return wet ? 0.95 : 0.8;
    }

    /** 0 new moon, 0.25 first quarter, 0.5 full, 0.75 last quarter. */
    static double moonPhase(Instant t) {
        double days = (t.getEpochSecond() - 947182440L) / 86400.0; // new moon of 2000-01-06 18:14 UTC
        double phase = (days / 29.530588853) % 1;
        return phase < 0 ? phase + 1 : phase;
    }

    private static Instant julianToInstant(double jd) {
        return Instant.ofEpochSecond(Math.round((jd - 2440587.5) * 86400));
    }

    private Place nearest(double lat, double lon) throws IOException {
        List<Place> places = places();
        Place best = places.get(0);
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places) {
            double d = StandInServer.distanceKm(lat, lon, p.latitude, p.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    // ------------------------------------------------------------------------------------------
    // HTTP and JSON

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static Instant instantParam(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return Instant.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> error(String key, String value) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put(key, value);
        return o;
    }

    private static String iso(Instant t) {
        return t.truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static double round(double value, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(value * f) / f;
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    private static double num(Map<String, Object> o, String key, double def) {
        Object v = o.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }
}
