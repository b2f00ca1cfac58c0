/*
 * Volley request that decodes the response body as JSON with Gson, into either a Class or a
 * generic Type, and hands the result to a ResponseHandler or a RequestFuture. Every instance goes
 * into one static RequestQueue, so init must run with an application context before execute is
 * called. Builder methods set the body, the headers and an optional cache window. When both cache
 * durations are positive, that window replaces the server's cache headers while parsing.
 */
package com.fenravan.utils.network;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    protected Class<T> mToClass;
    protected Gson gson;
    private final ResponseHandler<T> mResponseHandler;
    private final Response.Listener<T> mFutureListener;
    private String body;
    private final Map<String, String> mHeaders = new HashMap<>();
    /**
     * Shared by all instances. It is assigned only by init and read through getRequestQueue.
     */
    private static RequestQueue requestQueue;
    protected boolean cacheHit = false;
    /**
     * Milliseconds added to the current time to form softTtl in parseIgnoreCacheHeaders. It is
     * used only when cacheExpired is also positive.
     */
    protected long cacheHitButRefreshed;
    /**
     * Milliseconds added to the current time to form the hard ttl. A value of 0 keeps the server's
     * cache headers.
     */
    protected long cacheExpired;
    /**
     * Target type used only when mToClass is null, which the Type constructors arrange.
     */
    private Type mType;

    public GsonRequest(int method, String url, Class clazz, final ResponseHandler<T> responseHandler) {
        super(method,
                url,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley errors reach the handler here, while successes go through
                        // deliverResponse.
                        responseHandler.onFailure(error);
                    }

                });

        mToClass = clazz;
        mResponseHandler = responseHandler;
        mFutureListener = null;
        this.body = null;
    }

    public GsonRequest(int method, String url, Class clazz, RequestFuture<T> future) {
        // The future is passed as the error listener and kept as mFutureListener, so it receives
        // both outcomes.
        super(method,
                url,
                future);

        mFutureListener = future;
        mToClass = clazz;
        mResponseHandler = null;
        this.body = null;
    }

    public GsonRequest(int method, String url, Type type, ResponseHandler<T> responseHandler) {
        // Passing a null class makes parseNetworkResponse fall back to mType.
        this(method, url, (Class) null, responseHandler);
        mType = type;
    }

    public GsonRequest(int method, String url, Type type, RequestFuture<T> responseHandler) {
        this(method, url, (Class) null, responseHandler);
        mType = type;
    }

    public GsonRequest<T> withGson(Gson gson) {
        this.gson = gson;
        return this;
    }

    public GsonRequest<T> setBody(String body) {
        this.body = body;
        return this;
    }

    public GsonRequest<T> setBasicAuthentication(String login, String password) {
        String credentials = login + ":" + password;
        // NO_WRAP keeps the encoded value on one header line. getBytes uses the platform default
        // charset.
        String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        this.mHeaders.put("Authorization", "Basic " + base64EncodedCredentials);

        return this;
    }

    public GsonRequest<T> addHeader(String key, String value) {
        this.mHeaders.put(key, value);
        return this;
    }

    public GsonRequest<T> addHeaders(Map<String, String> headers) {
        this.mHeaders.putAll(headers);
        return this;
    }

    public GsonRequest<T> setCacheExpired(long cacheExpired) {
        this.cacheExpired = cacheExpired;
        return this;
    }

    public GsonRequest<T> setCacheHitButRefreshed(long cacheHitButRefreshed) {
        this.cacheHitButRefreshed = cacheHitButRefreshed;
        return this;
    }

    public void execute() {

        // parseNetworkResponse calls gson, so a default instance is supplied when withGson was not
        // used.
        if(gson == null) {
            this.gson = new Gson();
        }

        // Throws IllegalStateException if init has not been called.
        GsonRequest.getRequestQueue().add(this);
    }
    public static void init(Context context) {
        // Activity and Service contexts are rejected. Any other context is replaced by its
        // application context for the long-lived queue.
        if(context instanceof Activity || context instanceof Service) {
            throw new IllegalStateException("Init with application context to avoid leaks");
        }
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Once any header is added, only mHeaders is sent and the superclass headers are skipped
        // entirely.
        return mHeaders.size() > 0 ? mHeaders : super.getHeaders();
    }

    @Override
    public byte[] getBody() {
        // Returning null sends the request with no body.
        if (body == null) {
            return null;
        }
        return body.getBytes(Charset.forName("utf-8"));
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected void deliverResponse(T response) {
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        } else if (mFutureListener != null) {
            mFutureListener.onResponse(response);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        Response<T> myResponse;
        try {

            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            Cache.Entry cacheEntry;

            // Both durations must be positive, otherwise the server's Cache-Control and Expires
            // headers decide caching.
            if(cacheExpired > 0 && cacheHitButRefreshed > 0)
                cacheEntry = parseIgnoreCacheHeaders(response);
            else
                cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

            // A non-null mToClass takes precedence over mType.
            T result = gson.fromJson(json, mToClass != null ? mToClass : mType);

            myResponse = Response.success(result,
                    cacheEntry);
        } catch (UnsupportedEncodingException e) {
            myResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            myResponse = Response.error(new ParseError(e));
        } catch (IncompatibleClassChangeError e) {
            myResponse = Response.error(new ParseError(e));
        } catch (Exception e) {
            myResponse = Response.error(new ParseError(e));
        }

        return myResponse;
    }

    protected Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {

        long cacheHitButRefreshed = this.cacheHitButRefreshed;
        long cacheExpired = this.cacheExpired;
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        // For example, with now at 1000, cacheHitButRefreshed at 60000 and cacheExpired at 300000,
        // softTtl becomes 61000 and ttl becomes 301000.
        final long softExpire = now + cacheHitButRefreshed;
        final long ttl = now + cacheExpired;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);

        // Volley adds the "cache-hit" marker when it answers from its cache. The flag lets callers
        // tell cached results apart.
        if (tag.equals("cache-hit")) {
            cacheHit = true;
        }
    }

    public boolean isCacheHit() {
        return cacheHit;
    }

    public static RequestQueue getRequestQueue() {
        if(requestQueue == null) {
            throw new IllegalStateException("No request queue initialized. Make sure you call init() before firing requests.");
        }
        return requestQueue;
    }

    public interface ResponseHandler<T> {
        void onResponse(T response);
        void onFailure(Throwable error);
    }
}
