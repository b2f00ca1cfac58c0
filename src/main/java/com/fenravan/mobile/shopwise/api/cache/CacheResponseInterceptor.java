package com.fenravan.mobile.shopwise.api.cache;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Network interceptor that marks every response as publicly cacheable for cachingTimeout seconds,
 * so the OkHttp cache keeps it whatever the server sent.
 */
public class CacheResponseInterceptor implements Interceptor {

	private int cachingTimeout;

	public CacheResponseInterceptor(int cachingTimeout) {
		this.cachingTimeout = cachingTimeout;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = chain.proceed(chain.request());
		return response.newBuilder()
				.removeHeader("Pragma")
				.header("Cache-Control", "public, max-age=" + cachingTimeout)
				.build();
	}

}
