// Stands in for the app's backends (DSL, deals, flyers REST, pages, media, images, YP API, YID, Azzimov,
// SOAJS, tag manager hits, install referrer posts) and the web pages they link to: one HTTP server on loopback, each endpoint group under its own path prefix, answering from the
// small data set in data/*.json next to this class, filtering, paging and storing as the request asks.
package com.fenravan.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.time.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one HTTP server on the loopback address and answers each request from cached JSON data
 * files. start creates the server only while none is running and sets base and now (the start time
 * rounded down to the minute); settings and the date rewriting in data read these, so start must
 * come first. handle wraps each exchange in a Req whose path is consumed segment by segment: the
 * first segment picks a group, and pages and yp then read a language segment. An unknown group
 * answers 404, and a thrown exception answers 500 with its text. JSON and HTML bodies get "$BASE/"
 * replaced by base, and stop clears the cached data, recorded requests and stored state.
 */
public final class Backend {
    public static final String DSL_KEY = "dsl-key", DSL_SECRET = "dsl-secret", SOAJS_KEY = "soajs-key",
            YID_CLIENT = "shopwise-android", YID_SECRET = "yid-secret";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, JsonObject> DATA = new ConcurrentHashMap<>();
    private static HttpServer server;
    static String base;
    static long now;

    private Backend() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on " + base);
        settings().forEach((k, v) -> System.out.println(k + "=" + v));
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and gives the port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", Backend::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            now = System.currentTimeMillis() / 60000 * 60000;
        }
        return server.getAddress().getPort();
    }

    /** Stops the server and forgets every stored thing (carts, clippings, bookings, sessions...). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        DATA.clear();
        RECORDED.clear();
        Yid.reset();
        Shop.reset();
        Dsl.BOOKINGS.clear();
    }

    /** The app settings (name -> value) that point every endpoint group at this server. */
    public static Map<String, String> settings() {
        Map<String, String> m = new LinkedHashMap<>();
        String[][] prefixes = {{"PAGE_API_ENDPOINT_EN", "pages/en/"}, {"PAGE_API_ENDPOINT_FR", "pages/fr/"},
                {"YPG_API_ENDPOINT_EN", "yp/en/"}, {"YPG_API_ENDPOINT_FR", "yp/fr/"}, {"RFD_API_ENDPOINT", "deals/"},
                {"RFD_IMAGES_FLYERS_ENDPOINT", "images/flyers/"}, {"RFD_IMAGES_OFFERS_ENDPOINT", "images/offers/"},
                {"RFD_IMAGES_MERCHANTS_ENDPOINT", "images/merchants/"}, {"FLYERS_API_ENDPOINT", "flyers/"},
                {"SHOPWISE_MEDIA_ENDPOINT", "media/"}, {"DSL_API_BASE_URL", "dsl/"}, {"AZZIMOV_BASE_URL", "azzimov/"},
                {"YID_BASE_URL", "yid/"}, {"SOAJS_ENDPOINT", "soajs/"}, {"MLR_API_ENDPOINT", "mlr/"},
                {"INSTA_API_ENDPOINT", "insta/"},
                // image hosts that the code names in literals (SWApplication.getProperty(name, literal))
                {"IMG_OFFERS_URL", "images/offers/"}, {"IMAGES_OFFERS_URL", "images/offers/"},
                {"IMAGES_MERCHANTS_URL", "images/merchants/"}, {"DEALS_IMAGES_OFFERS_URL", "images/offers/"},
                {"DEALS_IMAGES_MERCHANTS_URL", "images/merchants/"}, {"DAM_IMAGES_OFFERS_URL", "images/offers/"},
                {"DAM_IMAGES_MERCHANTS_URL", "images/merchants/"}, {"SHOP_IMAGES_OFFERS_URL", "images/offers/"},
                {"SHOP_IMAGES_MERCHANTS_URL", "images/merchants/"}};
        for (String[] p : prefixes) {
            m.put(p[0], base + p[1]);
        }
        m.put("DSL_API_KEY", DSL_KEY);
        m.put("DSL_API_SECRET", DSL_SECRET);
        m.put("SOAJS_TENANT_KEY", SOAJS_KEY);
        m.put("YID_CLIENT_ID", YID_CLIENT);
        m.put("YID_CLIENT_SECRET", YID_SECRET);
        m.put("url_yp_mobile_web", base + "yid/");
        m.put("YP_AUTOSUGGEST_ENDPOINT", base + "yp/en/");
        m.put("PMM_API_URL", base + "pmm/");
        m.put("ONBOARDING_IMAGES_ENDPOINT", base + "media/onboarding/android");
        m.put("FLYER_MERCHANT_LOGO_URL", base + "media/logo/flyer/merchant/%s.png");
        m.put("AZZIMOV_IMAGES_ENDPOINT", base + "images/azzimov");
        return m;
    }

    /**
     * Requests recorded by the logging endpoints (YP logapi, MLR, tag manager hits, newsletters), as "METHOD path?query";
     * install referrer posts (pmm) add their form body after a space.
     */
    public static List<String> recorded() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }

    static void record(Req r) {
        RECORDED.add(r.method + " " + r.ex.getRequestURI());
    }

    private static void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            String group = r.next();
            res = switch (group) {
                case "dsl" -> Dsl.handle(r);
                case "deals" -> Deals.handle(r);
                case "flyers" -> Flyers.handle(r);
                case "pages" -> Pages.handle(r.lang(r.next()));
                case "media", "images" -> Flyers.media(group, r);
                case "insta" -> Pages.insta(r);
                case "yp" -> Yp.handle(r.lang(r.next()));
                case "yid" -> Yid.handle(r);
                case "azzimov" -> Shop.azzimov(r);
                case "soajs" -> Shop.soajs(r);
                case "web" -> html("<html><head><title>" + r.rest().replace("<", "&lt;") + "</title></head><body><h1>" + r.rest().replace("<", "&lt;") + "</h1></body></html>");
                case "mlr", "tags" -> {
                    record(r);
                    yield json("\"ok\"");
                }
                case "pmm" -> {
                    RECORDED.add(r.method + " " + r.ex.getRequestURI() + " " + new String(r.body, StandardCharsets.UTF_8));
                    yield json("\"ok\"");
                }
                default -> null;
            };
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (res == null) {
            res = new Res(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
        res.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        if (res.type != null) {
            ex.getResponseHeaders().add("Content-Type", res.type);
        }
        boolean empty = res.body.length == 0;
        ex.sendResponseHeaders(res.code, empty ? -1 : res.body.length);
        if (!empty) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(res.body);
            }
        }
        ex.close();
    }

    /** A request: the path is consumed segment by segment as the groups route it. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final List<String> seg = new ArrayList<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] body;
        String lang = "en";
        int pos;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) {
                    seg.add(dec(s));
                }
            }
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    if (!kv.isEmpty()) {
                        int i = kv.indexOf('=');
                        String k = dec(i < 0 ? kv : kv.substring(0, i));
                        query.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : dec(kv.substring(i + 1)));
                    }
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        String next() {
            return pos < seg.size() ? seg.get(pos++) : "";
        }

        Req lang(String l) {
            lang = "fr".equals(l) ? "fr" : "en";
            return this;
        }

        /** The path left to route, e.g. "search/geo/-73.5/45.5". */
        String rest() {
            return String.join("/", seg.subList(pos, seg.size()));
        }

        String q(String k) {
            List<String> v = query.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String q(String k, String def) {
            String v = q(k);
            return v == null || v.isEmpty() ? def : v;
        }

        /** Every value of a repeated key, comma-separated values split too. */
        List<String> all(String k) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(k, List.of())) {
                for (String p : v.split(",")) {
                    if (!p.trim().isEmpty()) {
                        out.add(p.trim());
                    }
                }
            }
            return out;
        }

        int qi(String k, int def) {
            try {
                return Integer.parseInt(q(k, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Double qd(String k) {
            try {
                return q(k) == null || q(k).isEmpty() ? null : Double.valueOf(q(k));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        String header(String k) {
            return ex.getRequestHeaders().getFirst(k);
        }

        JsonObject json() {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    static final class Res {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Res header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    static Res json(Object o) {
        return json(200, o);
    }

    static Res json(int code, Object o) {
        String s = o instanceof String ? (String) o : GSON.toJson(o);
        return new Res(code, "application/json; charset=utf-8", s.replace("$BASE/", base).getBytes(StandardCharsets.UTF_8));
    }

    static Res html(String s) {
        return new Res(200, "text/html; charset=utf-8", s.replace("$BASE/", base).getBytes(StandardCharsets.UTF_8));
    }

    static Res status(int code) {
        return new Res(code, null, new byte[0]);
    }

    /** A PNG sized from the "WxH" in the file name (200x200 otherwise), coloured from the path. */
    static Res png(String path) throws IOException {
        Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(path);
        int w = 200, h = 200;
        if (m.find()) {
            w = Math.max(1, Math.min(1600, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(1600, Integer.parseInt(m.group(2))));
        }
        return png(w, h, path.hashCode());
    }

    static Res png(int w, int h, int seed) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed & 0xff) / 255f, 0.45f, 0.9f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Res(200, "image/png", out.toByteArray());
    }

    /**
     * A data file, read once. Strings "@X<days>" become dates relative to the server's start:
     * X = d "yyyy-MM-dd HH:mm:ss" (local), i "yyyy-MM-dd'T'HH:mm:ssZ" (UTC), y "yyyy-MM-dd", s epoch seconds,
     * m epoch milliseconds.
     */
    static JsonObject data(String name) {
        return DATA.computeIfAbsent(name, n -> {
            String file = "data/" + n + ".json";
            try (InputStream in = Backend.class.getResourceAsStream(file)) {
                String s = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                        : Files.readString(Path.of(System.getProperty("backend.data", "stubs/com/fenravan/backend"), file));
                return (JsonObject) dates(JsonParser.parseString(s));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(dates(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, dates(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = Pattern.compile("@([disym])(-?[0-9.]+)").matcher(e.getAsString());
            if (m.matches()) {
                return new JsonPrimitive(fmt(m.group(1), now + (long) (Double.parseDouble(m.group(2)) * 86400000L)));
            }
        }
        return e;
    }

    static String fmt(String kind, long t) {
        switch (kind) {
            case "s":
                return String.valueOf(t / 1000);
            case "m":
                return String.valueOf(t);
            case "y":
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(t));
            case "d":
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
            default:
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return f.format(new Date(t));
        }
    }

    private static final Pattern DATE = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?(?:\\.\\d+)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");

    /** Milliseconds of a date as the clients and the data write it (NOW too); null if it is none. */
    static Long time(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        if (s.startsWith("NOW")) {
            return System.currentTimeMillis();
        }
        Matcher m = DATE.matcher(s);
        if (!m.matches()) {
            return null;
        }
        LocalDateTime ldt = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        ZoneId zone = m.group(7) == null ? ZoneId.systemDefault() : ZoneOffset.of(m.group(7).equals("Z") ? "Z"
                : m.group(7).replaceAll("([+-]\\d{2})(\\d{2})", "$1:$2"));
        return ldt.atZone(zone).toInstant().toEpochMilli();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            a.add(GSON.toJsonTree(o));
        }
        return a;
    }

    static List<JsonObject> list(JsonElement a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static List<String> strings(JsonElement a) {
        List<String> out = new ArrayList<>();
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static JsonObject find(JsonElement a, String key, String value) {
        for (JsonObject o : list(a)) {
            if (value != null && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** The texts of {"en":..,"fr":..} objects in the given language. */
    static JsonElement localize(JsonElement e, String lang) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.size() == 2 && o.has("en") && o.has("fr") && o.get("en").isJsonPrimitive()) {
                return o.get(lang);
            }
            JsonObject c = new JsonObject();
            o.entrySet().forEach(en -> c.add(en.getKey(), localize(en.getValue(), lang)));
            return c;
        }
        if (e.isJsonArray()) {
            JsonArray c = new JsonArray();
            e.getAsJsonArray().forEach(x -> c.add(localize(x, lang)));
            return c;
        }
        return e;
    }

    /** Lower case, no accents, for matching what people type. */
    static String norm(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Items of page (1-based) with count per page. */
    static <T> List<T> page(List<T> items, int page, int count) {
        int from = Math.max(0, (page - 1) * count);
        return from >= items.size() || count <= 0 ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + count)));
    }

    /** The {data, pager} shape of the deals and flyers REST lists. */
    static JsonObject serp(List<?> all, int page, int count, Function<Object, JsonElement> map) {
        List<?> items = page(all, page, count);
        JsonArray data = new JsonArray();
        items.forEach(i -> data.add(map.apply(i)));
        int pages = count <= 0 ? 0 : (all.size() + count - 1) / count;
        return obj("data", data, "pager", obj("total", all.size(), "count", count, "total_on_page", items.size(),
                "total_pages", pages, "page", page));
    }

    /** The YP merchants, cities and other place data. */
    static JsonObject places() {
        return data("places");
    }

    static JsonObject ypMerchant(String id) {
        return find(places().get("merchants"), "id", id);
    }

    static JsonObject city(String name) {
        for (JsonObject c : list(places().get("cities"))) {
            String n = norm(name).replaceAll(",.*", "");
            if (n.equals(norm(s(c, "name"))) || n.equals(norm(s(c, "en"))) || n.equals(s(c, "id"))) {
                return c;
            }
        }
        return null;
    }
}
