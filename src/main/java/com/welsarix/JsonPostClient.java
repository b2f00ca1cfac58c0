/*
 * Sends a blocking HTTP POST: it builds a URL-encoded form body from the pairs, writes it with a
 * form content type, reads the whole response and then disconnects.
 */
package com.welsarix;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts name/value pairs, such as a "data" field holding a JSON document, as a URL-encoded form.
 */
public class JsonPostClient {

    /**
     * Blocks until the server has answered; the answer is read and dropped.
     */
    public static void SendHttpPost(String url, List<NameValuePair> params) throws IOException {
        final StringBuilder form = new StringBuilder();
        for (NameValuePair param : params) {
            // The separator goes only between pairs, so an empty list gives an empty body.
            // Example: (a,1),(b,x y) gives "a=1&b=x+y".
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }

        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream ends the request body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                // For an error status, getInputStream throws an IOException, so server errors
                // reach the caller as exceptions.
                while (in.read() != -1) {
                    // drain
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
