/*
 * Signals a missing, malformed or repeated signing header.
 */
package ca.yp.archi.hmac;

import java.security.SignatureException;

public class InvalidHeaderException extends SignatureException {
    public InvalidHeaderException(String msg) {
        super(msg);
    }
}
