/*
 * Signals a request time outside the accepted window, and carries the server-minus-client clock
 * difference in seconds.
 */
package ca.yp.archi.hmac;

import java.security.SignatureException;

public class InvalidOffsetException extends SignatureException {
    private final long offset;

    public InvalidOffsetException(long offset) {
        super("Expired token");
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
