/*
 * Signals an authorization header that is missing, malformed or does not match.
 */
package ca.yp.archi.hmac;

import java.security.SignatureException;

public class InvalidSignatureException extends SignatureException {
    public InvalidSignatureException(String cause) {
        super("Invalid signature " + cause);
    }
}
