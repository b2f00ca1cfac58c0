/*
 * Wraps a Retrofit Callback and passes results through unchanged. On success it first logs the
 * request, network and hit counts of the Cache given through setClientCache.
 */
package com.fenravan.mobile.shopwise.api.cache.demo;

import android.util.Log;

import com.squareup.okhttp.Cache;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LogCachingCallback<T> implements Callback<T> {
	private final Callback callback;
	private Cache clientCache;

	public LogCachingCallback(Callback<T> cb) {
		callback = cb;
	}

	@Override
	public void success(T t, Response response) {
		// clientCache is read here with no null check, so setClientCache must be called before any
		// success arrives.
		Log.d("CACHE", "RequestCount : " + clientCache.getRequestCount());
		Log.d("CACHE", "NetworkCount : " + clientCache.getNetworkCount());
		Log.d("CACHE", "HitCount : " + clientCache.getHitCount());
		callback.success(t, response);
	}

	@Override
	public void failure(RetrofitError error) {
		// Failures are forwarded with no cache logging.
		callback.failure(error);
	}
	
	public void setClientCache(Cache cache) {
		clientCache = cache;
	}
	
	public Cache getClientCache() {
		return this.clientCache;
	}

}
