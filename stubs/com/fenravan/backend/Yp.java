// Stands in for the YP API (YPG_API_ENDPOINT_EN/FR): /v5/merchant/{id} and the /v5 searches (keywordSearch,
// proximitySearch, reverseSearch, dealerSearch, merchantSearch), checking the HMAC signature and answering 401
// with x-yp-offset when the date is off; /tools/autosuggest; /logapi/** recorded.
package com.fenravan.backend;

import ca.yp.archi.hmac.InvalidOffsetException;
import ca.yp.archi.hmac.Signature;
import ca.yp.archi.hmac.SingleSecretProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SignatureException;
import java.util.*;

import static com.fenravan.backend.Backend.*;

final class Yp {
    static final String ACCESS_KEY = "YOUR_YP_API_LOGIN", SECRET = "YOUR_YP_API_PASSWORD";

    private Yp() {
    }

    static Res handle(Req r) {
        String p = r.rest();
        if (p.startsWith("logapi/")) {
            record(r);
            return status(200);
        }
        if (p.startsWith("tools/autosuggest")) {
            return suggest(r);
        }
        if (!r.next().equals("v5")) {
            return null;
        }
        String uri = r.ex.getRequestURI().getRawPath() + (r.ex.getRequestURI().getRawQuery() == null ? "" : "?" + r.ex.getRequestURI().getRawQuery());
        try {
            Signature.validateAuthorization(r.ex.getRequestHeaders(), r.method, uri, SingleSecretProvider.create(SECRET));
        } catch (InvalidOffsetException e) {
            return status(401).header("x-yp-offset", String.valueOf(e.getOffset()));
        } catch (SignatureException e) {
            return status(401);
        }
        String what = r.next();
        Double lat = r.qd("lat"), lon = r.qd("lon");
        if (what.equals("merchant")) {
            JsonObject m = ypMerchant(r.next());
            return m == null ? null : json(details(m, r, lat, lon));
        }
        String w = norm(r.q("what", "")).replace("*", "");
        List<String> ids = r.all("listingIds");
        String pn = r.q("pn", "").replaceAll("\\D", ""), pid = r.q("pid");
        JsonObject where = r.q("where") == null ? null : city(r.q("where"));
        if (r.q("where") != null && where == null || !Set.of("keywordSearch", "proximitySearch", "reverseSearch", "dealerSearch", "merchantSearch").contains(what)) {
            return what.endsWith("Search") ? json(results(new ArrayList<>(), r, lat, lon)) : null;
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject m : list(places().get("merchants"))) {
            boolean ok = switch (what) {
                case "merchantSearch" -> ids.contains(s(m, "id"));
                case "reverseSearch" -> !pn.isEmpty() && s(m, "phone").endsWith(pn);
                case "dealerSearch" -> pid != null && stores(pid).contains(s(m, "id"));
                default -> w.isEmpty() || norm(s(m, "name")).contains(w) || norm(m.get("cat").toString()).contains(w);
            };
            if (ok && where != null) {
                ok = km(d(where, "lat"), d(where, "lon"), d(m, "lat"), d(m, "lon")) <= d(where, "radius");
            }
            if (ok && lat != null && lon != null) {
                ok = km(lat, lon, d(m, "lat"), d(m, "lon")) <= 50;
            }
            if (ok) {
                hits.add(m);
            }
        }
        if (lat != null && lon != null) {
            hits.sort(Comparator.comparingDouble(m -> km(lat, lon, d(m, "lat"), d(m, "lon"))));
        }
        return json(results(hits, r, lat, lon));
    }

    private static List<String> stores(String dealerId) {
        JsonObject d = find(data("flyers").get("dealers"), "dealerId", dealerId);
        return d == null ? List.of() : strings(d.get("stores"));
    }

    private static JsonObject results(List<JsonObject> hits, Req r, Double lat, Double lon) {
        int pg = Math.max(1, r.qi("pg", 1)), len = Math.max(1, r.qi("pgLen", 10));
        JsonArray listings = new JsonArray();
        page(hits, pg, len).forEach(m -> listings.add(summary(m, r, lat, lon)));
        Set<String> headings = new LinkedHashSet<>();
        hits.forEach(m -> headings.add(s(m.getAsJsonObject("cat"), r.lang)));
        return obj("summary", obj("currentPage", pg, "pageCount", (hits.size() + len - 1) / len, "listingsPerPage", len,
                "totalListings", hits.size(), "latitude", lat == null ? null : String.valueOf(lat), "longitude", lon == null ? null : String.valueOf(lon),
                "relevantHeadings", headings, "geoType", lat != null ? "PROXIMITY" : "CITY"), "listings", listings, "header", header());
    }

    private static JsonObject header() {
        return obj("sessionId", UUID.randomUUID().toString(), "searchId", UUID.randomUUID().toString(), "status", obj("code", 200));
    }

    /** The fields a MerchantSummary and a MerchantDetails share. */
    private static JsonObject summary(JsonObject m, Req r, Double lat, Double lon) {
        String ph = s(m, "phone"), id = s(m, "id");
        JsonObject phone = obj("npa", ph.substring(0, 3), "nxx", ph.substring(3, 6), "num", ph.substring(6),
                "dispNum", ph.substring(0, 3) + "-" + ph.substring(3, 6) + "-" + ph.substring(6), "type", "VOICE", "freecall", false);
        List<Double> rating = new ArrayList<>();
        m.getAsJsonArray("rating").forEach(x -> rating.add(x.getAsDouble()));
        List<JsonObject> deals = Deals.forYpMerchant(id);
        JsonObject deal = deals.isEmpty() ? null : obj("id", s(deals.get(0), "id"),
                "shortTitle", s(deals.get(0).getAsJsonObject("Translation").getAsJsonObject(r.lang), "title"));
        JsonObject o = obj("id", id, "name", s(m, "name"), "address", obj("street", s(m, "street"), "city", s(m, "city"), "prov", s(m, "prov"), "pcode", s(m, "pcode")),
                "geoCode", obj("latitude", d(m, "lat"), "longitude", d(m, "lon")), "phone", phone, "phones", List.of(phone),
                "isParent", false, "paidAd", false, "merchantUrl", s(m, "web"), "Deal", deal,
                "Categories", List.of(obj("name", s(m.getAsJsonObject("cat"), r.lang), "isSensitive", false, "code", 1000 + id.hashCode() % 100, "isRelevant", true)),
                "avgRating", String.valueOf(rating.get(0)), "numReviews", rating.get(1).intValue(), "reviewable", true,
                "thumbUrl", "$BASE/images/merchants/" + id + "_100x100.png",
                "content", obj("Ratings", obj("avail", true), "Logo", obj("avail", true), "Url", obj("avail", true), "Coupon", obj("avail", deal != null)));
        if (lat != null && lon != null) {
            o.addProperty("distance", String.valueOf(round(km(lat, lon, d(m, "lat"), d(m, "lon")))));
        }
        return o;
    }

    private static JsonObject details(JsonObject m, Req r, Double lat, Double lon) {
        JsonObject o = summary(m, r, lat, lon);
        JsonObject rev = obj("avgRating", m.getAsJsonArray("rating").get(0).getAsDouble(), "numReviews", m.getAsJsonArray("rating").get(1).getAsInt());
        String id = s(m, "id"), web = s(m, "web");
        o.add("categories", o.remove("Categories"));
        o.remove("content");
        o.remove("phone");
        Calendar c = Calendar.getInstance();
        boolean hasFlyer = false;
        for (JsonObject d : list(data("flyers").get("dealers"))) {
            hasFlyer |= strings(d.get("stores")).contains(id);
        }
        JsonObject more = obj("listingType", "MSP", "reportId", "R" + id, "isChild", false, "scaptext", s(m.getAsJsonObject("cat"), r.lang),
                "isCurrentlyOpen", c.get(Calendar.HOUR_OF_DAY) >= 9 && c.get(Calendar.HOUR_OF_DAY) < 21,
                "reviews", obj("reviewable", true, "en", rev, "fr", rev),
                "products", obj("webUrl", List.of(web), "email", List.of("info@" + web.replace("http://", "")),
                        "photos", List.of(obj("url", "$BASE/images/merchants/" + id + "_photo_800x600.jpg"))),
                "logos", obj("en", "$BASE/images/merchants/" + id + "_200x200.png", "fr", "$BASE/images/merchants/" + id + "_200x200.png"),
                "header", header(), "statusCode", 200, "hasFlyer", hasFlyer);
        more.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** tools/autosuggest: fld=WHAT names and headings, fld=WHERE cities (nearest first with lat/lon). */
    private static Res suggest(Req r) {
        String t = norm(r.q("t", ""));
        Set<String> values = new LinkedHashSet<>();
        JsonArray out = new JsonArray();
        if ("where".equalsIgnoreCase(r.q("fld"))) {
            List<JsonObject> cities = list(places().get("cities"));
            Double lat = r.qd("lat"), lon = r.qd("lon");
            if (lat != null && lon != null) {
                cities.sort(Comparator.comparingDouble(c -> km(lat, lon, d(c, "lat"), d(c, "lon"))));
            }
            for (JsonObject c : cities) {
                String name = s(c, r.lang.equals("fr") || r.q("lang", "").equals("fr") ? "name" : "en");
                if (norm(name).startsWith(t) || norm(s(c, "name")).startsWith(t)) {
                    out.add(obj("value", name + ", " + s(c, "prov"), "type", "CITY", "geoCode", obj("latitude", d(c, "lat"), "longitude", d(c, "lon"))));
                }
            }
        } else {
            for (JsonObject m : list(places().get("merchants"))) {
                for (String v : new String[]{s(m.getAsJsonObject("cat"), r.lang), s(m, "name")}) {
                    if (!t.isEmpty() && norm(v).contains(t)) values.add(v);
                }
            }
            values.stream().limit(10).forEach(v -> out.add(obj("value", v, "type", "WHAT")));
        }
        return json(obj("suggestedValues", out));
    }
}
