/*
 * Lets code read the two ids off any response type without knowing its class.
 */
package com.fenravan.android.webservice.ypapi.bo;

/**
 * A YP API response that carries the session and search ids of its header.
 */
public interface SessionMarker {

    String getSessionId();

    String getSearchId();
}
