/*
 * Wraps a Detail read from the JSON key "result", along with a distance in kilometers and a count
 * kept as a string. toJsonString serializes the object with a default Gson instance. equals and
 * hashCode go through getDetail so a subclass can supply its own detail. Type gives the deal,
 * coupon and combined kinds with lowercase string forms.
 */
package com.fenravan.dam.model.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.fenravan.dam.model.model.opportunity.Detail;

import java.io.Serializable;

public class Opportunity implements Serializable {

    @SerializedName("result")
    private Detail detail;
    private double kilometers;
    private String count;

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public double getKilometers() {
        return kilometers;
    }

    public String getCount() {
        return count;
    }

    /**
     * A new Gson is built on each call, and field names follow SerializedName, so detail is
     * written as "result".
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Opportunity that = (Opportunity) o;

        // Through getDetail, so a subclass that keeps its detail in its own field compares it.
        return getDetail() != null ? getDetail().equals(that.getDetail()) : that.getDetail() == null;

    }

    @Override
    public int hashCode() {
        // Matches equals, since both depend only on getDetail; a null detail hashes to 0.
        return getDetail() != null ? getDetail().hashCode() : 0;
    }

    public enum Type implements Serializable {
        DEAL {
            @Override
            public String toString() {
                return "deal";
            }
        },
        COUPON {
            @Override
            public String toString() {
                return "coupon";
            }
        },
        /**
         * Category treats UNDEFINED as no type chosen yet and replaces it when filtering.
         */
        UNDEFINED {
            @Override
            public String toString() {
                return "deal+coupon";
            }
        };

        public static final String EXTRA_OPPORTUNITY = "extra_opportunity";

        /**
         * Matches case-insensitively against toString, so "Coupon" gives COUPON and "deal+coupon"
         * gives UNDEFINED; unknown or null text gives null.
         */
        public static Type valueOfString(String text) {

            for (Type item : values()) {
                if (item.toString().equalsIgnoreCase(text)) {
                    return item;
                }
            }

            return null;
        }
    }
}
