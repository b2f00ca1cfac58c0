/*
 * Generic Gson-mapped reply wrapper. No setter or constructor fills its fields, so they hold
 * whatever Gson found, and a missing JSON key leaves its field null.
 */
package com.fenravan.android.soajs.bo.catalog;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every SOAJS response: the result flag, the data on success, the errors on failure
 * and the auth token to send with the next requests.
 *
 * @param <T> data object
 */
public class Result<T> {

    /**
     * Primitive, so a reply without a result key reads as false.
     */
    @SerializedName("result")
    private boolean result;

    @SerializedName("data")
    private T data;

    @SerializedName("errors")
    private SoajsResultError error;

    @SerializedName("soajsauth")
    private String soajsauth;

    public boolean getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public SoajsResultError getError() {
        return error;
    }

    public String getSoajsauth() {
        return soajsauth;
    }
}
