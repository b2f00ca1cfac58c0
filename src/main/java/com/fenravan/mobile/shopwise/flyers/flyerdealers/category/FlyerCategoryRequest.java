/*
 * Fetches the flyer categories for a city and delivers them, filtered, renamed and sorted, to a
 * listener. Constructing the request builds the URL from the city and the current language, sets
 * the tag, authentication, retry and cache settings, and sends it at once, so no further call is
 * needed. On success, filterAndSort drops excluded ids, applies any translated names from
 * FlyerCategoryExtraRules and orders the list by name, while failures go straight to onError.
 * cancelAll cancels every pending request that shares the class tag.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers.category;

import com.google.gson.reflect.TypeToken;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.utils.network.UrlBuilder;
import com.fenravan.ypcity.model.City;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FlyerCategoryRequest extends GsonRequest<GenericSerpResponse<FlyerCategory>> {

    /**
     * Interface definition for a callback to be invoked
     * when Flyer Categories finishes a response.
     */
    public interface OnFlyerCategoriesLoadedListener {
        void onSuccess(List<FlyerCategory> categories);

        void onError(Throwable error);
    }

    /*****************************************************
     *
     * Class level constants
     *
     *****************************************************/

    // Tag to be used for the different requests made during the app lifetime
    // Used to cancel requests
    private static final Object TAG = FlyerCategoryRequest.class.getSimpleName();

    /**
     * Collator compares with locale rules, so under a French locale "Épicerie" sorts among the
     * names starting with E instead of after all plain ASCII letters.
     */
    private static Comparator<FlyerCategory> mComparator = new Comparator<FlyerCategory>() {
        @Override
        public int compare(FlyerCategory lhs, FlyerCategory rhs) {
            final Collator collator = Collator.getInstance(Locale.getDefault());
            return collator.compare(lhs.getName(), rhs.getName());
        }
    };

    /*****************************************************
     *
     * Constructor(s)
     *
     *****************************************************/

    public FlyerCategoryRequest(City city, final OnFlyerCategoriesLoadedListener listener) {

        super(
                0,
                buildQuery(city),
                new TypeToken<GenericSerpResponse<FlyerCategory>>() {
                }.getType(),
                new ResponseHandler<GenericSerpResponse<FlyerCategory>>() {

                    @Override
                    public void onResponse(GenericSerpResponse<FlyerCategory> responseObject) {
                        // The filtered and sorted items are copied into a new list that is handed
                        // to the listener.
                        final List<FlyerCategory> categories = new ArrayList<FlyerCategory>();

                        categories.addAll(filterAndSort(responseObject.getItems()));

                        listener.onSuccess(categories);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        listener.onError(error);
                    }
                });

        setTag(TAG);
        setBasicAuthentication("shopwise", "YOUR_PASSWORD");
        setRetryPolicy(SWApplication.FLYERS_RETRY_POLICY);
        setCacheHitButRefreshed(43200000L);
        setCacheExpired(172800000L);
        execute();
    }

    /*****************************************************
     *
     * Public methods
     *
     *****************************************************/

    public static void cancelAll() {
        getRequestQueue().cancelAll(TAG);
    }

    /*****************************************************
     *
     * Static methods
     *
     *****************************************************/

    /**
     * Builds the query
     */
    private static String buildQuery(City city) {
        // The city must be non-null because its coordinates are read; lang is the app's current
        // language, the same value filterAndSort uses to pick translated names.
        return UrlBuilder.create(SWApplication.getProperty(ConfigValues.FLYERS_API_ENDPOINT.toString()))
                .addPathElements("flyers", "categories")
                .addParameters(
                        "geo", "city",
                        "lat", String.valueOf(city.getLatitude()),
                        "long", String.valueOf(city.getLongitude()),
                        "lang", Localization.getLanguage()
                )
                .toString();
    }

    /**
     * Removes some categories from the list.<br/>
     * Sorts the categories by name, known that some names would be modified.
     */
    private static List<FlyerCategory> filterAndSort(List<FlyerCategory> list) {
        // Works on the response list in place, removing entries through the iterator so the loop
        // avoids a concurrent modification error.
        String categorName;

        Iterator<FlyerCategory> iterator = list.iterator();
        while (iterator.hasNext()) {
            FlyerCategory flyerCategory = iterator.next();
            if (FlyerCategoryExtraRules.isExclusion(flyerCategory.getCategoryId())) {
                iterator.remove();
            } else if (FlyerCategoryExtraRules.getVersion(Localization.getLanguage()) != null) {
                categorName = FlyerCategoryExtraRules.getVersion(Localization.getLanguage()).get(flyerCategory.getCategoryId());
                if (categorName != null) {
                    flyerCategory.setName(categorName);
                }
            }
        }

        // Sorting runs after renaming, so the order follows the displayed, possibly translated,
        // names.
        Collections.sort(list, mComparator);

        return list;
    }
}
