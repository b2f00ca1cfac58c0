/*
 * Wraps a top-level JSON response: a payload of type T under "result", plus kilometers and count,
 * filled by Gson. toJsonString writes the whole wrapper back to JSON, and equality and hashing use
 * the payload alone.
 */
package com.fenravan.dam.model.model.opportunity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Opportunity2<T> implements Serializable {


    /* Json Top Wrapper */

    @SerializedName("result")
    private T result;
    private double kilometers;
    /**
     * Matched by field name; count is held as a string, not a number.
     */
    private String count;

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public double getKilometers() {
        return kilometers;
    }

    public String getCount() {
        return count;
    }

    public String toJsonString() {
        // Creates a new Gson instance on each call.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Opportunity2 that = (Opportunity2) o;

        // kilometers and count do not affect equality.
        if (!result.equals(that.result)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return result.hashCode();
    }
}
