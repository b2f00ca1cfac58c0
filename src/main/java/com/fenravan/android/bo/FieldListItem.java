/*
 * Serializable id and name pair; no constructor or setter takes values, so the fields are filled
 * only when an instance is deserialized.
 */
package com.fenravan.android.bo;

import java.io.Serializable;

/**
 * One value of a facet field, for example a flyer category: its id and its name. Getters turn
 * null into "" and store it.
 */
public class FieldListItem implements Serializable {
    private String id;
    private String name;

    //getter
    public String getId() {
        if (id == null) {
            // Writing "" back means a read changes the object, so a later serialization carries ""
            // instead of null.
            id = "";
        }
        return id;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }
}
