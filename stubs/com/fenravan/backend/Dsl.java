// Stands in for the DSL API (DSL_API_BASE_URL, Basic auth with DSL_API_KEY/SECRET): POST /search over the FLYER,
// DEALER, PLAYLIST, SMARTTIP, STORY and GEO collections, and POST /service/transaction/booking.
package com.fenravan.backend;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;

import static com.fenravan.backend.Backend.*;

final class Dsl {
    static final List<JsonObject> BOOKINGS = Collections.synchronizedList(new ArrayList<>());

    private Dsl() {
    }

    static Res handle(Req r) {
        String auth = "Basic " + Base64.getEncoder().encodeToString((DSL_KEY + ":" + DSL_SECRET).getBytes(StandardCharsets.UTF_8));
        if (!auth.equals(r.header("Authorization"))) {
            return status(401);
        }
        String p = r.rest();
        if (p.equals("search") && r.method.equals("POST")) {
            JsonArray results = new JsonArray();
            for (JsonObject q : list(r.json().get("search"))) {
                results.add(search(q));
            }
            return json(obj("version", "1.0", "searchResult", results));
        }
        return p.equals("service/transaction/booking") ? json(booking(r.json().getAsJsonObject("transaction"))) : null;
    }

    /** A searchable thing: its JSON, the dimensions a query can name, where it is and in which languages. */
    static final class Item {
        final JsonObject json;
        final Map<String, List<String>> dims = new HashMap<>();
        final List<double[]> geo = new ArrayList<>();
        final Set<String> cities = new HashSet<>(), langs = new HashSet<>();
        double radius = 50;

        Item(JsonObject json) {
            this.json = json;
        }

        Item dim(String k, Collection<String> v) {
            dims.computeIfAbsent(k.toLowerCase(Locale.ROOT), x -> new ArrayList<>()).addAll(v);
            return this;
        }

        Item dim(String k, String v) {
            return v == null ? this : dim(k, List.of(v));
        }

        void at(String ypId) {
            JsonObject m = ypMerchant(ypId);
            geo.add(new double[]{d(m, "lat"), d(m, "lon")});
            cities.add(norm(s(m, "city")));
        }

        void atCity(JsonObject c) {
            geo.add(new double[]{d(c, "lat"), d(c, "lon")});
            cities.add(norm(s(c, "name")));
            cities.add(norm(s(c, "en")));
        }
    }

    private static JsonObject search(JsonObject q) {
        String coll = s(q, "collection"), lang = s(q, "language"), id = s(q, "id"), seoId = s(q, "seoId"), dim = s(q, "dimension");
        JsonObject where = q.getAsJsonObject("where");
        Predicate<Item> match = it -> (lang == null || id != null || it.langs.isEmpty() || it.langs.contains(lang.toUpperCase(Locale.ROOT)))
                && where(where, it);
        List<Item> items = switch (coll == null ? "" : coll) {
            case "FLYER" -> flyers();
            case "DEALER" -> dealers(lang == null && where == null ? null : match);
            case "PLAYLIST" -> playlists();
            case "SMARTTIP" -> smartTips();
            case "STORY" -> stories();
            case "GEO" -> locations();
            default -> new ArrayList<>();
        };
        List<Item> hits = new ArrayList<>();
        for (Item it : items) {
            if ((id == null || id.equals(s(it.json, "id")) || id.equals(s(it.json, "smartTipId")) || id.equals(s(it.json, "dealerId")))
                    && (seoId == null || seoId.equals(s(it.json, "seoId"))) && match.test(it)
                    && (dim == null || new Expr(dim, it).or())) {
                hits.add(it);
            }
        }
        int from = 0, count = hits.size();
        for (JsonObject f : list(q.get("results"))) {
            if ("ROOT".equals(s(f, "type"))) {
                from = f.has("from") ? f.get("from").getAsInt() : 0;
                count = f.has("count") ? f.get("count").getAsInt() : 10;
            }
        }
        JsonArray page = new JsonArray();
        hits.stream().skip(from).limit(Math.max(0, count)).forEach(it -> page.add(it.json));
        String key = switch (coll == null ? "" : coll) {
            case "FLYER" -> "flyers";
            case "DEALER" -> "dealers";
            case "SMARTTIP" -> "smartTips";
            case "STORY" -> "businessStories";
            case "GEO" -> "resolvedLocations";
            default -> "playlists";
        };
        JsonObject out = obj(key, page);
        if (q.has("summary") && q.get("summary").getAsBoolean()) {
            out.add("summary", obj("pagination", obj("start", from, "numFound", hits.size()),
                    "facets", obj("facetFields", obj("fields", List.of(obj("name", "category", "list", facets(hits, lang)))))));
        }
        return out;
    }

    /** The categories of the hits (flyer categories), named in the query's language, by name. */
    private static List<JsonObject> facets(List<Item> hits, String lang) {
        Set<String> ids = new TreeSet<>();
        hits.forEach(it -> ids.addAll(it.dims.getOrDefault("category", List.of())));
        List<JsonObject> out = new ArrayList<>();
        for (String c : ids) {
            JsonObject cat = find(data("flyers").get("categories"), "id", c);
            if (cat != null) {
                out.add(obj("id", c, "name", s(cat, "fr".equalsIgnoreCase(lang) ? "fr" : "en")));
            }
        }
        out.sort(Comparator.comparing(o -> norm(s(o, "name"))));
        return out;
    }

    static boolean where(JsonObject w, Item it) {
        if (w == null || s(w, "value") == null) {
            return true;
        }
        if ("GEO".equals(s(w, "type"))) {
            String[] ll = s(w, "value").split(",");
            double lat = Double.parseDouble(ll[0].trim()), lon = Double.parseDouble(ll[1].trim());
            return it.geo.isEmpty() || it.geo.stream().anyMatch(g -> km(lat, lon, g[0], g[1]) <= it.radius);
        }
        return it.cities.isEmpty() || it.cities.contains(norm(s(w, "value").replaceAll(",.*", "")));
    }

    /** The dimension expression a client writes: k=v, k>v, k<v, k=[a TO b], AND, OR and parentheses. */
    private static final class Expr {
        final String s;
        final Item it;
        int i;

        Expr(String s, Item it) {
            this.s = s;
            this.it = it;
        }

        boolean or() {
            boolean v = and();
            while (s.startsWith(" OR ", i)) {
                i += 4;
                v = and() | v;
            }
            return v;
        }

        boolean and() {
            boolean v = atom();
            while (s.startsWith(" AND ", i)) {
                i += 5;
                v = atom() & v;
            }
            return v;
        }

        boolean atom() {
            while (i < s.length() && s.charAt(i) == ' ') i++;
            if (i < s.length() && s.charAt(i) == '(') {
                i++;
                boolean v = or();
                if (i < s.length() && s.charAt(i) == ')') i++;
                return v;
            }
            int k = i;
            while (i < s.length() && "=<>".indexOf(s.charAt(i)) < 0) i++;
            String key = s.substring(k, i).trim();
            char op = i < s.length() ? s.charAt(i++) : '=';
            int v = i;
            if (i < s.length() && s.charAt(i) == '[') {
                i = s.indexOf(']', i) + 1;
                if (i == 0) i = s.length();
            } else {
                while (i < s.length() && s.charAt(i) != ')' && !s.startsWith(" AND ", i) && !s.startsWith(" OR ", i)) i++;
            }
            return test(key, op, s.substring(v, i).trim());
        }

        boolean test(String key, char op, String value) {
            for (String have : it.dims.getOrDefault(key.toLowerCase(Locale.ROOT), List.of())) {
                if (value.startsWith("[")) {
                    String[] r = value.substring(1, value.length() - 1).split(" TO ");
                    if (cmp(have, r[0]) >= 0 && (r.length < 2 || cmp(have, r[1]) <= 0)) return true;
                } else if (op == '=' ? have.equalsIgnoreCase(value) : op == '>' ? cmp(have, value) > 0 : cmp(have, value) < 0) {
                    return true;
                }
            }
            return false;
        }

        /** Compares as dates, else as numbers, else as text; "*" is open. */
        static int cmp(String a, String b) {
            if (b.trim().equals("*")) return 0;
            Long ta = time(a), tb = time(b);
            if (ta != null && tb != null) return Long.compare(ta, tb);
            try {
                return Double.compare(Double.parseDouble(a), Double.parseDouble(b.trim()));
            } catch (NumberFormatException e) {
                return a.compareToIgnoreCase(b.trim());
            }
        }
    }

    /** The flyers still running (or to come), each with its dealer. */
    static List<Item> flyers() {
        List<Item> out = new ArrayList<>();
        for (JsonObject f : list(data("flyers").get("flyers"))) {
            if (time(s(f, "exp")) < System.currentTimeMillis()) {
                continue;
            }
            JsonObject dealer = find(data("flyers").get("dealers"), "dealerId", s(f, "dealer"));
            JsonArray names = new JsonArray(), pages = new JsonArray(), locations = new JsonArray();
            List<String> langs = new ArrayList<>(f.getAsJsonObject("name").keySet());
            langs.forEach(l -> names.add(obj("text", s(f.getAsJsonObject("name"), l), "languageCode", l)));
            strings(f.get("pages")).forEach(p -> pages.add(obj("imageId", p)));
            List<String> stores = strings(dealer.get("stores")), cats = strings(dealer.get("category"));
            stores.forEach(st -> locations.add(obj("id", st)));
            JsonObject json = obj("id", s(f, "id"), "imageId", pages.get(0).getAsJsonObject().get("imageId"), "nameLocalized", names,
                    "type", s(f, "type"), "holiday", f.has("holiday"), "featured", f.has("featured"), "createdAt", s(f, "created"),
                    "publishedAt", s(f, "pub"), "startsAt", s(f, "start"), "expiredAt", s(f, "exp"), "locations", locations,
                    "pages", pages, "category", cats, "dealer", dealer(dealer, null));
            Item it = new Item(json).dim("id", s(f, "id")).dim("flyerId", s(f, "id")).dim("dealerId", s(f, "dealer"))
                    .dim("merchantId", stores).dim("category", cats).dim("publishedAt", s(f, "pub")).dim("startsAt", s(f, "start"))
                    .dim("expiredAt", s(f, "exp")).dim("type", s(f, "type")).dim("featured", String.valueOf(f.has("featured")));
            stores.forEach(it::at);
            langs.forEach(l -> it.langs.add(l.toUpperCase(Locale.ROOT)));
            out.add(it);
        }
        out.sort(Comparator.comparing(it -> -time(s(it.json, "publishedAt"))));
        return out;
    }

    /**
     * The dealers, each with its flyers that pass the filter (all when it is null); with a filter, a dealer
     * is in the languages of those flyers only.
     */
    static List<Item> dealers(Predicate<Item> flyerFilter) {
        List<Item> flyers = flyers(), out = new ArrayList<>();
        for (JsonObject d : list(data("flyers").get("dealers"))) {
            List<Item> mine = new ArrayList<>();
            for (Item f : flyers) {
                if (f.dims.get("dealerid").contains(s(d, "dealerId")) && (flyerFilter == null || flyerFilter.test(f))) {
                    mine.add(f);
                }
            }
            List<String> stores = strings(d.get("stores")), cats = strings(d.get("category"));
            Item it = new Item(dealer(d, mine)).dim("dealerId", s(d, "dealerId")).dim("id", s(d, "dealerId")).dim("merchantId", stores)
                    .dim("category", cats).dim("name", s(d, "dealerName"));
            stores.forEach(it::at);
            mine.forEach(f -> it.langs.addAll(f.langs));
            if (flyerFilter != null && mine.isEmpty()) {
                it.langs.add("NONE");
            }
            out.add(it);
        }
        out.sort(Comparator.comparing(it -> norm(s(it.json, "dealerName"))));
        return out;
    }

    /** A DslDealer; with flyers when given. */
    static JsonObject dealer(JsonObject d, List<Item> flyers) {
        JsonArray merchants = new JsonArray();
        for (String st : strings(d.get("stores"))) {
            JsonObject m = ypMerchant(st), dcr = find(data("deals").get("merchants"), "yp", st);
            merchants.add(obj("ypMerchantId", st, "dcrMerchantId", dcr == null ? null : s(dcr, "id"), "lat", s(m, "lat"), "long", s(m, "lon")));
        }
        JsonObject o = obj("dealerId", s(d, "dealerId"), "dealerName", s(d, "dealerName"), "logoImageId", s(d, "logoImageId"),
                "dcrDealerIdList", d.get("dcr"), "merchant", merchants);
        if (flyers != null) {
            JsonArray fs = new JsonArray();
            flyers.forEach(f -> fs.add(f.json));
            o.addProperty("numFlyer", flyers.size());
            o.add("flyers", fs);
        }
        return o;
    }

    /** Every {"en":..,"fr":..} made a DSL localized list [{languageCode, text}]. */
    private static JsonElement loc(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.size() == 2 && o.has("en") && o.has("fr") && o.get("en").isJsonPrimitive()) {
                return arr(List.of(obj("languageCode", "en", "text", s(o, "en")), obj("languageCode", "fr", "text", s(o, "fr"))));
            }
            JsonObject c = new JsonObject();
            o.entrySet().forEach(en -> c.add(en.getKey(), loc(en.getValue())));
            return c;
        }
        if (e.isJsonArray()) {
            JsonArray c = new JsonArray();
            e.getAsJsonArray().forEach(x -> c.add(loc(x)));
            return c;
        }
        return e;
    }

    private static JsonObject author(String id) {
        JsonObject a = find(data("dsl").get("authors"), "id", id);
        return a == null ? null : (JsonObject) loc(a);
    }

    static List<Item> playlists() {
        List<Item> out = new ArrayList<>();
        for (JsonObject p : list(data("dsl").get("playlists"))) {
            JsonObject json = (JsonObject) loc(p);
            for (String k : new String[]{"cities", "merchants", "products", "type"}) {
                json.remove(k);
            }
            json.add("author", author(s(p, "author")));
            JsonArray regions = new JsonArray(), contents = new JsonArray();
            List<JsonObject> cities = new ArrayList<>();
            strings(p.get("cities")).forEach(c -> cities.add(city(c)));
            cities.forEach(c -> regions.add(obj("name", loc(obj("en", s(c, "en"), "fr", s(c, "name"))))));
            json.add("regions", regions);
            int n = 0;
            for (JsonObject m : list(p.get("merchants"))) {
                JsonObject yp = ypMerchant(s(m, "id"));
                contents.add(obj("merchant", obj("id", "dm" + s(m, "id"), "seoId", norm(s(yp, "name")).replaceAll("[^a-z0-9]+", "-"),
                        "merchantId", s(m, "id"), "businessName", s(yp, "name"),
                        "images", List.of(obj("type", "LOGO", "url", "$BASE/images/merchants/" + s(m, "id") + "_200x200.png"))),
                        "descriptions", loc(m.get("d"))));
            }
            for (JsonObject m : list(p.get("products"))) {
                contents.add(obj("product", obj("id", "dp" + s(m, "ext"), "seoId", s(m, "ext").toLowerCase(Locale.ROOT),
                        "externalId", s(m, "ext"), "order", String.valueOf(++n)), "descriptions", loc(m.get("d"))));
            }
            json.add(p.has("products") ? "productContents" : "merchantContents", contents);
            Item it = new Item(json).dim("id", s(p, "id")).dim("type", s(p, "type")).dim("dimensionSetId", strings(p.get("dimensionsSets")))
                    .dim("authorId", s(p, "author"));
            it.radius = 100;
            cities.forEach(it::atCity);
            out.add(it);
        }
        return out;
    }

    static List<Item> smartTips() {
        List<Item> out = new ArrayList<>();
        for (JsonObject t : list(data("dsl").get("smartTips"))) {
            JsonObject json = (JsonObject) loc(t);
            json.remove("author");
            out.add(new Item(json).dim("smartTipId", s(t, "smartTipId")).dim("id", s(t, "smartTipId")).dim("authorId", s(t, "author")));
        }
        return out;
    }

    static List<Item> stories() {
        List<Item> out = new ArrayList<>();
        for (JsonObject t : list(data("dsl").get("stories"))) {
            JsonObject json = (JsonObject) loc(t);
            json.remove("merchantId");
            Item it = new Item(json).dim("id", s(t, "id")).dim("merchantId", s(t, "merchantId"));
            it.at(s(t, "merchantId"));
            out.add(it);
        }
        return out;
    }

    static List<Item> locations() {
        List<Item> out = new ArrayList<>();
        for (JsonObject c : list(places().get("cities"))) {
            JsonObject json = obj("objectId", s(c, "id"), "radius", d(c, "radius"), "name", s(c, "name"),
                    "namesLocalized", loc(obj("en", s(c, "en"), "fr", s(c, "name"))), "city", s(c, "name"), "province", s(c, "prov"),
                    "type", "CITY", "polygons", List.of(), "directories", List.of(),
                    "centroid", obj("latitude", d(c, "lat"), "longitude", d(c, "lon")), "timeZone", s(c, "tz"));
            Item it = new Item(json).dim("city", s(c, "name")).dim("province", s(c, "prov")).dim("type", "CITY");
            it.radius = d(c, "radius");
            it.atCity(c);
            out.add(it);
        }
        return out;
    }

    /** get availability (free half-hour slots, 11:00 to 21:00), get userBooking (the owner's) and create booking. */
    private static JsonObject booking(JsonObject t) {
        JsonObject data = t.has("data") ? t.getAsJsonObject("data") : new JsonObject(), out = new JsonObject();
        JsonObject owner = data.getAsJsonObject("owner"), b = data.getAsJsonObject("booking");
        String action = s(t, "action"), binding = s(data, "binding"), email = owner == null ? null : s(owner, "email");
        if ("get".equals(action) && "availability".equals(binding)) {
            String m = s(data, "merchantId");
            if (!bookable(m)) {
                return fail(out, 2, "Unknown merchant " + m);
            }
            long from = data.has("startDateTime") ? date(data.get("startDateTime")) : System.currentTimeMillis();
            long to = data.has("endDateTime") ? date(data.get("endDateTime")) : from + 2 * 86400000L;
            JsonArray slots = new JsonArray();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(from / 1800000 * 1800000 + 1800000);
            for (; c.getTimeInMillis() <= to && (!data.has("guestCount") || data.get("guestCount").getAsInt() <= 8); c.add(Calendar.MINUTE, 30)) {
                int h = c.get(Calendar.HOUR_OF_DAY);
                if (h >= 11 && h < 21 && !taken(m, c.getTimeInMillis())) {
                    slots.add(obj("merchantId", m, "startDateTime", fmt("i", c.getTimeInMillis()), "duration", 3600000L));
                }
            }
            out.add("availabilities", slots);
            return ok(out);
        }
        if ("create".equals(action) && b != null) {
            String m = s(b, "merchantId");
            long start = b.has("startDateTime") ? date(b.get("startDateTime")) : 0;
            if (!bookable(m) || taken(m, start)) {
                return fail(out, 1, "The time is not available");
            }
            JsonObject nb = obj("bookingId", "B" + (1000 + BOOKINGS.size()), "merchantId", m, "startDateTime", fmt("i", start),
                    "duration", b.has("duration") ? b.get("duration").getAsLong() : 3600000L, "guestCount", b.has("guestCount") ? b.get("guestCount").getAsInt() : 2,
                    "childrenCount", b.has("childrenCount") ? b.get("childrenCount").getAsInt() : 0,
                    "reservationName", b.has("reservationName") ? s(b, "reservationName") : owner == null ? null : s(owner, "lastName"),
                    "note", s(b, "note"), "email", email);
            BOOKINGS.add(nb);
            out.add("booking", nb);
        } else if (!"get".equals(action)) {
            return fail(out, 5, "Unsupported transaction");
        }
        JsonArray mine = new JsonArray();
        synchronized (BOOKINGS) {
            BOOKINGS.stream().filter(x -> email != null && email.equals(s(x, "email"))).forEach(mine::add);
        }
        out.add("userBookings", mine);
        return ok(out);
    }

    private static JsonObject ok(JsonObject out) {
        out.add("status", obj("code", 0, "message", "OK"));
        return out;
    }

    private static JsonObject fail(JsonObject out, int code, String message) {
        out.add("status", obj("code", code, "message", message));
        return out;
    }

    private static boolean bookable(String ypId) {
        JsonObject m = ypMerchant(ypId);
        return m != null && m.has("bookable");
    }

    private static boolean taken(String m, long start) {
        synchronized (BOOKINGS) {
            return BOOKINGS.stream().anyMatch(x -> m.equals(s(x, "merchantId")) && Math.abs(time(s(x, "startDateTime")) - start) < 60000);
        }
    }

    /** A date as the client's Gson writes it (its default format or ISO). */
    private static long date(JsonElement e) {
        Long t = time(e.getAsString());
        return t != null ? t : new Gson().fromJson(e, Date.class).getTime();
    }
}
