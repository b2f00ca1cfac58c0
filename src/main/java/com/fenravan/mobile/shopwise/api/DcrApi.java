package com.fenravan.mobile.shopwise.api;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.helper.RetrofitResponseHandler;
import com.fenravan.dam.model.model.opportunity.GeoDetail;
import com.fenravan.dam.model.model.opportunity.Opportunity2;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.service.DCRApiRestService;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.ypcity.model.City;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Lazily created static facade for the deals API. The endpoint comes from application properties
 * and is fixed on first use.
 */
public class DcrApi {

    /**
     * Radius in km sent when the parameters carry no "radius".
     */
    private static final int DEFAULT_RADIUS = 150;

    private static DCRApiRestService service;

    private static DCRApiRestService getDcrApiRestService() {

        if (service == null) {
            GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat(DCRApiRestService.DATE_FORMAT);
            RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder();
            restAdapterBuilder.setEndpoint(SWApplication.getProperty(ConfigValues.RFD_API_ENDPOINT.toString()));
            restAdapterBuilder.setConverter(new GsonConverter(gsonBuilder.create()));
            RestAdapter restAdapter = restAdapterBuilder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
                @Override
                public void log(String msg) {
                    Log.i("API DCR", msg);
                }
            }).build();
            service = restAdapter.create(DCRApiRestService.class);
        }

        return service;
    }

    /**
     * Deals around the city. A count of 0 or less leaves the page size to the server. The list
     * parameters (categories, tags_list, not_tags_list, not_categories_list, content_types_list,
     * not_content_types_list, merchants_list) hold comma-separated values; "radius" overrides the
     * default radius.
     */
    public static void getGeoDeals(City city, int count, int page, Hashtable<String, String> params,
                                   ResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>> responseHandler) {
        int radius = params.containsKey("radius") ? Integer.parseInt(params.get("radius")) : DEFAULT_RADIUS;
        RetrofitResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>> callback = new RetrofitResponseHandler<>(responseHandler);
        if (count > 0) {
            getDcrApiRestService().getGeoDeals(city.getLongitude(), city.getLatitude(), Localization.getLanguage(), count, page,
                    list(params, "categories"), list(params, "tags_list"), list(params, "not_categories_list"), list(params, "not_tags_list"),
                    list(params, "not_content_types_list"), list(params, "content_types_list"), list(params, "merchants_list"), radius, callback);
        } else {
            getDcrApiRestService().getGeoDeals(city.getLongitude(), city.getLatitude(), Localization.getLanguage(), page,
                    list(params, "categories"), list(params, "tags_list"), list(params, "not_categories_list"), list(params, "not_tags_list"),
                    list(params, "not_content_types_list"), list(params, "content_types_list"), list(params, "merchants_list"), radius, callback);
        }
    }

    /**
     * Splits a comma-separated parameter; null when absent, so the query key is not sent.
     */
    private static List<String> list(Hashtable<String, String> params, String key) {
        String value = params.get(key);
        return value != null ? Arrays.asList(value.split(",")) : null;
    }
}
