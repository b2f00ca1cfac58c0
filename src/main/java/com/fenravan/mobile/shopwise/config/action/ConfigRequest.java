/*
 * Builds the network request that fetches the action configuration and reports it to an
 * OnConfigReceivedListener. The response handler sends a parsed object to onConfigReceived and a
 * null body or failure to onError, so the listener never receives null. Each request is tagged
 * with this class's name, which cancelAll uses to drop pending ones.
 */
package com.fenravan.mobile.shopwise.config.action;

import com.google.gson.reflect.TypeToken;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetPath;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.utils.network.UrlBuilder;

public class ConfigRequest extends GsonRequest<ConfigResponse> {
    public ConfigRequest(final OnConfigReceivedListener listener) {
        super(
                0,
                getJsonUrl(new WidgetPath("config")),
                new TypeToken<ConfigResponse>() {
                }.getType(),
                new GsonRequest.ResponseHandler<ConfigResponse>() {
                    @Override
                    public void onResponse(ConfigResponse responseObj) {
                        if (responseObj != null) {
                            listener.onConfigReceived(responseObj);
                        } else {
                            listener.onError(new Throwable());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        listener.onError(throwable);
                    }
                });

        // Two cache windows for this response, the expiry set to twice the refresh value.
        setCacheHitButRefreshed(1800000L);
        setCacheExpired(3600000L);

        setRetryPolicy(SWApplication.PAGES_RETRY_POLICY);

        setTag(ConfigRequest.class.getName());
    }

    public static void cancelAll() {
        getRequestQueue().cancelAll(ConfigRequest.class.getName());
    }

    /**
     * The French endpoint is used only when the language is exactly "fr", any other language gets
     * the English one. For path "config" the URL is that endpoint plus the config path, with
     * platform=android, the api version, lang and the screen resolution as query parameters.
     */
    public static String getJsonUrl(WidgetPath widgetPath) {
        //request url
        String url = UrlBuilder.create(Localization.getLanguage().equals("fr") ?
                SWApplication.getProperty(ConfigValues.PAGE_API_ENDPOINT_FR.toString())
                : SWApplication.getProperty(ConfigValues.PAGE_API_ENDPOINT_EN.toString()))
                .addPathElements(widgetPath.getPathElements())
                .addParameter("platform", "android")
                .addParameter("api", SWApplication.getProperty(ConfigValues.API_VERSION.toString()))
                .addParameter("lang", Localization.getLanguage())
                .addParameter("resolution", String.valueOf(DisplayInfo.getResolution())).toString();

        return url;
    }

    public interface OnConfigReceivedListener {
        void onConfigReceived(ConfigResponse configResponse);

        void onError(Throwable error);
    }
}
