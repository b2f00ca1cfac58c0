/*
 * Builds a URL string from an endpoint, slash-separated path elements and query parameters. The
 * parts are joined only when toString runs. Keys and values are appended verbatim, without
 * encoding.
 */
package com.fenravan.utils.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UrlBuilder {

    private String mEndPoint;
    private List<String> mPathElements = new ArrayList<>();
    private List<BasicNameValuePair> mParams = new ArrayList<>();

    private UrlBuilder(String endpoint) {
        // Only one leading and one trailing slash are removed, so "/api/" becomes "api".
        mEndPoint = chopEndingSlash(chopBeginningSlash(endpoint));
    }

    public static UrlBuilder create(String endpoint) {
        return new UrlBuilder(endpoint);
    }

    public UrlBuilder addPathElement(String element) {
        String s = chopEndingSlash(chopBeginningSlash(element));
        mPathElements.add(s);
        return this;
    }

    /**
     * Unlike addPathElement, these elements are stored without trimming slashes.
     */
    public UrlBuilder addPathElements(String... elements) {

        for (String element : elements) {
            mPathElements.add(element);
        }

        return this;
    }

    public UrlBuilder addParameters(String... params) {

        // An odd count throws before any pair is added.
        if (params.length % 2 != 0) {
            throw new IllegalStateException("You must add key/value pairs. An even number of arguments is expected as vararg");
        }

        for (int i = 0; i < params.length; i +=2) {
            addParameter(params[i], params[i + 1]);
        }
        return this;
    }

    public UrlBuilder addParameter(String key, String value) {
        BasicNameValuePair pair = new BasicNameValuePair(key, value);
        mParams.add(pair);
        return this;
    }

    @Override
    public String toString() {

        StringBuilder url = new StringBuilder(mEndPoint);

        // The separating slash is added only when a path follows. This avoids a trailing slash on
        // a bare endpoint.
        if (!mPathElements.isEmpty()) {
            url.append('/');
        }

        for (int i = 0; i < mPathElements.size(); i++) {

            url.append(mPathElements.get(i));

            if(i < mPathElements.size() - 1) {
                url.append('/');
            }
        }

        if (mParams.size() > 0) {
            url.append('?');

            for (BasicNameValuePair pair : mParams) {
                // Each pair is preceded by '&', even the first one. For example, endpoint "api",
                // path "v1" and a=1 give "api/v1?&a=1".
                url.append('&').append(pair.getName()).append('=').append(pair.getValue());
            }
        }

        return url.toString();
    }

    private String chopEndingSlash(String element) {
        // Removes a single trailing slash, so "a//" becomes "a/".
        return element.endsWith("/") ? element.substring(0, element.length() - 1) : element;
    }

    private String chopBeginningSlash(String element) {
        return element.startsWith("/") ? element.substring(1, element.length()) : element;
    }
}
