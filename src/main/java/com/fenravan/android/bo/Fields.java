/*
 * Serializable wrapper around an array of FieldListItem values that always gives callers an array
 * they can loop over.
 */
package com.fenravan.android.bo;

import java.io.Serializable;

/**
 * One facet field of a search result and the values found for it. getList() returns an empty
 * array in place of null.
 */
public class Fields implements Serializable {
    private FieldListItem[] list;

    //getter
    public FieldListItem[] getList() {
        if (list == null) {
            // The zero-length array is stored, so every later call returns that same array
            // instance.
            list = new FieldListItem[0];
        }
        return list;
    }
}
