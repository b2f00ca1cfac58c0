/*
 * Fetches a page's widget list from the page server with Retrofit. getPageApiRestService builds
 * the service on first use with a Gson converter whose ActionTypeConverter turns each widget's
 * "parameters" array into its actions. The static getPage fills in the API version and starts the
 * asynchronous GET, handing the parsed GenericPageResponse to the caller's callback.
 */
package com.fenravan.mobile.shopwise.pages.dynamic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class PagesApi {
    private interface PagesApiRestService {

        /**
         * The path takes the page name, and the query always includes platform=android plus API
         * version, language, coordinates and resolution.
         */
        @GET("/{pagename}?platform=android")
        void getPage(
                @Path("pagename") String pageName,
                @Query(value = "api") String apiVersion,
                @Query(value = "lang") String language,
                @Query(value = "latitude") double latitude,
                @Query(value = "longitude") double longitude,
                @Query(value = "resolution") int resolution,
                Callback<GenericPageResponse<WidgetInfo>> callback
        );

    }

    /**
     * Built on the first call to getPageApiRestService and reused afterwards, so the endpoint is
     * read only once.
     */
    private static PagesApiRestService service;

    public static PagesApiRestService getPageApiRestService() {
        if (service == null) {
            GsonBuilder gsonBuilder;
            final RestAdapter.Builder builder;
            gsonBuilder = new GsonBuilder();
            // Registering for WidgetInfo means every WidgetInfo in a response, including those
            // inside GenericPageResponse, passes through ActionTypeConverter.
            gsonBuilder.registerTypeAdapter(WidgetInfo.class, new ActionTypeConverter());
            builder = new RestAdapter.Builder();
            builder.setEndpoint(SWUtils.getPageBaseUrl());
            builder.setConverter(new GsonConverter(gsonBuilder.create()));
            final RestAdapter adapter;
            // FULL logging writes every request and response, with headers and bodies, to the
            // Android log under "API EVENTS".
            adapter = builder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
                public void log(String msg) {
                    Log.i("API EVENTS", msg);
                }
            }).build();
            service = adapter.create(PagesApiRestService.class);
        }

        return service;
    }

    public static class ActionTypeConverter implements JsonDeserializer<WidgetInfo> {
        @Override
        public WidgetInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A plain Gson instance does the base parse because it has no adapter for WidgetInfo;
            // deserializing through context would call this converter again.
            WidgetInfo widgetInfo = new Gson().fromJson(json, WidgetInfo.class);
            JsonElement parametersJson = json.getAsJsonObject().get("parameters");
            List<Action> actions = new ArrayList<>();
            // Each parameter object becomes one action; plain values are read as strings, objects
            // (a layout) and arrays as Gson's maps and lists. A missing, non-array or empty
            // "parameters" leaves the default actions unchanged.
            if (parametersJson != null && parametersJson.isJsonArray() && parametersJson.getAsJsonArray().size() > 0) {
                for (JsonElement element : parametersJson.getAsJsonArray()) {
                    HashMap<String, Object> map = new HashMap<>();
                    for (Map.Entry<String, JsonElement> entrySet : element.getAsJsonObject().entrySet()) {
                        map.put(entrySet.getKey(), entrySet.getValue().isJsonPrimitive() ? entrySet.getValue().getAsString()
                                : new Gson().fromJson(entrySet.getValue(), Object.class));
                    }
                    // Each map is handed to ActionHelper to build one Action, kept in the order
                    // the parameter objects appear.
                    Action action = ActionHelper.createActionFromMap(map);
                    actions.add(action);
                }
                widgetInfo.setActions(actions);
            }
            return widgetInfo;
        }
    }

    public void getPage() {
    }

    /**
     * Returns at once, and the response arrives on the callback; the API version comes from the
     * application properties, not from the caller.
     */
    public static void getPage(String pageName,
                               String language,
                               double latitude,
                               double longitude,
                               int resolution,
                               Callback<GenericPageResponse<WidgetInfo>> callback) {
        getPageApiRestService().getPage(
                pageName,
                SWApplication.getProperty(ConfigValues.API_VERSION.toString()),
                language,
                latitude,
                longitude,
                resolution,
                callback
        );
    }
}
