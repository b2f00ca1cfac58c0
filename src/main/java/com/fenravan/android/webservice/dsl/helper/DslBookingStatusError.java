/*
 * Checked exception that turns a status into its message text.
 */
package com.fenravan.android.webservice.dsl.helper;

import com.fenravan.android.webservice.dsl.bo.DslStatus;

/**
 * Failure cause given by DslBookingResponseHandler when a booking answer has a non-zero status
 * code; the message holds that code and the status message.
 */
public class DslBookingStatusError extends Exception {

    /**
     * For code 3 and message "x", the exception message is "3: x". The status must not be null,
     * because getCode is called on it.
     */
    public DslBookingStatusError(DslStatus status) {
        super(status.getCode() + ": " + status.getMessage());
    }
}
