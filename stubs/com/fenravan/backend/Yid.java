// Stands in for YID (YID_BASE_URL): sign-in as a plain sign-in service (logonnative, the connect/signin page and
// its connect/login email login hand out a session), profile, profile picture, reviews, newsletter subscription and
// clippings, all kept in memory; pictures and clipping images are served back.
package com.fenravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import static com.fenravan.backend.Backend.*;

final class Yid {
    /** token -> user id; user id -> account; stored reviews, pictures and clippings. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final List<JsonObject> REVIEWS = Collections.synchronizedList(new ArrayList<>());
    private static final List<JsonObject> CLIPPINGS = Collections.synchronizedList(new ArrayList<>());

    private Yid() {
    }

    static void reset() {
        SESSIONS.clear();
        USERS.clear();
        IMAGES.clear();
        REVIEWS.clear();
        CLIPPINGS.clear();
    }

    static Res handle(Req r) {
        String p = r.rest().toLowerCase(Locale.ROOT);
        if (p.equals("connect/signin")) {
            return html("<html><head><title>Sign in</title></head><body><h1>Sign in</h1>"
                    + "<form action=\"$BASE/yid/connect/login\" method=\"get\"><input type=\"email\" name=\"email\"/>"
                    + "<input type=\"password\" name=\"password\"/><input type=\"hidden\" name=\"lat\" value=\"" + r.q("lat", "") + "\"/>"
                    + "<input type=\"hidden\" name=\"lng\" value=\"" + r.q("lng", "") + "\"/><button type=\"submit\">Sign in</button></form>"
                    + "<a href=\"$BASE/yid/connect/facebook\">Facebook</a> <a href=\"$BASE/yid/connect/googleplus\">Google+</a></body></html>");
        }
        if (p.equals("connect/login")) {
            String email = r.q("email", ""), password = r.q("password", "");
            return json(email.contains("@") && !password.isEmpty() ? logon(email, "yid") : obj("logonStatus", 2));
        }
        if (p.startsWith("images/")) {
            byte[] img = IMAGES.get(r.seg.get(r.seg.size() - 1));
            return img == null ? null : new Res(200, "image/png", img);
        }
        if (!(YID_CLIENT + ":" + YID_SECRET).equals(r.header("Authorization"))) {
            return status(401);
        }
        if (p.equals("usergeneratedcontent/getclippings")) {
            String user = SESSIONS.get(r.q("sessionToken", ""));
            if (user == null) {
                return status(401);
            }
            JsonArray items = new JsonArray();
            synchronized (CLIPPINGS) {
                CLIPPINGS.stream().filter(c -> user.equals(s(c, "userId"))).forEach(items::add);
            }
            return json(obj("items", items));
        }
        JsonObject body = r.json();
        if (p.equals("authentication/logonnative")) {
            String email = s(body, "gigyaEmail");
            return json(email == null || s(body, "gigyaSignature") == null ? obj("logonStatus", 2) : logon(email, s(body, "provider")));
        }
        if (p.equals("newsletters/subscribeemail")) {
            record(r);
            return s(body, "email") == null || !s(body, "email").contains("@") ? status(400) : status(204);
        }
        if (p.equals("reviews/findreviews")) {
            return json(reviews(body));
        }
        String user = SESSIONS.get(String.valueOf(s(body, "sessionToken")));
        if (p.equals("userprofile/uploadprofilepicture")) {
            user = s(body, "userId");
        }
        if (user == null || !USERS.containsKey(user)) {
            return status(401);
        }
        JsonObject account = USERS.get(user);
        switch (p) {
            case "userprofile/getprofile":
                return json(obj("userId", user, "userName", s(account, "userName"), "email", s(account, "email"), "avatarUri", s(account, "avatarUri"),
                        "userSocialAvatar", false, "userProfileProperties", List.of(obj("name", "location", "value", s(account, "location")),
                                obj("name", "languageId", "value", s(account, "languageId")))));
            case "userprofile/uploadprofilepicture":
                IMAGES.put(user + ".png", Base64.getMimeDecoder().decode(s(body, "picture")));
                account.addProperty("avatarUri", "$BASE/yid/images/" + user + ".png");
                return status(204);
            case "reviews/postreview":
                REVIEWS.removeIf(x -> s(x, "userId").equals(account.get("id").getAsString()) && s(x, "merchantId").equals(s(body, "merchantId")));
                REVIEWS.add(obj("id", 100 + REVIEWS.size() + new Random().nextInt(900), "merchantId", s(body, "merchantId"), "userId", user,
                        "displayName", s(account, "userName"), "username", s(account, "userName"), "content", s(body, "reviewText"),
                        "overallRating", Float.parseFloat(s(body, "overallRating")), "creationDate", fmt("y", System.currentTimeMillis()),
                        "languageId", s(account, "languageId"), "ratingOnly", s(body, "reviewText") == null));
                return status(204);
            case "usergeneratedcontent/createclipping":
                int id = 1 + CLIPPINGS.size() + new Random().nextInt(100000);
                IMAGES.put("clipping" + id + ".png", Base64.getMimeDecoder().decode(s(body, "image")));
                JsonElement object;
                try {
                    object = JsonParser.parseString(s(body, "object"));
                } catch (RuntimeException e) {
                    object = obj("value", s(body, "object"));
                }
                CLIPPINGS.add(obj("clippingId", id, "clientKey", YID_CLIENT, "createdDate", fmt("i", System.currentTimeMillis()),
                        "coordinate", s(body, "coordinate"), "userId", user, "imageUri", "$BASE/yid/images/clipping" + id + ".png",
                        "object", object.isJsonObject() ? object : obj("value", s(body, "object"))));
                return json(obj("clippingId", id));
            case "usergeneratedcontent/deleteclipping":
                String owner = user;
                return CLIPPINGS.removeIf(c -> owner.equals(s(c, "userId")) && s(c, "clippingId").equals(s(body, "clippingId"))) ? status(204) : status(404);
            default:
                return null;
        }
    }

    /** A new session for the account with this email (made on first sign-in). */
    private static JsonObject logon(String email, String provider) {
        JsonObject account = null;
        for (JsonObject a : USERS.values()) {
            if (email.equalsIgnoreCase(s(a, "email"))) account = a;
        }
        if (account == null) {
            String id = "u" + (1000 + USERS.size());
            account = obj("id", id, "userName", email.replaceAll("@.*", ""), "email", email, "status", 1, "location", "Montréal, QC",
                    "postalCode", "H2T 2L1", "languageId", "en-CA", "socialAuthenticators", new ArrayList<>(), "modificationDate", fmt("y", System.currentTimeMillis()));
            USERS.put(id, account);
        }
        if (provider != null && !account.get("socialAuthenticators").toString().contains("\"" + provider + "\"")) {
            account.getAsJsonArray("socialAuthenticators").add(provider);
        }
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, s(account, "id"));
        return obj("logonStatus", 1, "token", token, "user", account);
    }

    /** Reviews of a merchant (merchantId with language suffix) or of the session's user, paged. */
    private static JsonObject reviews(JsonObject q) {
        String merchant = s(q, "merchantId"), user = q.has("sessionToken") ? SESSIONS.getOrDefault(s(q, "sessionToken"), "?") : null;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject x : list(data("places").get("reviews"))) {
            all.add(x);
        }
        all.addAll(REVIEWS);
        List<JsonObject> hits = new ArrayList<>();
        double sum = 0;
        int ratingsOnly = 0;
        Map<String, List<Double>> extra = new TreeMap<>();
        for (JsonObject x : all) {
            if ((merchant == null || merchant.equalsIgnoreCase(s(x, "merchantId"))) && (user == null || user.equals(s(x, "userId")))) {
                hits.add(x);
                sum += d(x, "overallRating");
                ratingsOnly += x.has("ratingOnly") && x.get("ratingOnly").getAsBoolean() ? 1 : 0;
                list(x.get("additionalRatings")).forEach(a -> extra.computeIfAbsent(s(a, "ratingName"), k -> new ArrayList<>()).add(d(a, "rating")));
            }
        }
        List<JsonObject> averages = new ArrayList<>();
        extra.forEach((k, v) -> averages.add(obj("name", k, "rating", round(v.stream().mapToDouble(Double::doubleValue).average().orElse(0)))));
        hits.sort(Comparator.comparing(x -> s((JsonObject) x, "creationDate")).reversed());
        int size = Math.max(1, Integer.parseInt(q.has("pageSize") ? s(q, "pageSize") : "10")), page = Math.max(1, Integer.parseInt(q.has("pageNumber") ? s(q, "pageNumber") : "1"));
        return obj("reviews", page(hits, page, size), "summaryInfo", obj("totalReviewsCount", hits.size(), "ratingsOnlyCount", ratingsOnly,
                "averageOverallRating", hits.isEmpty() ? 0 : round(sum / hits.size()), "additionalRatingsAverages", averages));
    }
}
