/*
 * Turns the stored profile's category ids into a popular-deals search URL through
 * OpportunityHelper. It sends that URL as a Volley GET parsed by Gson and passes the outcome to
 * the caller's ResponseHandler. An empty deal list goes to onFailure, so onSuccess never receives
 * an empty page.
 */
package com.fenravan.mobile.shopwise;

import com.android.volley.Request;
import com.google.gson.GsonBuilder;
import com.fenravan.android.webservice.dcr.bo.DCRDealResultList;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.dam.model.RequestSettings;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.mobile.shopwise.api.service.DCRApiRestService;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.model.City;

import java.util.Arrays;
import java.util.List;

/**
 * "Deals for you": popular deals near the city in the categories of the user's profile, or in
 * DEFAULT_CATEGORIES while the profile has none. A page without deals is reported as a failure
 * with the message "No Deals Found".
 */
public class DealsForYouRequest {

    /**
     * Categories used when the profile has none; empty means popular deals of every category.
     */
    public static final String[] DEFAULT_CATEGORIES = {};

    public static void fetchAllDeals(City city, int count, int page, final ResponseHandler<DCRDealResultList> handler) {
        List<String> categoryIds = Profile.get().getCategoryIds();
        // DEFAULT_CATEGORIES is empty, so this fallback yields a zero-length array. setCategories
        // stores that as null, and no categories_list[] parameter is sent.
        if (categoryIds.isEmpty()) {
            categoryIds = Arrays.asList(DEFAULT_CATEGORIES);
        }
        int[] categories = new int[categoryIds.size()];
        for (int i = 0; i < categories.length; i++) {
            // Profile ids are strings. One that is not a decimal int makes parseInt throw
            // NumberFormatException before any request is made.
            categories[i] = Integer.parseInt(categoryIds.get(i));
        }

        // The endpoint must already be set at start-up. The helper keeps the value it receives
        // here, so a later change does not affect this request.
        OpportunityHelper helper = new OpportunityHelper(RequestSettings.rfdApiEndpoint);
        helper.setFunction(OpportunityHelper.Function.SEARCH_POPULAR);
        helper.setOpportunityType(Opportunity.Type.DEAL);
        helper.setLanguage(Localization.getLanguage());
        helper.setCity(city);
        helper.setCount(count);
        helper.setPage(page);
        helper.setCategories(categories);

        GsonRequest<DCRDealResultList> request = new GsonRequest<>(Request.Method.GET, helper.toString(), DCRDealResultList.class,
                new GsonRequest.ResponseHandler<DCRDealResultList>() {
                    @Override
                    public void onResponse(DCRDealResultList response) {
                        if (response.getDeals().isEmpty()) {
                            handler.onFailure(new Exception("No Deals Found"));
                        } else {
                            handler.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        handler.onFailure(error);
                    }
                });
        // Volley's DefaultRetryPolicy with a 15000 ms timeout and one retry.
        request.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
        // The response's dates are parsed with DCRApiRestService.DATE_FORMAT so the deal date
        // fields decode.
        request.withGson(new GsonBuilder().setDateFormat(DCRApiRestService.DATE_FORMAT).create()).execute();
    }
}
