/*
 * Single-method contract that lets status-checking code read a status from any answer type.
 */
package com.fenravan.android.webservice.dsl.helper;

import com.fenravan.android.webservice.dsl.bo.DslStatus;

/**
 * A DSL answer that carries a status; DslBookingResponseHandler passes on only status code 0 as
 * success.
 */
public interface DslStatusResponse {
    DslStatus getStatus();
}
