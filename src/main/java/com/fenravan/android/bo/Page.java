/*
 * Serializable value holding one flyer page's image id, which its getter never reports as null.
 */
package com.fenravan.android.bo;

import java.io.Serializable;

/**
 * One page of a flyer, known by the id of its image. getImageId() turns null into "" and stores
 * it.
 */
public class Page implements Serializable {
    private String imageId;

    //getter
    public String getImageId() {
        if (imageId == null) {
            imageId = "";
        }
        return imageId;
    }
}
