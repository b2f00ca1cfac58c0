// Stands in for the flyers REST API (FLYERS_API_ENDPOINT, Basic auth): /flyers, /flyers/dealers and
// /flyers/categories; for the media host (SHOPWISE_MEDIA_ENDPOINT: default flyer dealers JSON, widget images) and
// the image hosts (RFD_IMAGES_*: sized images, flyer page _meta.json).
package com.fenravan.backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;

import static com.fenravan.backend.Backend.*;

/**
 * Answers flyer requests from in-memory Dsl items: handle requires a Basic credential that decodes
 * to a "shopwise:" prefix (otherwise 401), then filters by optional lat/long, category include and
 * exclude lists and dealer ids. It serves sorted, paged flyers, paged dealers, or numerically
 * ordered categories named in the "lang" language. media serves top dealers that have flyers,
 * page-size metadata for known flyer ids and generated PNG images, and gives null for paths it
 * does not match.
 */
final class Flyers {
    private Flyers() {
    }

    static Res handle(Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")
                || !new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).startsWith("shopwise:")) {
            return status(401);
        }
        if (!r.next().equals("flyers")) {
            return null;
        }
        Double lat = r.qd("lat"), lon = r.qd("long");
        Predicate<Dsl.Item> near = it -> lat == null || lon == null
                || Dsl.where(obj("type", "GEO", "value", lat + "," + lon), it);
        List<String> cats = r.all("categories_list[]"), notCats = r.all("not_categories_list[]"), dealerIds = r.all("dealer_id");
        Predicate<Dsl.Item> wanted = it -> near.test(it)
                && (cats.isEmpty() || !Collections.disjoint(cats, it.dims.get("category")))
                && Collections.disjoint(notCats, it.dims.get("category"))
                && (dealerIds.isEmpty() || !Collections.disjoint(dealerIds, it.dims.get("dealerid")));
        String what = r.next();
        int page = Math.max(1, r.qi("page", 1));
        if (what.isEmpty()) {
            List<String> yp = r.all("yp_merchant_list[]");
            List<Dsl.Item> hits = new ArrayList<>();
            for (Dsl.Item f : Dsl.flyers()) {
                if (wanted.test(f) && (yp.isEmpty() || !Collections.disjoint(yp, f.dims.get("merchantid")))) {
                    hits.add(f);
                }
            }
            String field = r.q("field", "publishedAt");
            hits.sort(Comparator.comparing(f -> s(f.json, field) == null ? "" : s(f.json, field)));
            if (!"asc".equalsIgnoreCase(r.q("direction", "desc"))) {
                Collections.reverse(hits);
            }
            return json(serp(hits, page, r.qi("count", Math.max(1, hits.size())), f -> ((Dsl.Item) f).json));
        }
        if (what.equals("dealers")) {
            List<Dsl.Item> hits = new ArrayList<>();
            for (Dsl.Item d : Dsl.dealers(near)) {
                if (wanted.test(d)) {
                    hits.add(d);
                }
            }
            return json(serp(hits, page, r.qi("count", 40), d -> ((Dsl.Item) d).json));
        }
        if (what.equals("categories")) {
            Set<String> ids = new TreeSet<>(Comparator.comparingInt(Integer::parseInt));
            Dsl.dealers(near).stream().filter(near).forEach(d -> ids.addAll(d.dims.get("category")));
            List<JsonObject> out = new ArrayList<>();
            for (String id : ids) {
                out.add(obj("category_id", Integer.parseInt(id), "name", s(find(data("flyers").get("categories"), "id", id), r.q("lang", "en"))));
            }
            return json(serp(out, 1, out.size(), c -> (JsonObject) c));
        }
        return null;
    }

    /** media/...: the default flyer dealers list, the Instagram photos and generated images; images/...: sized images and page metadata. */
    static Res media(String host, Req r) throws IOException {
        String p = r.rest();
        if (host.equals("media") && p.equals("default_flyer_dealers.json")) {
            List<JsonObject> top = new ArrayList<>();
            for (Dsl.Item d : Dsl.dealers(null)) {
                if (find(data("flyers").get("dealers"), "dealerId", s(d.json, "dealerId")).has("top") && d.json.get("numFlyer").getAsInt() > 0) {
                    top.add(d.json);
                }
            }
            return json(serp(top, 1, top.size(), d -> (JsonObject) d));
        }
        if (p.endsWith("_meta.json")) {
            String id = r.seg.get(r.seg.size() - 1).replace("_meta.json", "");
            if (!data("flyers").get("flyers").toString().contains("\"" + id + "\"")) {
                return null;
            }
            List<String> size = strings(data("flyers").get("pageSize"));
            return json(obj("width", Integer.parseInt(size.get(0)), "height", Integer.parseInt(size.get(1))));
        }
        if (p.contains("_original.")) {
            List<String> size = strings(data("flyers").get("pageSize"));
            return png(Integer.parseInt(size.get(0)), Integer.parseInt(size.get(1)), p.hashCode());
        }
        return p.matches(".*\\.(png|jpe?g|gif)") ? png(p) : null;
    }
}
