/*
 * Fetches a page's widget list with an HTTP GET and hands the result to a listener. The
 * constructor builds the URL from the city, path, language, API version and screen resolution, and
 * sends the parsed body or a failure to OnWidgetsReceivedListener. parseNetworkResponse parses the
 * body twice: once into GenericPageResponse<WidgetInfo>, and once as a raw map, so each widget's
 * and subset's "parameters" list can be turned into Action objects. All requests share one tag, so
 * cancelAll drops every pending one at once.
 */
package com.fenravan.mobile.shopwise.pages.widgetmanager;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.utils.network.UrlBuilder;
import com.fenravan.ypcity.model.City;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetRequest extends GsonRequest<GenericPageResponse<WidgetInfo>> {

    public interface OnWidgetsReceivedListener {
        void onWidgetsReceived(GenericPageResponse<WidgetInfo> response);

        void onError(Throwable e);
    }

    public WidgetRequest(City city, WidgetPath path, final OnWidgetsReceivedListener listener) {
        super(Method.GET, getJsonUrl(city, path),
                new TypeToken<GenericPageResponse<WidgetInfo>>() {
                }.getType(), new ResponseHandler<GenericPageResponse<WidgetInfo>>() {

                    @Override
                    public void onResponse(GenericPageResponse<WidgetInfo> responseObject) {

                        // A null parsed body is reported through onError with a bare Throwable,
                        // whose message is null.
                        if (responseObject != null) {
                            listener.onWidgetsReceived(responseObject);
                        } else {
                            listener.onError(new Throwable());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        listener.onError(error);
                    }
                });

        // Add a retry policy + caching.
        setRetryPolicy(SWApplication.PAGES_RETRY_POLICY);
        // These values are milliseconds: 1800000 is 30 minutes and 3600000 is 60 minutes. Because
        // both are positive, parseNetworkResponse builds the cache entry with
        // parseIgnoreCacheHeaders rather than from the server's headers.
        setCacheHitButRefreshed(1800000L);
        setCacheExpired(3600000L);
        // cancelAll matches on this class-name tag.
        setTag(WidgetRequest.class.getName());
    }

    /**
     * This method should be called to cancel all pending requests of this class.
     */
    public static void cancelAll() {
        //cancel pending request
        getRequestQueue().cancelAll(WidgetRequest.class.getName());
    }

    private static String getJsonUrl(City city, WidgetPath path) {
        String endPoint;
        // Only the exact value "fr" selects the French endpoint and any other language gets the
        // English one, while the lang parameter below still sends the actual language.
        if (Localization.getLanguage().equals("fr"))
            endPoint = SWApplication.getProperty(ConfigValues.PAGE_API_ENDPOINT_FR.toString());
        else
            endPoint = SWApplication.getProperty(ConfigValues.PAGE_API_ENDPOINT_EN.toString());

        // Path elements come before the query, and numbers are sent in their String.valueOf form,
        // so a latitude of 45.5 is sent as "45.5".
        return UrlBuilder.create(endPoint)
                .addPathElements(path.getPathElements())
                .addParameter("platform", "android")
                .addParameter("api", SWApplication.getProperty(ConfigValues.API_VERSION.toString()))
                .addParameter("longitude", String.valueOf(city.getLongitude()))
                .addParameter("latitude", String.valueOf(city.getLatitude()))
                .addParameter("lang", Localization.getLanguage())
                .addParameter("resolution", String.valueOf(DisplayInfo.getResolution()))
                .toString();
    }

    @Override
    protected Response<GenericPageResponse<WidgetInfo>> parseNetworkResponse(NetworkResponse response) {
//          apply the caching rules defined.
        try {
            // The charset comes from the response headers. An unsupported one throws
            // UnsupportedEncodingException, and this method then returns null.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            final Cache.Entry cacheEntry;
            // Both limits must be positive to override the server's caching headers. If either is
            // zero or negative, the entry follows the response headers.
            if (cacheExpired > 0 && cacheHitButRefreshed > 0) {
                cacheEntry = parseIgnoreCacheHeaders(response);
            } else {
                cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            }

            GenericPageResponse<WidgetInfo> result = new Gson().fromJson(json,
                    new TypeToken<GenericPageResponse<WidgetInfo>>() {
                    }.getType());


            // NaturalDeserializer is registered only for this top-level HashMap type. Nested
            // values are requested as Object.class, so Gson's default handling yields
            // LinkedTreeMap for objects and ArrayList for arrays, which is what the casts below
            // rely on.
            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            final GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(type, new NaturalDeserializer());
            final Gson mGson = gsonBuilder.create();
            HashMap<String, Object> responseMap = mGson.fromJson(json, type);

            int i = 0;
            // Typed items and raw "data" entries are paired by position: the i-th WidgetInfo takes
            // its actions from the i-th raw map, which works because both parses read the same
            // JSON array.
            for (WidgetInfo widgetInfo : result.getItems()) {
                @SuppressWarnings("unchecked")
                LinkedTreeMap<String, Object> mapWidgetInfo =
                        (LinkedTreeMap<String, Object>) ((ArrayList<Object>) responseMap.get("data")).get(i++);

                setActions(widgetInfo, mapWidgetInfo);

                // Subsets are matched by index to the raw "subsets" array; as with top-level
                // widgets, a subset without a "parameters" list keeps its actions unset.
                if (!widgetInfo.getSubsets().isEmpty()) {
                    int j = 0;
                    for (WidgetInfo widgetInfoSubset : widgetInfo.getSubsets()) {
                        setActions(widgetInfoSubset,
                                (LinkedTreeMap<String, Object>) ((ArrayList<Object>) mapWidgetInfo.get("subsets")).get(j++));
                    }
                }
            }
            return Response.success(result, cacheEntry);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the widget's actions from the "parameters" list of its raw map; a widget without that
     * list keeps its actions unset.
     */
    @SuppressWarnings("unchecked")
    private static void setActions(WidgetInfo widgetInfo, LinkedTreeMap<String, Object> mapWidgetInfo) {
        // Each entry of "parameters" becomes one Action, in order. An empty list sets an empty
        // action list, whereas a missing key leaves the actions untouched.
        ArrayList<LinkedTreeMap<String, Object>> parameterList =
                (ArrayList<LinkedTreeMap<String, Object>>) mapWidgetInfo.get("parameters");

        if (parameterList != null) {
            List<Action> actions = new ArrayList<>();
            for (LinkedTreeMap<String, Object> parameterMap : parameterList) {
                actions.add(ActionHelper.createActionFromMap(parameterMap));
            }
            widgetInfo.setActions(actions);
        }
    }

    /**
     * Converts JSON into plain Java values: null, Boolean, String, a number narrowed to the
     * smallest fitting type, Object[] for arrays and HashMap for objects.
     */
    private static class NaturalDeserializer implements JsonDeserializer<Object> {

        public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
            return json.isJsonNull() ? null : json.isJsonPrimitive() ? handlePrimitive(json.getAsJsonPrimitive())
                    : json.isJsonArray() ? handleArray(json.getAsJsonArray(), context) : handleObject(json.getAsJsonObject(), context);
        }

        private Object handlePrimitive(final JsonPrimitive json) {
            if (json.isBoolean())
                return json.getAsBoolean();
            else if (json.isString())
                return json.getAsString();
            else {
                // Numbers are narrowed step by step. 5 is integral and fits an int, so it returns
                // Integer 5. 3000000000 is integral, but intValueExact throws, so it returns a
                // Long. 2.5 fails toBigIntegerExact and returns Double 2.5.
                final BigDecimal bigDec = json.getAsBigDecimal();
                try {
                    bigDec.toBigIntegerExact();
                    try {
                        return bigDec.intValueExact();
                    } catch (final ArithmeticException e) {
                    }
                    return bigDec.longValue();
                } catch (final ArithmeticException e) {
                }
                return bigDec.doubleValue();
            }
        }

        private Object handleArray(final JsonArray json, final JsonDeserializationContext context) {
            // Elements keep their positions, and each one is deserialized as Object.class through
            // the context.
            final Object[] array = new Object[json.size()];
            for (int i = 0; i < array.length; i++)
                array[i] = context.deserialize(json.get(i), Object.class);
            return array;
        }

        private Object handleObject(final JsonObject json, final JsonDeserializationContext context) {
            // Keys keep their JSON names, but a HashMap does not keep their order.
            final Map<String, Object> map = new HashMap<String, Object>();
            for (final Map.Entry<String, JsonElement> entry : json.entrySet())
                map.put(entry.getKey(), context.deserialize(entry.getValue(), Object.class));
            return map;
        }

    }
}
