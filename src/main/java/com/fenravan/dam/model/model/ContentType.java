/*
 * Holds a deal content type's numeric id, read-only and Java-serializable; the id is 0 until set.
 */
package com.fenravan.dam.model.model;

import java.io.Serializable;

/**
 * Content type of a deal, as listed under "ContentTypes" in the deal JSON.
 */
public class ContentType implements Serializable {

    private int id;

    public int getId() {
        return id;
    }
}
