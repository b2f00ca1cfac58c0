/*
 * Builds and checks HMAC-SHA1 request signatures sent in an Authorization header of the form "YP1
 * key:signature". Each public entry point first copies the headers into a map with trimmed,
 * lower-cased names, and every later lookup relies on those lower-case keys. Validation first
 * checks the optional Content-MD5 against the body. It then checks the date and offset against the
 * clock and requires exactly one UUID. Only then does it rebuild the expected header with the
 * provider's secret and compare it with the one received. Time is read in seconds through now(),
 * which setNow can pin.
 */
package ca.yp.archi.hmac;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Signature {

    /**
     * Both tolerances are in seconds, like now(): a client time may trail the server by 60 seconds
     * or lead it by 900.
     */
    public static final long TOLERANCE_IN_THE_PAST = 60L;
    public static final long TOLERANCE_IN_THE_FUTURE = 15 * 60L;

    public static final String DATE_HEADER = "x-yp-date";
    public static final String OFFSET_HEADER = "x-yp-offset";
    public static final String YP_HEADER_PREFIX = "x-yp-";
    public static final String UUID_HEADER = "x-yp-uuid";
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String CONTENT_MD5_HEADER = "Content-MD5";
    /**
     * These lower-case forms, such as "content-md5", are used for lookups in normalized maps,
     * where the mixed-case public names never match.
     */
    static final String NORMALIZED_AUTHORIZATION_HEADER = StringUtils.trimAndLowerCase(AUTHORIZATION_HEADER);
    static final String NORMALIZED_CONTENT_MD5_HEADER = StringUtils.trimAndLowerCase(CONTENT_MD5_HEADER);
    static final String NORMALIZED_CONTENT_TYPE_HEADER = StringUtils.trimAndLowerCase(CONTENT_TYPE_HEADER);
    public static final String AUTHORIZATION_HEADER_PREFIX = "YP1";

    /**
     * When true, createAuthorization prints each string to sign to standard output with newlines
     * shown as '#'.
     */
    public static boolean debug = false;

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    /**
     * A fixed clock in epoch seconds that every caller of now() shares; null means the system
     * clock is used.
     */
    private static Long now;

    private Signature() {
    }

    public static void setNow(Long now) {
        Signature.now = now;
    }

    /**
     * Dividing milliseconds by 1000 gives whole epoch seconds, truncated.
     */
    public static long now() {
        return now == null ? System.currentTimeMillis() / 1000L : now.longValue();
    }

    /**
     * The Content-MD5 header is checked against the body before anything else, so a body mismatch
     * is reported even when the signature would also fail.
     */
    public static void validateAuthorization(Map<String, List<String>> headers, String verb, String queryString,
            SecretProvider secretProvider, byte[] body) throws SignatureException {
        Map<String, List<String>> normalizedHeader = normalizedHeaders(headers);
        validateContentMd5(normalizedHeader, body);
        validateNormalizedAuthorization(normalizedHeader, verb, queryString, secretProvider);
    }

    /**
     * Without a body, any Content-MD5 header is only signed as text and is never compared with
     * content.
     */
    public static void validateAuthorization(Map<String, List<String>> headers, String verb, String queryString,
            SecretProvider secretProvider) throws SignatureException {
        Map<String, List<String>> normalizedHeader = normalizedHeaders(headers);
        validateNormalizedAuthorization(normalizedHeader, verb, queryString, secretProvider);
    }

    /**
     * Returns "YP1 " + accessKey + ":" + Base64 HMAC. A 20-byte SHA-1 HMAC encodes to 28
     * characters, so key "abc" gives a 36-character header.
     */
    public static String createAuthorization(Map<String, List<String>> headers, String verb, String queryString,
            String accessKey, byte[] secret) throws SignatureException {
        Map<String, List<String>> normalizedHeader = normalizedHeaders(headers);
        final String stringToSign = calculateStringToSign(normalizedHeader, verb, queryString);
        if (debug) {
            System.out.println(stringToSign.replace('\n', '#'));
        }
        final String signature = calculateRFC2104HMAC(stringToSign, secret);
        return AUTHORIZATION_HEADER_PREFIX + " " + accessKey + ":" + signature;
    }

    /**
     * Returns the Base64 form of the 16-byte MD5 digest, which is always 24 characters ending in
     * "==". MD5 is a required algorithm on every Java platform, so the checked exception is turned
     * into an unchecked one.
     */
    public static String contentMd5Header(byte[] content) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        byte[] result = md.digest(content);
        return Base64.getEncoder().encodeToString(result);
    }

    /**
     * Any failure, including a null or empty key that SecretKeySpec rejects, is wrapped in a
     * SignatureException, so callers see a single checked type.
     */
    static String calculateRFC2104HMAC(String data, byte[] key)
            throws SignatureException {
        String result;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            // The string is signed as UTF-8 bytes, so both sides must encode the string to sign
            // that way.
            byte[] rawHmac = mac.doFinal(StringUtils.toUtf8Bytes(data));
            result = Base64.getEncoder().encodeToString(rawHmac);
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC", e);
        }
        return result;
    }

    /**
     * Returns null when the key is absent or maps to an empty list, and throws when it has more
     * than one value. A single null value comes back as null. The key must be in normalized form.
     */
    static String getSingleHeader(String key, Map<String, List<String>> headers) throws InvalidHeaderException {
        String s;
        List<String> values = headers.get(key);
        if (values == null || values.isEmpty()) {
            s = null;
        } else {
            if (values.size() > 1) {
                throw new InvalidHeaderException(key + " contains multiple values");
            } else {
                s = values.get(0);
            }
        }
        return s;
    }

    /**
     * Ignores any offset header. The result is positive when the client clock lags: server 1000
     * and date 940 give 60.
     */
    static long calculateOffset(Map<String, List<String>> headers) throws InvalidHeaderException {
        long clientTime = getDate(headers);
        long now = now();
        return now - clientTime;
    }

    /**
     * The date header must hold one integer in epoch seconds; a missing or non-numeric value
     * raises InvalidHeaderException.
     */
    static long getDate(Map<String, List<String>> headers) throws InvalidHeaderException {
        String date = getSingleHeader(DATE_HEADER, headers);
        if (date == null) {
            throw new InvalidHeaderException("No date available in query");
        }
        try {
            return Long.parseLong(date);
        } catch (NumberFormatException e) {
            throw new InvalidHeaderException("Invalid date: " + date);
        }
    }

    /**
     * A missing offset counts as zero, so that client is judged on its date alone.
     */
    static long getOffset(Map<String, List<String>> headers) throws SignatureException {
        String offset = getSingleHeader(OFFSET_HEADER, headers);
        long l;
        if (offset == null) {
            l = 0;
        } else {
            try {
                l = Long.parseLong(offset);
            } catch (NumberFormatException e) {
                throw new InvalidHeaderException("Invalid offset: " + offset);
            }
        }
        return l;
    }

    /**
     * Requires exactly one UUID value; a null value or one made only of spaces counts as absent.
     */
    static void validateUuidPresent(Map<String, List<String>> headers) throws InvalidHeaderException {
        List<String> uuids = headers.get(UUID_HEADER);
        if (uuids == null || uuids.isEmpty()) {
            throw new InvalidHeaderException("No UUID present");
        } else if (uuids.size() > 1) {
            throw new InvalidHeaderException("More than one UUID present");
        } else {
            String uuid = uuids.get(0);
            if (uuid == null || uuid.trim().length() == 0) {
                throw new InvalidHeaderException("No UUID present");
            }
        }
    }

    /**
     * Adds the client's offset to its date and accepts the sum only within [now - 60, now + 900].
     * With now 1000 and date 900, offset 0 gives 900, which fails and reports offset 100.
     * Resending with offset 100 gives 1000, which passes.
     */
    static void validateTimestamp(Map<String, List<String>> headers) throws SignatureException {
        long date = getDate(headers);
        long offset = getOffset(headers);
        long clientTime = date + offset;
        long now = now();
        if (clientTime > (now + TOLERANCE_IN_THE_FUTURE) || clientTime < (now - TOLERANCE_IN_THE_PAST)) {
            throw new InvalidOffsetException(now - date);
        }
    }

    /**
     * Runs only when a Content-MD5 header is present. The comparison is exact, so the header must
     * equal the Base64 text from contentMd5Header, including case and padding.
     */
    static void validateContentMd5(Map<String, List<String>> headers, byte[] content)
            throws InvalidContentException, InvalidHeaderException {
        String contentMd5 = getSingleHeader(NORMALIZED_CONTENT_MD5_HEADER, headers);
        if (contentMd5 != null) {
            String actual = contentMd5Header(content);
            if (!contentMd5.equals(actual)) {
                throw new InvalidContentException();
            }
        }
    }

    /**
     * Expects the layout "YP1 key:signature". Input shorter than 5 characters, or with a colon
     * before index 4, is rejected. "YP1 abc:xyz" yields "abc" and "YP1 :x" yields an empty key.
     * The prefix is only checked later, when the whole header is compared.
     */
    static String extractAccessKey(String authorization) throws SignatureException {
        if (authorization == null || authorization.length() < (5)) {
            throw new InvalidSignatureException("missing authorization");
        }
        int index = authorization.indexOf(':');
        if (index < 4) {
            throw new InvalidSignatureException("malformed authorization header");
        }
        // the access key sits between the "YP1 " prefix and the colon
        return authorization.substring(4, index);
    }

    /**
     * Joins the verb, the Content-MD5 and Content-Type values when present (each followed by a
     * newline), the sorted x-yp- lines and the raw query string. GET with only x-yp-date 100,
     * x-yp-uuid u and query "a=1" gives "GET\nx-yp-date:100\nx-yp-uuid:u\na=1".
     */
    static String calculateStringToSign(Map<String, List<String>> headers, String verb, String queryString)
            throws InvalidHeaderException {
        String stringToSign = verb + "\n";
        String contentMd5 = getSingleHeader(NORMALIZED_CONTENT_MD5_HEADER, headers);
        if (contentMd5 != null) {
            stringToSign += contentMd5 + "\n";
        }
        String contentType = getSingleHeader(NORMALIZED_CONTENT_TYPE_HEADER, headers);
        if (contentType != null) {
            stringToSign += contentType + "\n";
        }
        String canonicalizeHeaders = calculateCanonicalizedHeaders(headers);
        stringToSign += canonicalizeHeaders;
        if (queryString != null) {
            stringToSign += queryString;
        }
        return stringToSign;
    }

    /**
     * Emits one "name:value\n" line per value of each header whose name starts with the lower-case
     * x-yp- prefix. Values are trimmed, and a null value or an empty list is written as an empty
     * value.
     */
    static String calculateCanonicalizedHeaders(Map<String, List<String>> headers) {
        List<String> list = new ArrayList<>(headers.size());
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(YP_HEADER_PREFIX)) {
                List<String> values = entry.getValue();
                if (values == null || values.isEmpty()) {
                    list.add(key + ":" + "\n");
                } else {
                    for (String value : values) {
                        if (value == null) {
                            value = "";
                        } else {
                            value = value.trim();
                        }
                        list.add(key + ":" + value + "\n");
                    }
                }
            }
        }
        // Sorting whole lines orders repeated headers by value as well. Because '-' sorts before
        // ':', a line for "x-yp-a-b" comes before one for "x-yp-a".
        Collections.sort(list);
        // The capacity is only an estimate of 50 characters per line.
        StringBuilder result = new StringBuilder(list.size() * 50);
        for (String s : list) {
            result.append(s);
        }
        return result.toString();
    }

    /**
     * The timestamp and UUID checks run before the provider is asked for a secret. The expected
     * header is rebuilt with the access key taken from the received header, so any difference in
     * prefix, key or signature fails the comparison.
     */
    private static void validateNormalizedAuthorization(Map<String, List<String>> normalizedHeader, String verb,
            String queryString, SecretProvider secretProvider) throws SignatureException {
        validateTimestamp(normalizedHeader);
        validateUuidPresent(normalizedHeader);
        String authorization = getSingleHeader(NORMALIZED_AUTHORIZATION_HEADER, normalizedHeader);
        String accessKey = extractAccessKey(authorization);
        byte[] secret = secretProvider.getSecret(accessKey);
        String expected = createAuthorization(normalizedHeader, verb, queryString, accessKey, secret);
        // MessageDigest.isEqual compares the whole byte arrays instead of stopping at the first
        // byte that differs.
        if (!MessageDigest.isEqual(StringUtils.toUtf8Bytes(expected), StringUtils.toUtf8Bytes(authorization))) {
            throw new InvalidSignatureException("authorization header mismatch");
        }
    }

    /**
     * Names are trimmed and lower-cased, but the value lists are kept as the same objects. If two
     * names collapse into one, such as "X-YP-Date" and "x-yp-date ", the list seen last in the
     * input's iteration order wins.
     */
    private static Map<String, List<String>> normalizedHeaders(Map<String, List<String>> headers) {
        Map<String, List<String>> normalizedHeader = new HashMap<>(headers.size());
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            normalizedHeader.put(StringUtils.trimAndLowerCase(entry.getKey()), entry.getValue());
        }
        return normalizedHeader;
    }

}
