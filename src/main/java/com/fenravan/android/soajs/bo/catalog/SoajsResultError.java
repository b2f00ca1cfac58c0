/*
 * Gson-mapped error block holding a list of nested ErrorDetail objects, each carrying one message
 * string.
 */
package com.fenravan.android.soajs.bo.catalog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The errors of a failed result, one detail per error.
 */
public class SoajsResultError {

    @SerializedName("details")
    private List<ErrorDetail> details;

    /**
     * Returned exactly as Gson built it: null when the JSON has no details key, so callers must
     * check before iterating.
     */
    public List<ErrorDetail> getDetails() {
        return details;
    }

    /**
     * One error with its message.
     */
    public static class ErrorDetail {

        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
