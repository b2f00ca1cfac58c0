/*
 * Adapts a Retrofit callback for calls with no response body (Void) to a ResponseHandler,
 * forwarding success and failure unchanged; unlike the typed adapter, it passes a null body
 * through as a success.
 */
package com.fenravan.android.webservice.helper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RetrofitEmptyResponseHandler implements Callback<Void> {

    ResponseHandler<Void> responseHandler;

    public RetrofitEmptyResponseHandler(ResponseHandler<Void> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void success(Void aVoid, Response response) {
        responseHandler.onSuccess(aVoid);
    }

    @Override
    public void failure(RetrofitError error) {
        responseHandler.onFailure(error);
    }
}
