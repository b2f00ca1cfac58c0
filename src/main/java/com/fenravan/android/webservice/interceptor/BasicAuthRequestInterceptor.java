/*
 * Adds an HTTP Basic Authorization header, built from the stored username and password, to each
 * Retrofit request.
 */
package com.fenravan.android.webservice.interceptor;

import android.util.Base64;

import retrofit.RequestInterceptor;

/**
 * Custom basic authorization header including username and password into an header "Authorization".
 */
public class BasicAuthRequestInterceptor implements RequestInterceptor {
    private String mUsername;
    private String mPassword;

    public BasicAuthRequestInterceptor(String username, String password) {
        mUsername = username;
        mPassword = password;
    }

    @Override
    public void intercept(RequestFacade request) {
        String authorizationValue = encodeCredentialsForBasicAuthorization();
        request.addHeader("Authorization", authorizationValue);
    }

    /**
     * Joins username and password with a colon and Base64-encodes the bytes, with NO_WRAP keeping
     * line breaks out of the header; for example, user "a" and password "b" give "Basic YTpi".
     */
    private String encodeCredentialsForBasicAuthorization() {
        String userAndPassword = mUsername + ":" + mPassword;
        return "Basic " + Base64.encodeToString(userAndPassword.getBytes(), Base64.NO_WRAP);
    }
}
