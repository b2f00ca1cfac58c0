/*
 * A variant whose detail is read from the JSON key "data" instead of "result"; overriding
 * getDetail lets the inherited equals and hashCode use this field.
 */
package com.fenravan.dam.model.model;

import com.google.gson.annotations.SerializedName;
import com.fenravan.dam.model.model.opportunity.Detail;

public class OpportunityDetail extends Opportunity {

    @SerializedName("data")
    private Detail detail;

    @Override
    public Detail getDetail() {
        return detail;
    }
}
