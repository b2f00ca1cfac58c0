package com.fenravan.mobile.shopwise.utils;

import android.util.Base64;

import com.fenravan.utils.network.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GoogleMapsHelper {

    public static final String MAPS_API_ENDPOINT = "http://maps.googleapis.com";

    /**
     * Prepare google static maps url with Static Maps API key for signing
     *
     * @return the signed url, or null if signing failed
     */
    public static String getMapUrl(String latitude, String longitude, int width, int height, int zoom) {

        int urlWidth = width;
        int urlHeight = height;

        // The static map size is capped at 640 on the longer side while keeping the aspect ratio.
        // For example, 1280x720 gives a ratio of 1.78, which becomes 640x360. scale=2 doubles the
        // pixel density that is returned.
        if (width > 640 || height > 640) {
            // url must not have dimensions above 640
            double whRatio = (double) width / (double) height;
            if (width > height) {
                urlWidth = 640;
                urlHeight = (int) ((double) urlWidth / whRatio);
            } else {
                urlHeight = 640;
                urlWidth = (int) ((double) urlHeight * whRatio);
            }
        }
        UrlBuilder urlBuilder = UrlBuilder.create(MAPS_API_ENDPOINT)
                .addPathElements("maps", "api", "staticmap")
                .addParameter("center", String.format("%s,%s", latitude, longitude))
                .addParameter("zoom", String.valueOf(zoom))
                .addParameter("size", String.format("%dx%d", urlWidth, urlHeight))
                .addParameter("scale", "2")
                .addParameter("markers", "size:medium%7Ccolor:orange%7C" + String.format("%s,%s", latitude, longitude))
                .addParameter("client", "YOUR_MAPS_CLIENT_ID");


        String urlString = null;

        // Any failure, including URL parsing or signing, is swallowed and null is returned, so
        // callers must handle a null URL.
        try {
            URL url = new URL(urlBuilder.toString());
            // Sign the URL using the given key
            urlString = signMapsRequest(url.getPath(), url.getQuery());
        } catch (Exception e) {

        }


        return urlString;
    }

    /**
     * Signs path and query with the HMAC-SHA1 key and returns the full url
     */
    public static String signMapsRequest(String urlPath, String url) throws NoSuchAlgorithmException, InvalidKeyException,
            UnsupportedEncodingException, URISyntaxException {

        // Retrieve the proper URL components to sign
        String resource = urlPath + '?' + url;

        // Get an HMAC-SHA1 signing key from the raw key bytes
        SecretKeySpec sha1Key = new SecretKeySpec(convertToBase64Binary("YOUR_MAPS_SIGNING_KEY"), "HmacSHA1");

        // Get an HMAC-SHA1 Mac instance and initialize it with the HMAC-SHA1 key
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(sha1Key);

        // compute the binary signature for the request
        byte[] sigBytes = mac.doFinal(resource.getBytes());

        // base 64 encode the binary signature
        String signature = Base64.encodeToString(sigBytes, Base64.NO_WRAP);

        // convert the signature to 'web safe' base 64
        signature = signature.replace('+', '-');
        // Web-safe base64 replaces '+' and '/' with '-' and '_'. Base64.NO_WRAP keeps a newline
        // out of the encoded output.
        signature = signature.replace('/', '_');

        return MAPS_API_ENDPOINT + resource + "&signature=" + signature;
    }

    /**
     * The reverse mapping from URL-safe base64 to standard base64 comes before decoding.
     */
    private static byte[] convertToBase64Binary(String base64urlString) {
        base64urlString = base64urlString.replace('-', '+');
        base64urlString = base64urlString.replace('_', '/');
        byte[] ret = Base64.decode(base64urlString, Base64.DEFAULT);
        return ret;
    }
}
