/*
 * Adds a JSON Accept header and a public Cache-Control header to each Retrofit request, and adds
 * the parent's basic-auth handling only when the interceptor is built with credentials.
 */
package com.fenravan.mobile.shopwise.api.cache;

import com.fenravan.android.webservice.interceptor.BasicAuthRequestInterceptor;

import retrofit.RequestInterceptor;

public class CacheRequestInterceptor extends BasicAuthRequestInterceptor {

	private boolean usingAuthentication = false;
	private int cachingTimeout;
	
	public CacheRequestInterceptor(int cachingTimeout) {
		// Empty credentials go to the parent, but usingAuthentication stays false, so the parent's
		// intercept is never called.
		super("", "");
		this.cachingTimeout = cachingTimeout;
	}
	
	public CacheRequestInterceptor(String username, String password, int cachingTimeout) {
		super(username, password);
		this.usingAuthentication = true;
		this.cachingTimeout = cachingTimeout;
	}

	@Override
	public void intercept(RequestInterceptor.RequestFacade request) {
		if(usingAuthentication) {
			super.intercept(request);
		}
		
		request.addHeader("Accept", "application/json");
		// cachingTimeout is sent as seconds with no conversion, so 600 gives "public,
		// max-age=600".
		request.addHeader("Cache-Control", "public, max-age="+ cachingTimeout);		
	}
	
}
