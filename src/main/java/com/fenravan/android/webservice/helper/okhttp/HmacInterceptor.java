/*
 * OkHttp interceptor that signs each outgoing request with an HMAC Authorization header. The
 * signature covers the request's headers, method and path plus a timestamp, an offset and a random
 * nonce. On a 401 reply that carries an x-yp-offset header, intercept stores that offset and sends
 * a freshly signed copy, once. The offset is state shared across requests, so later requests reuse
 * the last value the server supplied.
 */
package com.fenravan.android.webservice.helper.okhttp;

import ca.yp.archi.hmac.Signature;
import ca.yp.archi.hmac.StringUtils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.SignatureException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HmacInterceptor implements Interceptor {

    /**
     * Replaced only from a 401 reply's x-yp-offset header, and then kept for all later requests
     * through this instance.
     */
    private String offset = "0";
    private final String accessKey;
    private final byte[] secret;


    public HmacInterceptor(String accessKey, String secret) {
        this.accessKey = accessKey;
        this.secret = StringUtils.toUtf8Bytes(secret);
    }

    public HmacInterceptor(String accessKey, byte[] secret) {
        this.accessKey = accessKey;
        this.secret = secret;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest =  chain.request();
        Response response = chain.proceed(authenticateRequest(originalRequest));


        if (401 == response.code()) {
            if (response.header("x-yp-offset") != null) {
                // Retry once using the new offset
                offset = response.header("x-yp-offset");
                response = chain.proceed(authenticateRequest(originalRequest));
            }

        }

        return response;

    }

    private Request authenticateRequest(final Request originalRequest) throws IOException {

        // Seconds since the epoch, signed and then sent as x-yp-date.
        String date = Long.toString(System.currentTimeMillis() / 1000);

        // The original headers are copied into a map so the three x-yp values are part of what
        // gets signed; the same values are then added to the built request, so the signature and
        // the sent headers match.
        Map<String, List<String>> headers = new HashMap<>();
        for (String h : originalRequest.headers().names()) {
            headers.put(h, originalRequest.headers(h));
        }

        headers.put("x-yp-date", Collections.singletonList(date));
        headers.put("x-yp-offset", Collections.singletonList(offset));
        String nonce = UUID.randomUUID().toString();
        headers.put("x-yp-uuid", Collections.singletonList(nonce));

        String verb = originalRequest.method();
        // getFile gives the path plus query string, for example /a/b?x=1, and that is what gets
        // signed.
        String query = originalRequest.url().getFile();
        try {
            String authorization = Signature.createAuthorization(headers, verb, query, accessKey, secret);


            return originalRequest.newBuilder()
                    .addHeader("Authorization", authorization)
                    .addHeader("x-yp-date", date)
                    .addHeader("x-yp-offset", offset)
                    .addHeader("x-yp-uuid", nonce)
                    .build();


        } catch (SignatureException e) {
            // SignatureException is checked and is not allowed by intercept's IOException
            // signature, so it is rethrown unchecked.
            throw new RuntimeException(e);
        }

    }
}
