/*
 * Turns the app's callback-style API calls into plain return values for tests. Each helper creates
 * an Outcome and a callback that writes into it, and hands that callback to the caller's lambda,
 * which starts the call. It then blocks on BackendRule.waitFor until the callback has fired. get
 * turns a failure into an AssertionError, and failure fails the test when the call succeeded.
 */
package com.fenravan.mobile.shopwise.api;

import static org.junit.Assert.assertNotNull;

import com.fenravan.android.soajs.SoajsCallback;
import com.fenravan.android.soajs.bo.catalog.Result;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import java.util.function.Consumer;

import retrofit.client.Response;

/** Makes an API client's call as the app does and waits, idling the main looper, for what reaches its callback. */
final class Calls {

    private Calls() {
    }

    /** The result handed to the ResponseHandler; a failure fails the test. */
    static <T> T result(Consumer<ResponseHandler<T>> call) throws Exception {
        return handled(call).get();
    }

    /** The failure handed to the ResponseHandler; a result fails the test. */
    static <T> Throwable failure(Consumer<ResponseHandler<T>> call) throws Exception {
        return handled(call).failure();
    }

    /** The data of a successful SOAJS result; a failure fails the test. */
    static <T> T soajs(Consumer<SoajsCallback<T>> call) throws Exception {
        return soajsCalled(call).get();
    }

    /** The message of a failed SOAJS call; a result fails the test. */
    static <T> String soajsFailure(Consumer<SoajsCallback<T>> call) throws Exception {
        return soajsCalled(call).failure().getMessage();
    }

    /**
     * Adapts a ResponseHandler to the Outcome: success stores the object with no error, and
     * failure stores only the error.
     */
    private static <T> Outcome<T> handled(Consumer<ResponseHandler<T>> call) {
        Outcome<T> outcome = new Outcome<>();
        call.accept(new ResponseHandler<T>() {
            @Override
            public void onSuccess(T responseObject) {
                outcome.end(responseObject, null);
            }

            @Override
            public void onFailure(Throwable error) {
                outcome.end(null, error);
            }
        });
        return outcome;
    }

    private static <T> Outcome<T> soajsCalled(Consumer<SoajsCallback<T>> call) {
        Outcome<T> outcome = new Outcome<>();
        call.accept(new SoajsCallback<T>() {
            @Override
            public void success(Result<T> tResult) {
                // Only the Result's data is kept, so callers get the payload without its wrapper.
                outcome.end(tResult.getData(), null);
            }

            @Override
            public void failure(Throwable throwable, Response response) {
                // The Retrofit Response is dropped; only the Throwable reaches the test.
                outcome.end(null, throwable);
            }
        });
        return outcome;
    }

    private static final class Outcome<T> {
        /**
         * done is volatile and written after value and error. A thread that sees done as true also
         * sees both fields as they were written.
         */
        private volatile boolean done;
        private T value;
        private Throwable error;

        /**
         * A second call would overwrite the first outcome.
         */
        void end(T value, Throwable error) {
            this.value = value;
            this.error = error;
            done = true;
        }

        T get() throws Exception {
            BackendRule.waitFor(() -> done);
            // A null error counts as success even when the value is null, which is how Void calls
            // report success.
            if (error != null) {
                throw new AssertionError("the call failed", error);
            }
            return value;
        }

        Throwable failure() throws Exception {
            BackendRule.waitFor(() -> done);
            // Fails the test when the callback reported success.
            assertNotNull("the call was expected to fail", error);
            return error;
        }
    }
}
