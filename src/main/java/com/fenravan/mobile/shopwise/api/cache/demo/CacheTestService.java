/*
 * Retrofit interface for one asynchronous GET of /page/homepage, used by the cache demo to compare
 * network calls against cache hits.
 */
package com.fenravan.mobile.shopwise.api.cache.demo;

import com.fenravan.android.webservice.helper.RetrofitResponseHandler;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface CacheTestService {

	/**
	 * Each argument becomes a query parameter, such as platform=android&version=v3 followed by
	 * latitude and longitude.
	 */
	@GET("/page/homepage")
	public void testCache(@Query("platform") String platform, 
			@Query("version") String version, 
			@Query("latitude") String latitude,
			@Query("longitude") String longitude,
			RetrofitResponseHandler<GenericPageResponse<WidgetInfo>> callback);
}
