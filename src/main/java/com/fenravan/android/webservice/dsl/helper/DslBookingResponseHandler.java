/*
 * Wraps another response handler and checks the status in each successful Retrofit response body.
 * Code 0 is passed on as a success. Any other code is reported through failure as an unexpected
 * RetrofitError that carries a DslBookingStatusError built from that status.
 */
package com.fenravan.android.webservice.dsl.helper;

import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.helper.RetrofitResponseHandler;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DslBookingResponseHandler<T extends DslStatusResponse> extends RetrofitResponseHandler<T> {

    public DslBookingResponseHandler(ResponseHandler<T> responseHandler) {
        super(responseHandler);
    }

    @Override
    public void success(T responseBody, Response response) {
        if (responseBody.getStatus().getCode() == 0) {
            super.success(responseBody, response);
        } else {
            super.failure(RetrofitError.unexpectedError(response.getUrl(), new DslBookingStatusError(responseBody.getStatus())));
        }
    }
}
