// Stands in for the pages API (PAGE_API_ENDPOINT_EN/FR, optional page/branches/<BRANCH>/): config, homepage,
// onboarding[_man|_woman], giftfinder and its theme pages, dynamic pages by name and events; and for the
// Instagram feed of the INSTA_PHOTOS widget.
package com.fenravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.fenravan.backend.Backend.*;

final class Pages {
    private Pages() {
    }

    static Res handle(Req r) {
        if (r.rest().startsWith("page/branches/")) {
            r.pos += 3;
        }
        String name = r.rest();
        JsonObject pages = data("pages");
        if (name.equals("config")) {
            return json(localize(pages.get("config"), r.lang).toString().replace("$APP.", "com.fenravan.mobile.shopwise."));
        }
        if (name.equals("events")) {
            JsonArray events = new JsonArray();
            for (JsonObject e : list(pages.getAsJsonObject("events").get("events"))) {
                if (Long.parseLong(s(e, "publish_date")) * 1000 <= System.currentTimeMillis()) {
                    events.add(e);
                }
            }
            return json(localize(obj("events", events), r.lang));
        }
        JsonObject page = pages.getAsJsonObject("pages").getAsJsonObject(name);
        if (page == null || name.isEmpty()) {
            return null;
        }
        List<JsonObject> widgets = list(page.has("like") ? pages.getAsJsonObject("pages").getAsJsonObject(s(page, "like")).get("data") : page.get("data"));
        if (page.has("order")) {
            JsonArray all = arr(widgets);
            widgets = new ArrayList<>();
            for (JsonElement id : page.getAsJsonArray("order")) {
                widgets.add(find(all, "id", id.getAsString()));
            }
        }
        JsonArray data = new JsonArray();
        widgets.stream().filter(w -> w != null).map(Pages::live).filter(w -> w != null).forEach(data::add);
        JsonElement head = page.has("like") ? pages.getAsJsonObject("pages").getAsJsonObject(s(page, "like")).get("page") : page.get("page");
        return json(localize(obj("page", head, "data", data, "features", new JsonArray()), r.lang));
    }

    /** The widget if published and not expired (epoch milliseconds), with its live subsets; else null. */
    private static JsonObject live(JsonObject w) {
        long t = System.currentTimeMillis();
        if (w.has("publish_date") && Long.parseLong(s(w, "publish_date")) > t || w.has("expire_date") && Long.parseLong(s(w, "expire_date")) <= t) {
            return null;
        }
        if (w.has("subsets")) {
            JsonArray kept = new JsonArray();
            list(w.get("subsets")).stream().map(Pages::live).filter(x -> x != null).forEach(kept::add);
            w = w.deepCopy();
            w.add("subsets", kept);
        }
        return w;
    }

    /** users/{id}/media/recent: the latest photos of an Instagram user, count at most. */
    static Res insta(Req r) {
        if (!r.next().equals("users")) {
            return null;
        }
        JsonObject u = find(data("pages").get("insta"), "id", r.next());
        if (u == null || !r.rest().startsWith("media/recent")) {
            return null;
        }
        JsonObject user = obj("id", s(u, "id"), "username", s(u, "username"), "full_name", s(u, "full_name"),
                "profile_picture", "$BASE/media/insta/" + s(u, "id") + "/profile_150x150.jpg");
        JsonArray photos = new JsonArray();
        List<String> captions = strings(u.get("photos"));
        for (int i = 0; i < Math.min(captions.size(), r.qi("count", 20)); i++) {
            String img = "$BASE/media/insta/" + s(u, "id") + "/" + (i + 1) + "_";
            photos.add(obj("id", s(u, "id") + "_" + (i + 1), "caption", obj("text", captions.get(i)), "link", "$BASE/web/insta/" + s(u, "id") + "/" + (i + 1),
                    "user", user, "images", obj("thumbnail", obj("url", img + "150x150.jpg", "width", 150, "height", 150),
                            "low_resolution", obj("url", img + "320x320.jpg", "width", 320, "height", 320),
                            "standard_resolution", obj("url", img + "640x640.jpg", "width", 640, "height", 640))));
        }
        // Only "data" is returned in this stub, whereas Instagram's users/{id}/media/recent
        // response also carries "meta" (with the status code) and "pagination" next to "data";
        // each photo here also lacks fields such as "type", "created_time", "likes" and
        // "comments".
        return json(obj("data", photos));
    }
}
