/*
 * Checks Signature end to end under a fixed clock. Each test signs a GET for query what=pizza with
 * body "{}" through signedHeaders, sets the clock with setNow, then validates. Changing the query,
 * the body or the time must throw the matching exception. Every test sets the clock before
 * validating, and clearClock runs after each one.
 */
package ca.yp.archi.hmac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.SignatureException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class SignatureTest {

    private static final byte[] SECRET = StringUtils.toUtf8Bytes("s3cret");

    /**
     * Runs after every test and passes null to setNow, so a time fixed by one test is not left set
     * for the next.
     */
    @After
    public void clearClock() {
        Signature.setNow(null);
    }

    /**
     * The date, uuid and body MD5 headers go into the map first, and the authorization is added
     * last, computed from that map with method GET, query what=pizza, app id "app" and SECRET.
     */
    private static Map<String, List<String>> signedHeaders(long date, String body) throws SignatureException {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put(Signature.DATE_HEADER, Collections.singletonList(String.valueOf(date)));
        headers.put(Signature.UUID_HEADER, Collections.singletonList("uuid-1"));
        headers.put(Signature.CONTENT_MD5_HEADER, Collections.singletonList(Signature.contentMd5Header(StringUtils.toUtf8Bytes(body))));
        headers.put(Signature.AUTHORIZATION_HEADER, Collections.singletonList(
                Signature.createAuthorization(headers, "GET", "what=pizza", "app", SECRET)));
        return headers;
    }

    @Test
    public void signedRequestValidates() throws Exception {
        Signature.setNow(1000L);
        Signature.validateAuthorization(signedHeaders(1000L, "{}"), "GET", "what=pizza",
                SingleSecretProvider.create(SECRET), StringUtils.toUtf8Bytes("{}"));
    }

    @Test
    public void refusesOtherQueryAndOtherBody() throws Exception {
        Signature.setNow(1000L);
        try {
            // The signature was computed for what=pizza, so what=sushi must fail as an
            // InvalidSignatureException.
            Signature.validateAuthorization(signedHeaders(1000L, "{}"), "GET", "what=sushi", SingleSecretProvider.create(SECRET));
            fail("a signature for another query was accepted");
        } catch (InvalidSignatureException expected) {
        }
        try {
            // The Content-MD5 header was computed from "{}", so the body {"x":1} must fail as an
            // InvalidContentException.
            Signature.validateAuthorization(signedHeaders(1000L, "{}"), "GET", "what=pizza",
                    SingleSecretProvider.create(SECRET), StringUtils.toUtf8Bytes("{\"x\":1}"));
            fail("a changed body was accepted");
        } catch (InvalidContentException expected) {
        }
    }

    @Test
    public void staleDateGivesTheOffset() throws Exception {
        // The clock is 5 past the tolerance window for a request dated 1000, so the reported
        // offset is the full gap, TOLERANCE_IN_THE_PAST + 5.
        Signature.setNow(1000L + Signature.TOLERANCE_IN_THE_PAST + 5);
        try {
            Signature.validateAuthorization(signedHeaders(1000L, "{}"), "GET", "what=pizza", SingleSecretProvider.create(SECRET));
            fail("a stale date was accepted");
        } catch (InvalidOffsetException e) {
            assertEquals(Signature.TOLERANCE_IN_THE_PAST + 5, e.getOffset());
        }
    }
}
