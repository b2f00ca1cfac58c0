package com.fenravan.dam.model.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** Deals read from the API compare by their detail, whichever key it arrives under. */
public class OpportunityTest {

    @Test
    public void detailsReadUnderTheDataKeyCompareByTheirDetail() {
        Gson gson = new Gson();
        OpportunityDetail tv = gson.fromJson("{\"data\":{\"id\":\"1\"}}", OpportunityDetail.class);

        assertNotEquals(tv, gson.fromJson("{\"data\":{\"id\":\"2\"}}", OpportunityDetail.class));
        assertEquals(tv, gson.fromJson("{\"data\":{\"id\":\"1\"}}", OpportunityDetail.class));
    }
}
