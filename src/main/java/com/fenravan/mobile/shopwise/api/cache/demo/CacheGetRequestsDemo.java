/*
 * Builds a singleton Retrofit service for the homepage endpoint on the shared OkHttp client, then
 * fires one request whose success handler logs the cache's request, network and hit counts.
 * getServiceCacheTest wires the client, a request interceptor that sets Cache-Control, and a
 * network interceptor for responses before creating the service. testCache calls
 * getServiceCacheTest first, which also captures the Cache that its handler reads.
 */
package com.fenravan.mobile.shopwise.api.cache.demo;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.helper.RetrofitResponseHandler;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.cache.CacheRequestInterceptor;
import com.fenravan.mobile.shopwise.api.cache.CacheResponseInterceptor;
import com.fenravan.mobile.shopwise.api.cache.OkHttpCache;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class CacheGetRequestsDemo {
	
	static final int MAX_AGE = 10 * 60 * 1000; // value sent as the Cache-Control max-age
	static final int MAX_STALE = 60 * 60; // 3600 seconds : Indicates the client will accept a stale response. An optional value in seconds indicates the upper limit of staleness the client will accept.
	
	/**
	 * getServiceCacheTest fills both fields once, and the handler in testCache reads the cache.
	 */
	private static CacheTestService cacheTestService;
	private static Cache testCache;
    
    /**
     * Testing cache against the homepage API
     * @return singleton service
     */
    public static CacheTestService getServiceCacheTest() {
        
        if (cacheTestService == null) {
        	RestAdapter.Builder builder = new RestAdapter.Builder();
            CacheRequestInterceptor requestInterceptor = new CacheRequestInterceptor(MAX_AGE);
            
            // This is the app-wide client from OkHttpCache, so its cache and interceptors are
            // shared with every other caller.
            OkHttpClient client = OkHttpCache.getClient(SWApplication.getAppContext());
            testCache = client.getCache();
            // This runs only while cacheTestService is null, so the interceptor is added once. It
            // stays on the shared client and applies to all of that client's requests.
            client.networkInterceptors().add(new CacheResponseInterceptor(MAX_AGE));
            //setup the client
            builder.setClient(new OkClient(client));
            // On every request the interceptor sends Cache-Control with MAX_AGE as max-age.
            builder.setRequestInterceptor(requestInterceptor);
            builder.setEndpoint("http://service.example");
            builder.setConverter(new GsonConverter(new Gson()));
            // FULL logging under the tag TEST_CACHE prints request and response headers and
            // bodies, so the Cache-Control values can be read in the log.
            RestAdapter adapter = builder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new AndroidLog("TEST_CACHE")).build();
            cacheTestService = adapter.create(CacheTestService.class);
        }

        return cacheTestService;
    }

    
    public static void testCache() {
    	
    	ResponseHandler<GenericPageResponse<WidgetInfo>> response = new ResponseHandler<GenericPageResponse<WidgetInfo>>() {

			@Override
			public void onSuccess(GenericPageResponse<WidgetInfo> response) {
				// The counts add up over the cache's lifetime: requests made, requests that went
				// to the network, and requests served from the cache.
				Log.d("CACHE", "RequestCount : " + testCache.getRequestCount());
		    	Log.d("CACHE", "NetworkCount : " + testCache.getNetworkCount());
		    	Log.d("CACHE", "HitCount : " + testCache.getHitCount());
			}

			@Override
			public void onFailure(Throwable error) {
				Log.d("CACHE", "ERROR : " + error.getMessage());				
			}
    		
    	};
        // The call is asynchronous: it returns at once, and the handler above runs when the
        // response arrives.
        getServiceCacheTest().testCache("android", "v3", "-73.5628637", "45.4839939", new RetrofitResponseHandler<GenericPageResponse<WidgetInfo>>(response));

    }

    
}
