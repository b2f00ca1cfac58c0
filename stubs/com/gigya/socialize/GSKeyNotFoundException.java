// Stand-in for the Gigya SDK: com.gigya.socialize.GSKeyNotFoundException.
package com.gigya.socialize;

/** Thrown when a GSObject has no value under the key asked for. */
public class GSKeyNotFoundException extends Exception {
    public GSKeyNotFoundException(String message) {
        super(message);
    }
}
