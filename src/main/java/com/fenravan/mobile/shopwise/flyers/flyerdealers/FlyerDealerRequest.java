/*
 * Loads every page of flyer dealers near a city from the flyers API and hands the combined list to
 * an optional listener. Each constructor stores its filter, saves the city as JSON in preferences
 * and sends page 1 at once; each response's items are appended to mResults and the next page is
 * requested while pages come back full. A static alarm, tracked by isAlarmActive, fires
 * AlarmReceiver about every fifteen minutes to run a listener-less all-categories load for the
 * current city. All requests carry one shared tag, so cancelAll drops them together.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.utils.Preferences;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.utils.network.UrlBuilder;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FlyerDealerRequest {
    public static final String PREF_LAST_CITY = "PREF_LAST_CITY";

    /**
     * Set on each FlyerGsonRequest, so cancelAll removes every pending request of this class from
     * the shared queue at once.
     */
    private static final Object TAG = FlyerDealerRequest.class.getSimpleName();

    public static final int ITEMS_PER_PAGE = 40;
    /**
     * Sent as not_categories_list[] on every query, whatever categories the constructor was given.
     */
    private final int[] mExcludedCategories = {4, 7};
    /**
     * Held only in this class's static state; setup and cancel check it, so a repeated setup or
     * cancel is a no-op.
     */
    private static boolean isAlarmActive = false;

    private City mCity;
    private int mDealerId;
    private int[] mCategories;
    private int mCurrentPage;

    private List<DslDealer> mResults;
    private OnFlyerDealersLoadedListener listener;

    /**
     * Schedules an inexact RTC repeat that first fires now and then about every fifteen minutes.
     */
    public static void setupFlyerDealersRequestAlarm(Context context) {
        if (!isAlarmActive) {
            SWUtils.setInexactRepeatingAlarmSafe(context,
                    AlarmManager.RTC,
                    System.currentTimeMillis(),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    getPendingIntent(context));
            isAlarmActive = true;
        }
    }

    public static void cancelFlyerDealersRequestAlarm(Context context) {
        if (isAlarmActive) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(getPendingIntent(context));
            isAlarmActive = false;
        }
    }

    public static boolean isFlyerDealersRequestAlarmActive() {
        return isAlarmActive;
    }

    /**
     * Setup and cancel both build this with the same receiver, request code 0 and flag, so the
     * intent handed to cancel matches the scheduled one.
     */
    private static PendingIntent getPendingIntent(Context context) {
        Intent alarmIntent = new Intent(SWApplication.getAppContext(), FlyerDealerRequest.AlarmReceiver.class);
        return PendingIntent.getBroadcast(SWApplication.getAppContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each firing starts a fresh load with no listener, so its results are not delivered
            // anywhere here.
            City city = YpCityManager.get().getCurrentCity(context);
            if (city != null) {
                //request all dealers categories
                new FlyerDealerRequest(context, city, null, null);
            } else {
                // With no current city there is nothing to query, so the alarm stops itself.
                cancelFlyerDealersRequestAlarm(context);
            }
        }
    }

    public static void cancelAll() {
        GsonRequest.getRequestQueue().cancelAll(TAG);
    }

    /**
     * Loading starts inside the constructor; mCategories stays null here, so only dealer_id
     * narrows the query.
     */
    public FlyerDealerRequest(Context pContext, City pCity, int dealerId, OnFlyerDealersLoadedListener pListener) {
        mDealerId = dealerId;
        setUp(pContext, pCity, pListener);
        requestMoreItems();
    }

    public FlyerDealerRequest(Context pContext, City pCity, int[] pCategories, OnFlyerDealersLoadedListener pListener) {
        mCategories = pCategories;
        setUp(pContext, pCity, pListener);
        requestMoreItems();
    }

    /**
     * Has to run before requestMoreItems, because buildQuery reads mCity and handleResults appends
     * to mResults.
     */
    private void setUp(Context pContext, City pCity, OnFlyerDealersLoadedListener pListener) {
        mCity = pCity;
        mResults = new ArrayList<>();

        saveCity(pContext, pCity);

        listener = pListener;
    }

    /**
     * A null city is skipped, so the value saved earlier under PREF_LAST_CITY stays.
     */
    private void saveCity(Context pContext, City pCity) {
        if (pCity != null) {
            Gson gson = new Gson();
            String jsonCity = gson.toJson(pCity);
            Preferences.setString(pContext, PREF_LAST_CITY, jsonCity);
        }
    }

    /**
     * mCurrentPage starts at 0, so the first call asks for page 1, and each later call asks for
     * the next page.
     */
    public void requestMoreItems() {
        mCurrentPage++;

        FlyerGsonRequest flyerGsonRequest = new FlyerGsonRequest(
                0, // GET
                buildQuery(mCurrentPage),
                new TypeToken<GenericSerpResponse<DslDealer>>() {
                }.getType(),
                new GsonRequest.ResponseHandler<GenericSerpResponse<DslDealer>>() {
                    @Override
                    public void onResponse(GenericSerpResponse<DslDealer> response) {
                        handleResults(response);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        handleError(error);
                    }
                });
        flyerGsonRequest.execute();
    }

    /**
     * Pages chain until one is short, for example 95 dealers arrive as 40, 40 and 15, giving three
     * requests and a combined list of 95.
     */
    public void handleResults(GenericSerpResponse<DslDealer> pResponse) {
        // A null response adds nothing, stops paging and does not notify the listener.
        if (pResponse != null) {
            mResults.addAll(pResponse.getItems());

            if (shouldRequestMoreItems(pResponse)) {
                requestMoreItems();
            } else if (listener != null) {
                // The listener gets the last page's response object, with its items replaced by
                // all dealers gathered across pages.
                pResponse.setItems(mResults);
                listener.onSuccess(pResponse);
            }
        }
    }

    boolean shouldRequestMoreItems(GenericSerpResponse<DslDealer> pResponse) {
        // Only an exactly full page triggers another request; with 80 dealers the third request
        // returns 0 items and ends the chain.
        return pResponse.getItems().size() == ITEMS_PER_PAGE;
    }

    public void handleError(Throwable pThrowable) {
        if (listener != null) {
            listener.onError(pThrowable);
        }
    }

    /**
     * Adds geo=city, lat, long, page and count=40, then one repeated array parameter for each
     * included category and each excluded one.
     */
    public String buildQuery(int pPage) {
        UrlBuilder builder = UrlBuilder.create(SWApplication.getProperty(ConfigValues.FLYERS_API_ENDPOINT.toString())).
                addPathElements("flyers", "dealers").
                addParameters("geo", "city",
                        "lat", String.valueOf(mCity.getLatitude()),
                        "long", String.valueOf(mCity.getLongitude()),
                        "page", String.valueOf(pPage),
                        "count", String.valueOf(ITEMS_PER_PAGE));

        if (mCategories != null) {
            for (int category : mCategories) {
                builder.addParameter("categories_list[]", String.valueOf(category));
            }
        }

        if (mExcludedCategories != null) {
            for (int category : mExcludedCategories) {
                builder.addParameter("not_categories_list[]", String.valueOf(category));
            }
        }

        // The categories constructor leaves mDealerId at 0, so those queries omit dealer_id.
        if (mDealerId > 0) {
            builder.addParameter("dealer_id", String.valueOf(mDealerId));
        }

        return builder.toString();
    }

    public interface OnFlyerDealersLoadedListener {
        public void onSuccess(GenericSerpResponse<DslDealer> pResponse);

        public void onError(Throwable pThrowable);
    }

    /**
     * Tags the request for cancelAll, passes zero to both cache timing setters, adds basic
     * authentication and uses the app's flyers retry policy.
     */
    public static class FlyerGsonRequest extends GsonRequest<GenericSerpResponse<DslDealer>> {

        public FlyerGsonRequest(int pRequestMethod, String pRequestUrl, Type pResponseType,
                                ResponseHandler<GenericSerpResponse<DslDealer>> pResponseHandler) {
            super(pRequestMethod, pRequestUrl, pResponseType, pResponseHandler);

            setTag(TAG);
            setBasicAuthentication("shopwise", "PASSWORD_PLACEHOLDER");
            setCacheExpired(0L);
            setCacheHitButRefreshed(0L);

            setRetryPolicy(SWApplication.FLYERS_RETRY_POLICY);
        }
    }

}
