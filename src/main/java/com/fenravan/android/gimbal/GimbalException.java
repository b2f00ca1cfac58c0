/*
 * Checked exception for failures in the Gimbal integration; its constructors pass message, cause
 * and the suppression and stack-trace flags straight to Exception, and GimbalWrapper uses it to
 * wrap runtime errors from Gimbal.setApiKey.
 */
package com.fenravan.android.gimbal;

public class GimbalException extends Exception {

    public GimbalException() {
        super();
    }

    public GimbalException(String detailMessage) {
        super(detailMessage);
    }

    public GimbalException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public GimbalException(Throwable throwable) {
        super(throwable);
    }

    public GimbalException(String detailMessage, Throwable throwable,
                           boolean enableSuppression, boolean writableStackTrace) {
        super(detailMessage, throwable, enableSuppression, writableStackTrace);
    }

}
