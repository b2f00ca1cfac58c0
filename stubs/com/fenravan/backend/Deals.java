// Stands in for the deals API (RFD_API_ENDPOINT): /search/{popular,latest,expiring,mycarousel,daily,merchant,geo},
// /deal/{id} and /categories, over the deals in data/deals.json.
package com.fenravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static com.fenravan.backend.Backend.*;

final class Deals {
    private static final int DEFAULT_RADIUS = 150;

    private Deals() {
    }

    static Res handle(Req r) {
        String a = r.next();
        if (a.equals("categories")) {
            List<JsonObject> cats = list(data("deals").get("categories"));
            return json(serp(cats, 1, cats.size(), c -> category(((JsonObject) c).get("id").getAsInt())));
        }
        if (a.equals("deal")) {
            JsonObject d = deal(r.next());
            return d == null ? null : json(obj("result", d, "data", d, "kilometers", 0));
        }
        if (!a.equals("search")) {
            return null;
        }
        long started = System.nanoTime();
        String fn = r.next();
        boolean geo = fn.equals("geo");
        Double lon = geo ? Double.valueOf(r.next()) : r.qd("longitude");
        Double lat = geo ? Double.valueOf(r.next()) : r.qd("latitude");
        String merchant = fn.equals("merchant") ? r.next() : "";
        List<Object[]> hits = hits(r, fn, lat, lon, merchant, geo);
        int count = r.qi("count", 20), page = Math.max(1, r.qi("page", 1));
        JsonObject out = serp(hits, page, count, h -> {
            Object[] x = (Object[]) h;
            JsonObject d = (JsonObject) x[0];
            JsonElement result = !geo ? d : obj("deal_id", s(d, "id"), "Deal", d,
                    "merchant_deal_id", s((JsonObject) x[1], "id") + "-" + s(d, "id"), "Merchant", x[1],
                    "popularity", s(d, "popularity"), "Images", d.get("Images"));
            return obj("result", result, "kilometers", round((Double) x[2]), "count", "1");
        });
        out.add("filters", obj("lang", r.q("lang", ""), "merchant_yp_id", r.q("merchant_yp_id", ""), "show", r.q("show", "")));
        double ms = (System.nanoTime() - started) / 1e6;
        out.add("timiningInfo", obj("sql_time", ms / 2, "sphinx_time", ms / 2, "total_action_time", ms));
        return json(out);
    }

    /** The deals (with the merchant nearest to the point and its distance) that the request asks for, ordered. */
    private static List<Object[]> hits(Req r, String fn, Double lat, Double lon, String merchant, boolean geo) {
        long t = System.currentTimeMillis();
        String show = r.q("show", "deal coupon");
        double radius = r.qi("radius", 0) > 0 ? r.qi("radius", 0) : DEFAULT_RADIUS;
        Long publishedFrom = time(r.q("published_at_from"));
        String q = norm(r.q("q"));
        List<String> ids = r.all("deal_id"), yp = r.all("merchant_yp_id"), ms = r.all("merchants_list[]");
        List<Object[]> out = new ArrayList<>();
        for (JsonObject raw : list(data("deals").get("deals"))) {
            JsonObject d = full(raw);
            long exp = time(s(d, "expires_at")), pub = time(s(d, "published_at"));
            boolean coupon = d.get("is_coupon").getAsInt() == 1;
            if (exp < t || time(s(d, "starts_at")) > t || !show.contains(coupon ? "coupon" : "deal")
                    || r.q("lang") != null && !d.getAsJsonObject("Translation").has(r.q("lang"))
                    || "true".equals(r.q("has_image")) && d.getAsJsonArray("Images").size() == 0
                    || "true".equals(r.q("has_merchant")) && d.getAsJsonArray("Merchants").size() == 0
                    || !ids.isEmpty() && !ids.contains(s(d, "id"))
                    || publishedFrom != null && pub < publishedFrom
                    || !in(d, "Categories", r.all("categories_list[]"), true, true) || !in(d, "Categories", r.all("not_categories_list[]"), true, false)
                    || !in(d, "Tags", r.all("tags_list[]"), false, true) || !in(d, "Tags", r.all("not_tags_list[]"), false, false)
                    || !in(d, "ContentTypes", r.all("content_types_list[]"), false, true)
                    || !in(d, "ContentTypes", r.all("not_content_types_list[]"), false, false)
                    || !q.isEmpty() && !norm(text(d)).contains(q)) {
                continue;
            }
            switch (fn) {
                case "expiring":
                    if (exp > t + 3 * 86400000L) continue;
                    break;
                case "daily":
                    if (pub < t - 86400000L) continue;
                    break;
                case "mycarousel":
                    if (d.getAsJsonArray("Images").size() == 0) continue;
                    break;
                default:
            }
            List<Object[]> near = new ArrayList<>();
            for (JsonObject m : list(d.get("Merchants"))) {
                if (!ms.isEmpty() && !ms.contains(s(m, "id")) || !yp.isEmpty() && !yp.contains(s(m, "merchant_yp_id"))
                        || !merchant.isEmpty() && !merchant.equals(s(m, "id")) && !merchant.equals(s(m, "merchant_yp_id"))) {
                    continue;
                }
                double km = lat == null || lon == null ? 0 : km(lat, lon, Double.parseDouble(s(m, "latitude")), Double.parseDouble(s(m, "longitude")));
                if (km <= radius) {
                    near.add(new Object[]{d, m, km});
                }
            }
            near.sort(Comparator.comparingDouble(x -> (Double) x[2]));
            if (geo) {
                out.addAll(near);
            } else if (!near.isEmpty()) {
                out.add(near.get(0));
            }
        }
        Comparator<Object[]> order = switch (fn) {
            case "latest", "merchant" -> Comparator.comparing(x -> -time(s((JsonObject) x[0], "published_at")));
            case "expiring" -> Comparator.comparing(x -> time(s((JsonObject) x[0], "expires_at")));
            case "geo" -> Comparator.comparingDouble(x -> (Double) x[2]);
            default -> Comparator.comparingInt(x -> -((JsonObject) x[0]).get("score").getAsInt());
        };
        out.sort(order);
        return out;
    }

    /** Whether the deal's list (by id) meets an include (any of) or exclude (none of) filter. */
    private static boolean in(JsonObject d, String key, List<String> filter, boolean tree, boolean include) {
        if (filter.isEmpty()) {
            return true;
        }
        for (JsonObject x : list(d.get(key))) {
            for (String f : filter) {
                JsonObject fc = tree ? find(data("deals").get("categories"), "id", f) : null;
                boolean hit = f.equals(s(x, "id")) || fc != null && x.get("lft").getAsInt() >= fc.get("lft").getAsInt()
                        && x.get("rgt").getAsInt() <= fc.get("rgt").getAsInt();
                if (hit) {
                    return include;
                }
            }
        }
        return !include;
    }

    /** The titles and texts of a deal, its merchants' and categories' names, in both languages. */
    private static String text(JsonObject d) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"Translation", "Merchants", "Categories"}) {
            for (JsonObject x : k.equals("Translation") ? List.of(d.getAsJsonObject(k)) : list(d.get(k))) {
                JsonObject tr = k.equals("Translation") ? x : x.getAsJsonObject("Translation");
                for (String lang : tr.keySet()) {
                    for (String f : new String[]{"title", "body", "name"}) {
                        b.append(' ').append(s(tr.getAsJsonObject(lang), f));
                    }
                }
            }
        }
        return b.toString();
    }

    static JsonObject deal(String id) {
        JsonObject raw = find(data("deals").get("deals"), "id", id);
        return raw == null ? null : full(raw);
    }

    /** The deals whose merchants include this YP merchant, still running. */
    static List<JsonObject> forYpMerchant(String ypId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject raw : list(data("deals").get("deals"))) {
            JsonObject d = full(raw);
            if (time(s(d, "expires_at")) > System.currentTimeMillis() && d.get("Merchants").toString().contains("\"merchant_yp_id\":\"" + ypId + "\"")) {
                out.add(d);
            }
        }
        return out;
    }

    /** A deal in the shape both Detail and DCRDeal read. */
    private static JsonObject full(JsonObject x) {
        int pop = x.get("pop").getAsInt();
        JsonObject d = obj("id", s(x, "id"), "main_category_id", x.getAsJsonArray("cat").get(0).getAsString(),
                "is_coupon", x.get("coupon").getAsInt(), "is_sponsored", false, "allow_comments", false, "score", pop,
                "popularity", String.valueOf(pop), "published_at", s(x, "pub"), "starts_at", s(x, "start"), "expires_at", s(x, "exp"));
        JsonArray images = new JsonArray(), cats = new JsonArray(), tags = new JsonArray(), types = new JsonArray(), ms = new JsonArray();
        strings(x.get("img")).forEach(i -> images.add(obj("id", i)));
        x.getAsJsonArray("cat").forEach(c -> cats.add(category(c.getAsInt())));
        x.getAsJsonArray("tags").forEach(c -> tags.add(named(find(data("deals").get("tags"), "id", c.getAsString()))));
        x.getAsJsonArray("ct").forEach(c -> types.add(obj("id", c.getAsInt())));
        strings(x.get("m")).forEach(m -> ms.add(merchant(m)));
        d.add("Images", images);
        d.add("Categories", cats);
        d.add("Tags", tags);
        d.add("ContentTypes", types);
        d.add("Merchants", ms);
        JsonObject tr = new JsonObject();
        for (String lang : new String[]{"en", "fr"}) {
            JsonObject t = x.getAsJsonObject(lang).deepCopy();
            t.addProperty("id", s(x, "id"));
            t.addProperty("lang", lang);
            t.addProperty("short_title", s(t, "title"));
            t.addProperty("slug", norm(s(t, "title")).replaceAll("[^a-z0-9]+", "-"));
            t.addProperty("code", s(x, "code"));
            tr.add(lang, t);
        }
        d.add("Translation", tr);
        return d;
    }

    static JsonObject category(int id) {
        JsonObject c = find(data("deals").get("categories"), "id", String.valueOf(id));
        JsonObject o = named(c);
        for (String k : new String[]{"lft", "rgt", "level"}) {
            o.add(k, c.get(k));
        }
        o.addProperty("root_id", 1);
        return o;
    }

    private static JsonObject named(JsonObject c) {
        JsonObject tr = new JsonObject();
        for (String lang : new String[]{"en", "fr"}) {
            tr.add(lang, obj("id", c.get("id").getAsInt(), "lang", lang, "name", s(c, lang),
                    "slug", norm(s(c, lang)).replaceAll("[^a-z0-9]+", "-"), "description", s(c, lang)));
        }
        return obj("id", c.get("id").getAsInt(), "Translation", tr);
    }

    private static JsonObject merchant(String id) {
        JsonObject m = find(data("deals").get("merchants"), "id", id), yp = ypMerchant(s(m, "yp"));
        JsonObject tr = new JsonObject();
        for (String lang : new String[]{"en", "fr"}) {
            tr.add(lang, obj("id", Integer.parseInt(id), "lang", lang, "name", s(yp, "name"), "url", s(yp, "web")));
        }
        return obj("id", id, "merchant_yp_id", s(m, "yp"), "postal_code", s(yp, "pcode"), "has_image", true,
                "latitude", s(yp, "lat"), "longitude", s(yp, "lon"), "Translation", tr);
    }
}
