/*
 * Callback pair: an implementation receives onSuccess with the typed result or onFailure with the
 * cause.
 */
package com.fenravan.android.webservice.helper;

/**
 * Receives the outcome of an asynchronous web-service call: either the parsed response or the
 * error that ended the call.
 */
public interface ResponseHandler<T> {

    void onSuccess(T responseObject);

    void onFailure(Throwable error);
}
