/*
 * Serializable value holding a single string id.
 */
package com.fenravan.android.bo;

import java.io.Serializable;

/**
 * A place where a flyer applies, as listed in DslFlyer.getLocations().
 */
public class Location implements Serializable {
    private String id;
}
