// Stands in for Azzimov (AZZIMOV_BASE_URL: /user/guest, /search, /ecom/product/detail) and for the shop, bag and
// order service (SOAJS_ENDPOINT) in its Result envelope: catalog, bags and user info kept in memory; payment is a
// billing service and answers unpaid.
package com.fenravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import static com.fenravan.backend.Backend.*;

/**
 * Keeps bags, user info, guest-token links and orders in static concurrent collections, which
 * reset clears. azzimov answers guest login, product detail and search from the shop data,
 * localizing each product and ordering its stores by distance, which is 0 when no point is given.
 * soajs rejects a wrong key with 401, routes by path, and wraps a String result as an error
 * envelope and any other non-null result as data. Bag changes go through the synchronized update,
 * which checks stock and recounts totals. Order calls fail until createUserInfo has run, and the
 * merchant totals from the tax and shipping calls feed createOrder.
 */
final class Shop {
    private static final Map<String, JsonObject> BAGS = new ConcurrentHashMap<>(), USERS = new ConcurrentHashMap<>();
    /** soajsauth token -> the guest user whose bag it used last (merged into the user's bag on sign-in). */
    private static final Map<String, String> GUESTS = new ConcurrentHashMap<>();
    private static final List<JsonObject> ORDERS = Collections.synchronizedList(new ArrayList<>());

    private Shop() {
    }

    static void reset() {
        BAGS.clear();
        USERS.clear();
        GUESTS.clear();
        ORDERS.clear();
    }

    static Res azzimov(Req r) {
        String p = r.rest(), lang = r.q("language", "").toLowerCase(Locale.ROOT).startsWith("fr") ? "fr" : "en";
        if (p.equals("user/guest")) {
            return json(obj("status", "OK", "response", obj("uniqueLoginId", "guest-" + UUID.randomUUID())));
        }
        Double lat = r.qd("latitude"), lon = r.qd("longitude");
        if (p.equals("ecom/product/detail")) {
            for (JsonObject x : list(data("shop").get("azzimov"))) {
                if (x.get("retailers").toString().contains("\"productExtId\":\"" + r.q("productExtId") + "\"") || s(x, "identifier").equals(r.q("productExtId"))) {
                    return json(obj("status", "1337", "response", obj("product", product(x, lang, lat, lon))));
                }
            }
            return json(404, obj("status", "NOT_FOUND"));
        }
        if (!p.equals("search")) {
            return null;
        }
        List<String> ids = r.all("productExtIds");
        JsonArray products = new JsonArray();
        for (JsonObject x : list(data("shop").get("azzimov"))) {
            boolean hit = ids.isEmpty();
            for (JsonObject ret : list(x.get("retailers"))) {
                hit |= ids.contains(s(ret, "productExtId"));
            }
            if (hit) {
                products.add(product(x, lang, lat, lon));
            }
        }
        return json(obj("status", "OK", "response", obj("stateId", 1, "relevantResultsCount", products.size(), "exactResultsCount", products.size(),
                "types", obj("retailer", products.size()), "order", "relevance", "sort", "desc", "requestid", UUID.randomUUID().toString(),
                "guidances", List.of(), "products", products)));
    }

    /** An Azzimov product in the language, its stores nearest first when a point is given. */
    private static JsonObject product(JsonObject x, String lang, Double lat, Double lon) {
        JsonObject p = (JsonObject) localize(x, lang);
        JsonArray retailers = new JsonArray(), images = new JsonArray();
        for (JsonObject ret : list(x.get("retailers"))) {
            List<JsonObject> stores = new ArrayList<>();
            for (String id : strings(ret.get("stores"))) {
                JsonObject m = ypMerchant(id);
                double dist = lat == null || lon == null ? 0 : round(km(lat, lon, d(m, "lat"), d(m, "lon")));
                stores.add(obj("identifier", "st-" + id, "name", s(m, "name"), "address", s(m, "street"), "city", s(m, "city"),
                        "province", s(m, "prov"), "postalCode", s(m, "pcode"), "country", "CA", "type", "STORE", "externalId", id,
                        "contacts", List.of(obj("phone", s(m, "phone"))), "geolocation", obj("latitude", d(m, "lat"), "longitude", d(m, "lon")),
                        "distance", dist));
            }
            stores.sort(Comparator.comparingDouble(st -> d(st, "distance")));
            retailers.add(obj("identifier", s(ret, "identifier"), "name", s(ret, "name"), "productExtId", s(ret, "productExtId"),
                    "stores", stores, "contacts", List.of(obj("email", s(ret, "email")))));
            images.add(obj("retailerId", s(ret, "identifier"), "filename", s(x, "identifier") + "_" + s(ret, "identifier") + ".jpg",
                    "identifier", "img-" + s(x, "identifier") + "-" + s(ret, "identifier")));
        }
        List<Integer> social = new ArrayList<>();
        x.getAsJsonArray("social").forEach(v -> social.add(v.getAsInt()));
        p.add("retailers", retailers);
        p.add("images", images);
        p.add("social", obj("likes", social.get(0), "haves", social.get(1), "wants", social.get(2), "reviews", social.get(3),
                "shares", social.get(4), "userPoints", 0, "userConnections", 0));
        return p;
    }

    static Res soajs(Req r) {
        String token = r.header("soajsauth") == null || r.header("soajsauth").isEmpty() ? UUID.randomUUID().toString() : r.header("soajsauth");
        // The envelope carries soajsauth only when this answer issues the token.
        String issued = token.equals(r.header("soajsauth")) ? null : token;
        if (!SOAJS_KEY.equals(r.header("key"))) {
            return json(401, error("Unknown tenant key", issued));
        }
        String p = r.rest(), user = r.q("userId");
        if ("true".equals(r.q("guest")) && user != null) {
            GUESTS.put(token, user);
        }
        JsonObject body = r.body.length > 0 ? r.json() : new JsonObject();
        JsonObject shop = data("shop");
        Object out;
        switch (p) {
            case "iurac/yp/login": {
                String yid = Yid.SESSIONS.get(String.valueOf(s(body, "sessionToken")));
                out = yid == null ? "Invalid YID session" : obj("id", yid, "anonymous", false);
                break;
            }
            case "catalog/categories":
                out = obj("languages", List.of(obj("code", "en", "label", "English"), obj("code", "fr", "label", "Français")),
                        "categories", shop.get("categories"), "taxonomies", new JsonObject(), "treats", List.of(), "support_treats", false);
                break;
            case "catalog/products":
                out = catalog(body);
                break;
            case "catalog/productInfo": {
                JsonObject x = find(shop.get("products"), "serial", r.q("serial"));
                out = x == null ? "Unknown product " + r.q("serial") : obj("groupInfo", obj("groupId", s(x, "productId"), "title", x.get("title")),
                        "productInfo", obj("serial", s(x, "serial"), "productId", s(x, "productId"), "gtin", s(x, "gtin"), "brand", s(x, "brand"),
                                "title", x.get("title"), "desc_full", x.get("desc"), "price", d(x, "price"), "currency", "CAD",
                                "availability", x.get("stock").getAsInt(), "merchantId", s(x, "merchantId"), "merchantName", s(x, "merchantName"),
                                "pointsOfSale", List.of(pos(s(x, "merchantId")))));
                break;
            }
            case "shoppingCart/getCart":
                out = bag(key(user, r.q("guest")));
                break;
            case "shoppingCart/addItemToCart":
            case "shoppingCart/deleteItems":
                out = update(bag(key(user, r.q("guest"))), body, p.endsWith("addItemToCart"));
                break;
            case "shoppingCart/mergeCart": {
                String g = GUESTS.remove(token);
                JsonObject mine = bag(key(user, "false")), guest = g == null ? null : BAGS.remove(key(g, "true"));
                if (guest != null) {
                    for (JsonObject m : list(guest.get("items"))) {
                        for (JsonObject i : list(m.get("items"))) {
                            update(mine, obj("serial", s(i, "serial"), "quantity", i.get("quantity").getAsInt()), true);
                        }
                    }
                }
                out = mine;
                break;
            }
            case "order/createUserInfo":
                USERS.putIfAbsent(String.valueOf(user), obj("userInfo", obj("id", user, "addresses", new JsonObject(), "creditCards", new JsonObject()),
                        "merchants", new JsonObject(), "allMerchantsValid", true));
                out = true;
                break;
            default:
                out = order(p, user, body, r);
        }
        if (out == null) {
            return null;
        }
        return json(out instanceof String ? error((String) out, issued) : obj("result", true, "data", out, "soajsauth", issued));
    }

    private static JsonObject error(String message, String token) {
        return obj("result", false, "errors", obj("codes", List.of(400), "details", List.of(obj("code", 400, "message", message))), "soajsauth", token);
    }

    /** The products matching the criteria (text, category, merchantId, start, limit), with filter menus. */
    private static JsonObject catalog(JsonObject in) {
        String text = norm(s(in, "text")), cat = s(in, "category");
        List<JsonObject> hits = new ArrayList<>();
        Map<String, Integer> brands = new TreeMap<>(), cats = new TreeMap<>();
        for (JsonObject x : list(data("shop").get("products"))) {
            if ((text.isEmpty() || norm(x.get("title").toString()).contains(text)) && (cat == null || cat.equals(s(x, "category")))
                    && (s(in, "merchantId") == null || s(in, "merchantId").equals(s(x, "merchantId")))) {
                hits.add(x);
                brands.merge(s(x, "brand"), 1, Integer::sum);
                cats.merge(s(x, "category"), 1, Integer::sum);
            }
        }
        int start = in.has("start") ? in.get("start").getAsInt() : 0, limit = in.has("limit") ? in.get("limit").getAsInt() : 20;
        JsonArray records = new JsonArray();
        hits.stream().skip(start).limit(limit).forEach(x -> records.add(obj("serial", s(x, "serial"), "productId", s(x, "productId"),
                "gtin", s(x, "gtin"), "source", "shopwise", "brand", List.of(obj("value", s(x, "brand"))), "merchantName", s(x, "merchantName"),
                "title", List.of(obj("language", "en", "value", s(x.getAsJsonObject("title"), "en")), obj("language", "fr", "value", s(x.getAsJsonObject("title"), "fr"))),
                "img", List.of(obj("type", "image", "url", "$BASE/images/offers/" + s(x, "productId") + "_400x400.jpg")), "downloadable", List.of(),
                "reviews", obj("average", x.getAsJsonArray("rating").get(0).getAsDouble(), "count", x.getAsJsonArray("rating").get(1).getAsInt()),
                "priceMin", d(x, "price"), "priceMax", d(x, "price"), "currency", "CAD")));
        List<JsonObject> brandMenu = new ArrayList<>(), catMenu = new ArrayList<>();
        brands.forEach((k, v) -> brandMenu.add(obj("label", k, "total", v)));
        cats.forEach((k, v) -> catMenu.add(obj("label", k, "total", v)));
        return obj("records", records, "pagination", obj("start", start, "limit", limit, "total", hits.size()),
                "leftNav", obj("brand", brandMenu, "categories", catMenu), "searchCriteria", in);
    }

    private static String key(String user, String guest) {
        return ("true".equals(guest) ? "guest:" : "") + user;
    }

    private static JsonObject bag(String key) {
        return BAGS.computeIfAbsent(key, k -> obj("created", System.currentTimeMillis(), "modified", System.currentTimeMillis(), "count", 0,
                "totalPrice", 0, "tenant", obj("code", "SHOPWISE"), "items", new JsonArray(),
                "user", obj("id", k.replace("guest:", ""), "anonymous", k.startsWith("guest:"))));
    }

    /** Adds (serial, quantity) or removes serials, from the body or its "items"; then recounts the bag. */
    private static synchronized Object update(JsonObject bag, JsonObject body, boolean add) {
        List<JsonObject> wanted = body.has("items") ? list(body.get("items")) : new ArrayList<>(List.of(body));
        strings(body.get("serials")).forEach(sn -> wanted.add(obj("serial", sn)));
        for (JsonObject w : wanted) {
            String serial = s(w, "serial");
            if (serial == null) continue;
            JsonObject x = find(data("shop").get("products"), "serial", serial);
            if (x == null) return "Unknown product " + serial;
            JsonObject m = find(bag.get("items"), "merchantId", s(x, "merchantId"));
            if (m == null && add) {
                m = obj("uuid", UUID.randomUUID().toString(), "merchantId", s(x, "merchantId"), "merchantName", s(x, "merchantName"), "items", new JsonArray());
                bag.getAsJsonArray("items").add(m);
            }
            if (m == null) continue;
            JsonObject item = find(m.get("items"), "serial", serial);
            if (add) {
                int q = (item == null ? 0 : item.get("quantity").getAsInt()) + (w.has("quantity") ? w.get("quantity").getAsInt() : 1);
                if (q > x.get("stock").getAsInt()) return "Only " + x.get("stock").getAsInt() + " left of " + serial;
                if (item == null) {
                    item = obj("serial", serial, "title", x.get("title"), "price", d(x, "price"), "currency", "CAD");
                    m.getAsJsonArray("items").add(item);
                }
                item.addProperty("quantity", q);
            } else if (item != null) {
                m.getAsJsonArray("items").remove(item);
            }
        }
        int count = 0;
        double total = 0;
        for (Iterator<JsonElement> it = bag.getAsJsonArray("items").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            double mt = 0;
            for (JsonObject i : list(m.get("items"))) {
                count += i.get("quantity").getAsInt();
                mt += d(i, "price") * i.get("quantity").getAsInt();
            }
            m.addProperty("totalPrice", round(mt));
            total += mt;
            if (m.getAsJsonArray("items").size() == 0) it.remove();
        }
        bag.addProperty("count", count);
        bag.addProperty("totalPrice", round(total));
        bag.addProperty("modified", System.currentTimeMillis());
        return bag;
    }

    private static JsonObject pos(String ypId) {
        JsonObject m = ypMerchant(ypId);
        return obj("id", ypId, "name", s(m, "name"), "lat", s(m, "lat"), "long", s(m, "lon"), "currency", "CAD", "type", "STORE",
                "address", obj("addressLine1", s(m, "street"), "city", s(m, "city"), "state", s(m, "prov"), "zip", s(m, "pcode")),
                "pickup", true, "shipping", true);
    }

    /** The order calls on the user's info and bag. */
    private static Object order(String p, String user, JsonObject body, Req r) {
        JsonObject info = USERS.get(String.valueOf(user));
        if (!p.startsWith("order/")) {
            return null;
        }
        if (info == null) {
            return "No user info for " + user;
        }
        JsonObject ui = info.getAsJsonObject("userInfo");
        switch (p) {
            case "order/getUserInfo":
                return info;
            case "order/addShippingAddress": {
                String k = s(body, "addressKey") != null ? s(body, "addressKey") : "addr" + (ui.getAsJsonObject("addresses").size() + 1);
                if (!body.has("address")) return "No address";
                ui.getAsJsonObject("addresses").add(k, body.get("address"));
                info.addProperty("addressKey", k);
                return info;
            }
            case "order/deleteAddress":
                return ui.getAsJsonObject("addresses").remove(String.valueOf(s(body, "addressKey"))) == null ? "Unknown address" : info;
            case "order/deleteCreditCard": {
                String k = s(body, "ccKey") != null ? s(body, "ccKey") : s(body, "key");
                return ui.getAsJsonObject("creditCards").remove(String.valueOf(k)) == null ? "Unknown credit card" : info;
            }
            case "order/getPointsOfSale": {
                Set<String> ids = new LinkedHashSet<>();
                list(bag(user).get("items")).forEach(m -> ids.add(s(m, "merchantId")));
                if (ids.isEmpty()) list(data("shop").get("products")).forEach(x -> ids.add(s(x, "merchantId")));
                JsonArray in = new JsonArray();
                Double lat = body.has("lat") ? body.get("lat").getAsDouble() : null, lon = body.has("long") ? body.get("long").getAsDouble() : null;
                for (String id : ids) {
                    JsonObject m = ypMerchant(id);
                    if (lat == null || lon == null || km(lat, lon, d(m, "lat"), d(m, "lon")) <= (body.has("radius") ? body.get("radius").getAsDouble() : 50)) {
                        in.add(pos(id));
                    }
                }
                return obj("merchantsInRange", in);
            }
            case "order/getShippingAndDeliveryMethods":
            case "order/getTaxValues":
            case "order/getTaxForPickupAddress": {
                String addressKey = r.q("addressKey", s(info, "addressKey"));
                JsonObject shipTo = addressKey == null ? null : ui.getAsJsonObject("addresses").getAsJsonObject(addressKey);
                if (p.endsWith("Methods") && shipTo == null) return "Unknown address " + addressKey;
                JsonObject given = body.has("merchantsInfo") ? body.getAsJsonObject("merchantsInfo") : new JsonObject(), merchants = new JsonObject();
                for (JsonObject m : list(bag(user).get("items"))) {
                    JsonObject g = given.has(s(m, "merchantId")) ? given.getAsJsonObject(s(m, "merchantId")) : new JsonObject();
                    boolean pickup = p.endsWith("PickupAddress") || "pickup".equals(s(g, "acquiringMode"));
                    JsonObject store = pos(s(m, "merchantId"));
                    JsonObject method = g.has("shippingMethod") ? g.getAsJsonObject("shippingMethod") : list(data("shop").get("shipping")).get(0);
                    double items = d(m, "totalPrice"), ship = pickup ? 0 : d(method, "cost");
                    String prov = pickup || shipTo == null ? s(store.getAsJsonObject("address"), "state") : s(shipTo, "state");
                    double rate = data("shop").getAsJsonObject("tax").has(prov) ? d(data("shop").getAsJsonObject("tax"), prov) : 0.13, tax = round((items + ship) * rate);
                    JsonArray speeds = new JsonArray();
                    list(data("shop").get("shipping")).forEach(sh -> speeds.add(obj("id", s(sh, "id"), "rate", s(sh, "id"), "cost", d(sh, "cost"),
                            "currency", "CAD", "label", s(sh, "label"), "time", sh.get("time").getAsInt(), "shipping", true)));
                    merchants.add(s(m, "merchantId"), obj("merchantId", s(m, "merchantId"), "mid", s(m, "merchantId"), "name", s(m, "merchantName"),
                            "uuid", s(m, "uuid"), "items", m.get("items"), "nbItems", m.getAsJsonArray("items").size(), "itemsTotalCost", items,
                            "shippingDelivery", ship, "taxTotal", tax, "totalAmount", round(items + ship + tax), "currency", "CAD",
                            "acquiringModes", List.of("shipping", "pickup"), "acquiringMode", pickup ? "pickup" : "shipping", "shipTo", pickup ? null : shipTo,
                            "pickupOption", obj("posId", s(m, "merchantId"), "pos", store), "shippingMethod", pickup ? null : method,
                            "availableDeliveries", obj("speeds", speeds)));
                }
                info.add("merchants", merchants);
                info.addProperty("allMerchantsValid", merchants.size() > 0);
                return info;
            }
            case "order/createOrder": {
                JsonObject bag = bag(user);
                if (bag.getAsJsonArray("items").size() == 0) return "The bag is empty";
                double total = 0;
                for (Map.Entry<String, JsonElement> e : info.getAsJsonObject("merchants").entrySet()) {
                    total += d(e.getValue().getAsJsonObject(), "totalAmount");
                }
                JsonObject o = obj("orderId", "O" + (1000 + ORDERS.size()), "userId", user, "status", "unpaid", "paid", false,
                        "payment", obj("status", "unpaid", "message", "Payment is not available"), "totalAmount", round(total > 0 ? total : d(bag, "totalPrice")),
                        "currency", "CAD", "items", bag.get("items").deepCopy(), "order", body, "created", System.currentTimeMillis());
                ORDERS.add(o);
                return o;
            }
            default:
                return null;
        }
    }
}
