/*
 * A checked SignatureException subtype that carries only the fixed message "Invalid content".
 */
package ca.yp.archi.hmac;

import java.security.SignatureException;

/**
 * The body does not match its Content-MD5 header.
 */
public class InvalidContentException extends SignatureException {
    public InvalidContentException() {
        super("Invalid content");
    }
}
