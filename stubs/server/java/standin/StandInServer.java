/*
 * Stand-in for the app's backend and for the HERE service (place search, lookup and weather
 * alerts), for runs and tests on this machine. It listens on 127.0.0.1 only and calls no other
 * host. Every answer is computed from the request and the small data files in
 * stubs/server/data (another folder through -Dstandin.data=<folder>); the files are read again on
 * every request.
 *
 *   /api/<endpoint>/<segments>   the backend; answers JSON under "<endpoint>Result"
 *   /here/v1/autocomplete        HERE autocomplete (items matching the q text)
 *   /here/v1/lookup              HERE lookup by id
 *   /here/weather/1.0/report.json?product=alerts   HERE weather alerts of the nearest place
 *
 * Keys, ad unit ids and redeem codes travel Base64-encoded (UTF-8), as the app's AdKeys does.
 *
 * Start beside the app (from the repository root):
 *   javac -d /tmp/standin stubs/server/java/standin/*.java
 *   java -cp /tmp/standin standin.StandInServer [port]
 * Tests start it in-process with StandInServer.start(18089) and end it with stop().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every member is static, so the running server, its executor and the two synchronized lists are
 * shared by all handlers and by tests in the same JVM; start must run before any request, and stop
 * followed by start builds a fresh server with the lists reseeded.
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 18089;

    /**
     * Both stay null while stopped; start sets them together and stop clears them together, and
     * start's null check relies on that pairing.
     */
    private static HttpServer server;
    private static ExecutorService executor;

    /** What log_kaydet received, oldest first. */
    private static final List<Map<String, String>> loggedRequests =
            Collections.synchronizedList(new ArrayList<>());
    /** Places stored by here_severe_notify_kaydet, seeded from severe_notify.json at start. */
    private static final List<Map<String, Object>> notifyPlaces =
            Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        // A port argument that is not a whole number throws NumberFormatException out of main
        // before anything is bound.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ with data from "
                + dataDir().toAbsolutePath());
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the one already running.
     */
    public static synchronized HttpServer start(int port) throws IOException {
        // A second start returns the running server unchanged, even when asked for another port,
        // and keeps its logged requests and stored places.
        if (server != null) {
            return server;
        }
        // Clearing here means each fresh start begins from the seed file alone, dropping places
        // stored and requests logged by an earlier run in this JVM.
        loggedRequests.clear();
        notifyPlaces.clear();
        // Seeds get ids 1, 2, 3 and so on by position, and a seed that carries its own id keeps it
        // because putAll runs after put; a missing severe_notify.json throws IOException out of
        // start before any socket is bound.
        for (Object seed : list(readData("severe_notify.json"))) {
            Map<String, Object> place = new LinkedHashMap<>();
            place.put("id", notifyPlaces.size() + 1);
            place.putAll(map(seed));
            notifyPlaces.add(place);
        }
        // Binding to the loopback address keeps other hosts out; a backlog of 0 leaves the queue
        // length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Contexts match by path prefix, so every request under /api/ and /here/ reaches these two
        // handlers.
        server.createContext("/api/", StandInServer::handleApi);
        server.createContext("/here/", StandInServer::handleHere);
        // The weather-data hosts (WeatherKit and Dark Sky formats) get their contexts here.
        new WeatherService(dataDir()).register(server);
        // A cached pool grows with concurrent requests and reuses idle threads; daemon threads do
        // not by themselves keep the JVM alive.
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return server;
    }

    /**
     * Stopping waits no time for exchanges in flight and interrupts the workers; a second stop
     * does nothing, and the lists keep their content until the next start.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /**
     * What log_kaydet received since the start, oldest first; each entry holds the six path
     * segments under WeatherRequest's names: deviceInfo, city, district, source, mode, query.
     */
    public static List<Map<String, String>> getLoggedRequests() {
        // Taking the copy under the list's own lock gives callers a snapshot that later requests
        // cannot change.
        synchronized (loggedRequests) {
            return new ArrayList<>(loggedRequests);
        }
    }

    public static void clearLoggedRequests() {
        loggedRequests.clear();
    }

    /**
     * The relative default resolves against the working directory, so a run from another folder
     * needs -Dstandin.data; the property is read on every call.
     */
    static Path dataDir() {
        return Paths.get(System.getProperty("standin.data", "stubs/server/data"));
    }

    // ---------------------------------------------------------------------------------------
    // The backend

    private static void handleApi(HttpExchange exchange) throws IOException {
        try {
            // The path is split while still raw, so an escaped %2F stays inside its segment:
            // /api/log_kaydet/a%2Fb/... gives the first segment a/b rather than two segments.
            String rawPath = exchange.getRequestURI().getRawPath().substring("/api/".length());
            // The limit of -1 keeps trailing empty strings, so /api/check_code/ yields one empty
            // segment, not none.
            String[] raw = rawPath.split("/", -1);
            List<String> segments = new ArrayList<>();
            for (int i = 1; i < raw.length; i++) {
                segments.add(decodeSegment(raw[i]));
            }
            // The endpoint name is the first raw segment and is never decoded, so it must match a
            // case exactly.
            String endpoint = raw[0];
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Object result;
            // Each case leaves its value in result, and the shared tail wraps it as
            // {"<endpoint>Result": result}; a case that sends an error returns before that tail.
            switch (endpoint) {
                case "darksky_keys_ver":
                    result = keyRows("darksky", "wun_key");
                    break;
                case "here_keys_ver":
                    result = keyRows("here", "api_key");
                    break;
                case "arcgis_keys_ver":
                    result = keyRows("arcgis", "api_key");
                    break;
                case "ad_keys_ver":
                    result = adKeys();
                    break;
                case "app_settings_ver":
                    result = appSettings();
                    break;
                case "app_version_ver":
                    result = readData("version.json");
                    break;
                case "uygulama_mesaj_ver_v2":
                    // Segments beyond the fourth are ignored here, as they are for the other
                    // fixed-size endpoints.
                    if (segments.size() < 4) {
                        send(exchange, 400, error("expected /<adfree>/<lang>/<country>/<exitcount>"));
                        return;
                    }
                    result = messages(segments.get(0), segments.get(1), segments.get(2), segments.get(3));
                    break;
                case "here_severe_notify_kaydet":
                    if (segments.size() < 4) {
                        send(exchange, 400, error("expected /<name>/<lat>/<lng>/<desc>"));
                        return;
                    }
                    result = storeNotify(segments);
                    break;
                case "here_severe_notify_list_ver":
                    // The copy is taken under the lock, so a storeNotify running at the same time
                    // cannot change the list while it is read.
                    synchronized (notifyPlaces) {
                        result = new ArrayList<>(notifyPlaces);
                    }
                    break;
                case "log_kaydet":
                    if (segments.size() < 6) {
                        send(exchange, 400, error("expected six path segments"));
                        return;
                    }
                    // The six segments are stored by position under these names, so the entry
                    // keeps their order and later segments are dropped.
                    Map<String, String> entry = new LinkedHashMap<>();
                    String[] names = {"deviceInfo", "city", "district", "source", "mode", "query"};
                    for (int i = 0; i < names.length; i++) {
                        entry.put(names[i], segments.get(i));
                    }
                    loggedRequests.add(entry);
                    result = "1";
                    break;
                case "get_unix_time":
                    // Seconds since the epoch, returned as a string, not a number.
                    result = String.valueOf(System.currentTimeMillis() / 1000L);
                    break;
                case "check_code":
                    // The purchase-code check refuses every code.
                    result = "0";
                    break;
                case "set_code_used":
                    result = "1";
                    break;
                case "reverse_geocode_ver":
                    if (segments.size() < 2) {
                        send(exchange, 400, error("expected /<lat>/<lon>"));
                        return;
                    }
                    // Coordinates that do not parse throw NumberFormatException, which the catch
                    // below answers with 400.
                    result = reverseGeocode(Double.parseDouble(segments.get(0)), Double.parseDouble(segments.get(1)));
                    break;
                default:
                    send(exchange, 404, error("unknown endpoint " + endpoint));
                    return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put(endpoint + "Result", result);
            send(exchange, 200, answer);
        } catch (Exception e) {
            send(exchange, 400, error(String.valueOf(e)));
        }
    }

    /**
     * Rows take ids 1, 2 and so on in the order of the keys.json array under kind, each key
     * Base64-encoded into the named column; a kind missing from the file gives an empty list, and
     * a non-string key fails the cast.
     */
    private static List<Object> keyRows(String kind, String column) throws IOException {
        List<Object> rows = new ArrayList<>();
        for (Object key : list(map(readData("keys.json")).get(kind))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", rows.size() + 1);
            row.put(column, encode((String) key));
            rows.add(row);
        }
        return rows;
    }

    private static List<Object> adKeys() throws IOException {
        List<Object> rows = new ArrayList<>();
        // The id is the placement name from ads.json, not a number, and the rows follow the file's
        // order because JsonReader builds LinkedHashMaps.
        for (Map.Entry<String, Object> placement : map(readData("ads.json")).entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", placement.getKey());
            row.put("key", encode((String) placement.getValue()));
            rows.add(row);
        }
        return rows;
    }

    /**
     * A row with "days_from_today" gets that day, as dd.MM.yyyy, as its value_string.
     */
    private static List<Object> appSettings() throws IOException {
        List<Object> rows = new ArrayList<>();
        for (Object item : list(readData("settings.json"))) {
            Map<String, Object> source = map(item);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("setting_key", source.get("setting_key"));
            // A missing value_string is sent as an empty string, not null.
            Object value = source.getOrDefault("value_string", "");
            if (source.containsKey("days_from_today")) {
                // The day is taken in the JVM's default zone, and it replaces any value_string
                // given in the file; a days_from_today of -1 gives yesterday's date.
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_YEAR, number(source.get("days_from_today")).intValue());
                value = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(day.getTime());
            }
            row.put("value_string", value);
            // A missing value_int defaults to 0.
            row.put("value_int", source.getOrDefault("value_int", 0L));
            rows.add(row);
        }
        return rows;
    }

    /**
     * The messages for the request: "lang", "country" and "adfree" of a message are "all" or the
     * value the request must carry; "min_exit_count" is the least exit count. A message for the
     * request's language replaces the "all" one with the same gun_adi. The date window is laid out
     * from today with "start_days" and "end_days".
     */
    private static List<Object> messages(String adFree, String lang, String country, String exitCount)
            throws IOException {
        // An exit count that is not a whole number counts as 0, so it only meets messages whose
        // min_exit_count is 0 or below.
        int exits;
        try {
            exits = Integer.parseInt(exitCount);
        } catch (NumberFormatException e) {
            exits = 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
        List<Object> result = new ArrayList<>();
        List<Map<String, Object>> chosen = new ArrayList<>();
        List<Object> ownLanguage = new ArrayList<>();
        // The first pass keeps every matching message and collects the gun_adi of those in a
        // definite language; the second pass then drops each "all" message whose gun_adi is among
        // them. For example, an "all" and a "tr" message with the same gun_adi, requested in tr,
        // answer only the tr one.
        for (Object item : list(readData("messages.json"))) {
            Map<String, Object> message = map(item);
            if (matches(message.get("lang"), lang) && matches(message.get("country"), country)
                    && matches(message.get("adfree"), adFree)
                    && exits >= number(message.getOrDefault("min_exit_count", 0L)).intValue()) {
                chosen.add(message);
                // A message without lang counts as "all"; a lang that is not a string fails the
                // cast.
                if (!"all".equalsIgnoreCase((String) message.getOrDefault("lang", "all"))) {
                    ownLanguage.add(message.get("gun_adi"));
                }
            }
        }
        // Only this pass builds rows, so a dropped "all" message never reaches the answer.
        for (Map<String, Object> message : chosen) {
            if ("all".equalsIgnoreCase((String) message.getOrDefault("lang", "all"))
                    && ownLanguage.contains(message.get("gun_adi"))) {
                continue;
            }
            // The window runs from midnight of today plus start_days to 23:59:59 of today plus
            // end_days, in the JVM's zone; start_days -1 and end_days 2 span from yesterday
            // 00:00:00 to the day after tomorrow 23:59:59.
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.add(Calendar.DAY_OF_YEAR, number(message.getOrDefault("start_days", 0L)).intValue());
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            end.add(Calendar.DAY_OF_YEAR, number(message.getOrDefault("end_days", 0L)).intValue());
            // Missing fields get fixed defaults: empty text, max_gosterim_sayi 1, surum_kodu 0,
            // tarih_kisitlamali 1 and tip 0, while a missing id or gun_adi is sent as null.
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", message.get("id"));
            row.put("gun_adi", message.get("gun_adi"));
            row.put("aciklama", message.getOrDefault("aciklama", ""));
            row.put("mesaj", message.getOrDefault("mesaj", ""));
            row.put("metin", message.getOrDefault("metin", ""));
            row.put("bas_tarih", format.format(start.getTime()));
            row.put("bit_tarih", format.format(end.getTime()));
            row.put("mini_mesaj", message.getOrDefault("mini_mesaj", ""));
            row.put("resim_id", message.getOrDefault("resim_id", ""));
            row.put("max_gosterim_sayi", message.getOrDefault("max_gosterim_sayi", 1L));
            row.put("surum_kodu", message.getOrDefault("surum_kodu", 0L));
            row.put("tarih_kisitlamali", message.getOrDefault("tarih_kisitlamali", 1L));
            row.put("tip", message.getOrDefault("tip", 0L));
            result.add(row);
        }
        return result;
    }

    /**
     * A field matches when the message leaves it out or says "all", when the request gives it
     * empty or as "all", or when both agree ignoring case, so a request with an empty lang gets
     * every language before the "all" duplicates are dropped.
     */
    private static boolean matches(Object wanted, String given) {
        return wanted == null || "all".equalsIgnoreCase((String) wanted) || given.isEmpty()
                || "all".equalsIgnoreCase(given) || ((String) wanted).equalsIgnoreCase(given);
    }

    /**
     * Reading the size and adding the entry under one lock keeps two concurrent stores from
     * reading the same size. Both coordinates are parsed before the add, so a bad one stores
     * nothing and answers 400.
     */
    private static Object storeNotify(List<String> segments) {
        Map<String, Object> place = new LinkedHashMap<>();
        synchronized (notifyPlaces) {
            place.put("id", notifyPlaces.size() + 1);
            place.put("yer", segments.get(0));
            place.put("lat", Double.parseDouble(segments.get(1)));
            place.put("longi", Double.parseDouble(segments.get(2)));
            place.put("aciklama", segments.get(3));
            notifyPlaces.add(place);
        }
        return place.get("id");
    }

    /**
     * The closest place in places.json answers however far away it is; its lng goes out as longi
     * and its countryName as country.
     */
    private static Object reverseGeocode(double lat, double lon) throws IOException {
        Map<String, Object> place = nearestPlace(lat, lon);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("address_line", label(place));
        result.put("district", place.get("district"));
        result.put("city", place.get("city"));
        result.put("county", place.get("county"));
        result.put("state", place.get("state"));
        result.put("country", place.get("countryName"));
        result.put("lat", place.get("lat"));
        result.put("longi", place.get("lng"));
        return result;
    }

    // ---------------------------------------------------------------------------------------
    // HERE

    private static void handleHere(HttpExchange exchange) throws IOException {
        try {
            // getPath is already decoded, unlike the raw path handleApi splits.
            String path = exchange.getRequestURI().getPath().substring("/here".length());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // The match is exact, so a trailing slash or an extra segment gets the 404.
            switch (path) {
                case "/v1/autocomplete":
                    autocomplete(exchange, query);
                    return;
                case "/v1/lookup":
                    lookup(exchange, query);
                    return;
                case "/weather/1.0/report.json":
                    alerts(exchange, query);
                    return;
                default:
                    send(exchange, 404, hereError(404, "Not found", path));
            }
        } catch (Exception e) {
            // Errors take HERE's status, title and cause shape, not the backend's single "error"
            // field.
            send(exchange, 400, hereError(400, "Bad request", String.valueOf(e)));
        }
    }

    private static void autocomplete(HttpExchange exchange, Map<String, String> query) throws IOException {
        String q = query.get("q");
        if (q == null || q.trim().isEmpty()) {
            send(exchange, 400, hereError(400, "Illegal input for parameter 'q'", "q is required"));
            return;
        }
        // The limit defaults to 5; a limit that is not a number throws, and a negative one makes
        // subList throw, both answering 400.
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 5;
        // Both the query and each label go through normalize, so case, accents and the Turkish i
        // forms do not affect matching.
        String wanted = normalize(q.trim());
        List<Object> starting = new ArrayList<>();
        List<Object> containing = new ArrayList<>();
        for (Object item : list(readData("places.json"))) {
            Map<String, Object> place = map(item);
            String label = normalize(label(place));
            // Labels that start with the text come first and those that only contain it follow,
            // each group in file order; q "an" puts a label beginning "Ankara" ahead of one
            // beginning "Adana".
            if (label.startsWith(wanted)) {
                starting.add(hereItem(place, false));
            } else if (label.contains(wanted)) {
                containing.add(hereItem(place, false));
            }
        }
        starting.addAll(containing);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("items", starting.subList(0, Math.min(limit, starting.size())));
        send(exchange, 200, answer);
    }

    private static void lookup(HttpExchange exchange, Map<String, String> query) throws IOException {
        String id = query.get("id");
        for (Object item : list(readData("places.json"))) {
            Map<String, Object> place = map(item);
            // The query id is a String, so only places whose id in places.json is a JSON string
            // can match; a request without id reaches the 404 with "null" in its cause.
            if (place.get("id").equals(id)) {
                send(exchange, 200, hereItem(place, true));
                return;
            }
        }
        send(exchange, 404, hereError(404, "Not found", "No place with id " + id));
    }

    /**
     * An item in HERE's autocomplete form; lookup adds the position.
     */
    private static Map<String, Object> hereItem(Map<String, Object> place, boolean withPosition) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", label(place));
        item.put("id", place.get("id"));
        String type = (String) place.get("type");
        // city and district become HERE localities; any other type, a missing one included, is
        // reported as an administrativeArea of that type.
        if ("city".equals(type) || "district".equals(type)) {
            item.put("resultType", "locality");
            item.put("localityType", type);
        } else {
            item.put("resultType", "administrativeArea");
            item.put("administrativeType", type);
        }
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("label", label(place));
        // Only the parts the place has are copied, always in this fixed order.
        for (String part : new String[] {"countryCode", "countryName", "state", "county", "city", "district"}) {
            if (place.get(part) != null) {
                address.put(part, place.get(part));
            }
        }
        item.put("address", address);
        if (withPosition) {
            Map<String, Object> position = new LinkedHashMap<>();
            position.put("lat", place.get("lat"));
            position.put("lng", place.get("lng"));
            item.put("position", position);
        }
        return item;
    }

    /**
     * HERE's alerts report for the place nearest to the coordinates. Each alert segment of the
     * data file names a day after today ("day") and a part of it ("segment").
     */
    private static void alerts(HttpExchange exchange, Map<String, String> query) throws IOException {
        // product must be exactly "alerts" and both coordinates must be present; values that do
        // not parse as doubles throw, answering 400.
        if (!"alerts".equals(query.get("product")) || !query.containsKey("latitude")
                || !query.containsKey("longitude")) {
            send(exchange, 400, hereError(400, "Bad request", "product=alerts, latitude and longitude are required"));
            return;
        }
        Map<String, Object> place = nearestPlace(Double.parseDouble(query.get("latitude")),
                Double.parseDouble(query.get("longitude")));
        // TimeZone.getTimeZone gives GMT for an id it does not know, so a misspelled timezone
        // falls back to offset 0 without an error.
        TimeZone zone = TimeZone.getTimeZone((String) place.getOrDefault("timezone", "UTC"));
        List<Object> alerts = new ArrayList<>();
        for (Object item : list(place.get("alerts"))) {
            Map<String, Object> alert = map(item);
            List<Object> segments = new ArrayList<>();
            for (Object segmentItem : list(alert.get("segments"))) {
                Map<String, Object> source = map(segmentItem);
                // Each segment's day is now plus "day" days in the place's zone; DAY_OF_WEEK runs
                // from 1 for Sunday to 7 for Saturday and is sent as a string, so day 1 seen on a
                // Friday gives "7".
                Calendar day = Calendar.getInstance(zone);
                day.add(Calendar.DAY_OF_YEAR, number(source.getOrDefault("day", 0L)).intValue());
                String segmentName = (String) source.get("segment");
                Map<String, Object> segment = new LinkedHashMap<>();
                // HERE names the part of the day by its letter (M, A, E, N) under "segment".
                segment.put("value", segmentName);
                // Only the first letter is taken and upper-cased, so "afternoon" gives "A"; an
                // empty or missing segment name throws and turns the whole answer into 400.
                segment.put("segment", segmentName.substring(0, 1).toUpperCase(Locale.ROOT));
                segment.put("day_of_week", String.valueOf(day.get(Calendar.DAY_OF_WEEK)));
                segments.add(segment);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("timeSegment", segments);
            // String.valueOf turns a missing type into "null" and a number into text.
            row.put("type", String.valueOf(alert.get("type")));
            row.put("description", alert.get("description"));
            alerts.add(row);
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("alerts", alerts);
        report.put("country", place.get("countryCode"));
        report.put("state", place.get("state"));
        report.put("city", place.get("city"));
        report.put("latitude", place.get("lat"));
        report.put("longitude", place.get("lng"));
        // The raw offset is in whole hours, without daylight saving, and integer division
        // truncates it, so a zone at +5:30 gives 5.
        report.put("timezone", zone.getRawOffset() / 3600000);
        // The feed time is now, formatted in UTC with a literal Z.
        SimpleDateFormat created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        created.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("alerts", report);
        answer.put("feedCreation", created.format(new Date()));
        answer.put("metric", true);
        send(exchange, 200, answer);
    }

    private static Map<String, Object> hereError(int status, String title, String cause) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("status", status);
        error.put("title", title);
        error.put("cause", cause);
        return error;
    }

    // ---------------------------------------------------------------------------------------
    // Places

    static Map<String, Object> nearestPlace(double lat, double lon) throws IOException {
        Map<String, Object> nearest = null;
        double best = Double.MAX_VALUE;
        for (Object item : list(readData("places.json"))) {
            Map<String, Object> place = map(item);
            double distance = distanceKm(lat, lon, number(place.get("lat")).doubleValue(),
                    number(place.get("lng")).doubleValue());
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        return nearest;
    }

    /**
     * Haversine distance on a sphere of radius 6371 km; one degree of latitude along a meridian
     * comes out near 111.2 km.
     */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * "district, city, country", leaving out missing and repeated parts.
     */
    private static String label(Map<String, Object> place) {
        List<String> parts = new ArrayList<>();
        for (String part : new String[] {"district", "city", "state", "countryName"}) {
            Object value = place.get(part);
            if (value != null && !parts.contains(value) && !(part.equals("state") && place.get("city") != null)) {
                parts.add((String) value);
            }
        }
        return String.join(", ", parts);
    }

    /**
     * Lower case without accents, with the Turkish dotted and dotless i read as i.
     */
    private static String normalize(String text) {
        String lower = text.replace('\u0130', 'i').replace('I', 'i').replace('\u0131', 'i').toLowerCase(Locale.ROOT);
        return Normalizer.normalize(lower, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    // ---------------------------------------------------------------------------------------
    // Requests, answers, data

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decodeSegment(String segment) {
        // In a path a "+" is itself; only %XX escapes are decoded.
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /**
     * Pairs are split on &; a name without = gets an empty value, a repeated name keeps its last
     * value, and here, unlike in path segments, + decodes to a space. A malformed % escape throws,
     * answering 400.
     */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("error", message);
        return error;
    }

    /**
     * The body is never empty, since toJson writes at least "null"; that matters because a length
     * of 0 would mean a chunked body to HttpExchange. Closing the stream ends the exchange.
     */
    static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] body = toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The file is read and parsed on every call, so edits to the data folder show on the next
     * request; malformed JSON throws IllegalArgumentException, which the handlers answer with 400.
     */
    static Object readData(String name) throws IOException {
        return new JsonReader(Files.readString(dataDir().resolve(name), StandardCharsets.UTF_8)).read();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value == null ? new LinkedHashMap<>() : (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return value == null ? new ArrayList<>() : (List<Object>) value;
    }

    /**
     * A null passes through and fails only when the caller unboxes it; a string fails the cast.
     */
    private static Number number(Object value) {
        return (Number) value;
    }

    /**
     * JSON text of maps, lists, strings, numbers, booleans and null. Characters outside ASCII are
     * written as \\u escapes, so the answer reads the same in any charset; decimals are written in
     * plain notation, and a number that is not finite as null.
     */
    static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(value, out);
        return out.toString();
    }

    /**
     * Map keys are written through String.valueOf, so non-string keys become strings.
     */
    private static void writeJson(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeJson(String.valueOf(entry.getKey()), out);
                out.append(':');
                writeJson(entry.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeJson(item, out);
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            out.append(Double.isNaN(number) || Double.isInfinite(number) ? "null"
                    : BigDecimal.valueOf(number).stripTrailingZeros().toPlainString());
        } else {
            // Longs, Integers and Booleans print as their toString.
            out.append(value);
        }
    }

    /**
     * Reads the JSON of the data files into maps, lists, strings, Long or Double numbers,
     * booleans and null.
     */
    static class JsonReader {
        private final String text;
        private int pos;

        JsonReader(String text) {
            this.text = text;
        }

        Object read() {
            Object value = readValue();
            skipSpace();
            // Anything after the value but whitespace is rejected, so a file holding two values
            // fails.
            if (pos != text.length()) {
                throw fail("end of text");
            }
            return value;
        }

        private Object readValue() {
            skipSpace();
            if (pos >= text.length()) {
                throw fail("a value");
            }
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                pos++;
                skipSpace();
                // peek both tests and consumes, so {} and [] return at once; after a member a
                // comma loops, anything else must be the closing bracket, and a trailing comma
                // fails in readString's opening quote.
                if (peek('}')) {
                    return object;
                }
                do {
                    skipSpace();
                    String name = readString();
                    skipSpace();
                    expect(':');
                    // A repeated name replaces the earlier value, keeping the first one's position
                    // in the map.
                    object.put(name, readValue());
                    skipSpace();
                } while (peek(','));
                expect('}');
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                pos++;
                skipSpace();
                if (peek(']')) {
                    return array;
                }
                do {
                    array.add(readValue());
                    skipSpace();
                } while (peek(','));
                expect(']');
                return array;
            }
            if (c == '"') {
                return readString();
            }
            // Literals match by prefix only, so "truex" reads true and the stray letters then fail
            // at the next expect or at read's end check.
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            // Number characters are taken greedily and checked only by Long.valueOf or
            // Double.valueOf, which reject junk such as 1-2; a number with ., e or E becomes a
            // Double, so 3 reads as Long and 3.0 as Double.
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            if (number.isEmpty()) {
                throw fail("a value");
            }
            if (number.contains(".") || number.contains("e") || number.contains("E")) {
                return Double.valueOf(number);
            }
            return Long.valueOf(number);
        }

        private String readString() {
            expect('"');
            StringBuilder out = new StringBuilder();
            // Reading stops at the first unescaped quote; an unterminated string runs to the end,
            // and expect then reports the missing quote.
            while (pos < text.length() && text.charAt(pos) != '"') {
                char c = text.charAt(pos++);
                if (c == '\\') {
                    char e = text.charAt(pos++);
                    switch (e) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u':
                            out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            pos += 4;
                            break;
                        default: out.append(e);
                    }
                } else {
                    out.append(c);
                }
            }
            expect('"');
            return out.toString();
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private boolean peek(char c) {
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw fail("'" + c + "'");
            }
        }

        /**
         * The message names the character offset where reading stopped; callers throw what this
         * returns.
         */
        private IllegalArgumentException fail(String wanted) {
            return new IllegalArgumentException("JSON: expected " + wanted + " at " + pos);
        }
    }
}
