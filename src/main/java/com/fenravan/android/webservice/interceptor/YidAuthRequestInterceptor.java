/*
 * Adds a fixed Authorization header to each Retrofit request: the client id and client secret
 * joined by a colon and sent without any encoding.
 */
package com.fenravan.android.webservice.interceptor;

import retrofit.RequestInterceptor;

public class YidAuthRequestInterceptor implements RequestInterceptor {
    private final String authorizationValue;

    public YidAuthRequestInterceptor(String clientId, String clientSecret) {
        authorizationValue = clientId + ":" + clientSecret;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Authorization", authorizationValue);
    }
}
