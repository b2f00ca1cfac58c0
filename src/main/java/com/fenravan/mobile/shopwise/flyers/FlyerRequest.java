/*
 * Volley GET request that parses its response with Gson and applies shared settings through
 * init(): a common tag, cache lifetimes and basic authentication. The three constructors differ
 * only in the target type and in whether results go to a ResponseHandler or a RequestFuture.
 * Because every request carries the same tag, cancellAll can cancel all of them at once.
 */
package com.fenravan.mobile.shopwise.flyers;

import android.app.AlarmManager;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.fenravan.utils.network.GsonRequest;

import java.lang.reflect.Type;

public class FlyerRequest<T> extends GsonRequest<T> {

    public FlyerRequest(String url, Class toClass, ResponseHandler<T> handler) {
        super(Request.Method.GET, url, toClass, handler);
        init();
    }

    public FlyerRequest(String url, Type toClass, ResponseHandler<T> handler) {
        super(Request.Method.GET, url, toClass, handler);
        init();
    }

    public FlyerRequest(String url, Type toClass, RequestFuture<T> future) {
        super(Request.Method.GET, url, toClass, future);
        init();
    }

    public static void cancellAll() {
        getRequestQueue().cancelAll(FlyerRequest.class.getName());
    }

    private void init() {
        setTag(FlyerRequest.class.getName());
        // Cached responses expire after two days, and a cache hit older than half a day is still
        // served but also refreshed.
        setCacheExpired(2 * AlarmManager.INTERVAL_DAY); // two days
        setCacheHitButRefreshed(AlarmManager.INTERVAL_HALF_DAY); // half a day
        setBasicAuthentication("shopwise", "YOUR_PASSWORD");
    }
}
