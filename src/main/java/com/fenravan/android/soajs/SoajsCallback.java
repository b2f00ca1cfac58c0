package com.fenravan.android.soajs;

import com.fenravan.android.soajs.bo.catalog.Result;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Unwraps a Result envelope, passing successful results on and turning server-side errors into the
 * same failure call used for transport errors.
 */
public abstract class SoajsCallback<T> implements Callback<Result<T>> {

	@Override
	public void success(Result<T> tResult, Response response) {
		// The token from every response that carries one is saved before the result flag is
		// checked, so failed results still update it.
		if (tResult.getSoajsauth() != null) SoajsAuthRequestInterceptor.updateToken(tResult.getSoajsauth());
		if (tResult.getResult()) {
			success(tResult);
		} else {
			// Only the first error detail's message is passed on; the envelope must carry an error
			// with at least one detail here.
			failure(new Throwable(tResult.getError().getDetails().get(0)
					.getMessage()), response);
		}
	}

	@Override
	public void failure(RetrofitError error) {
		// The response is null when the request never reached the server.
		failure(error, error.getResponse());
	}

	public abstract void failure(Throwable throwable, Response response);

	public abstract void success(Result<T> tResult);

}
