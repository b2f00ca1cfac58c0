/*
 * Plain serializable product record; toMap gives the field map, under fixed lowercase keys, that
 * one table row needs.
 */
package com.zentatix.lib;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A product line for e-commerce tags, put into app vars as table rows.
 */
public class TCProduct implements Serializable {
    public String ID;
    public String name;
    public String price;
    public String quantity;

    /**
     * Field name to value; fields left null are omitted.
     */
    public Map<String, String> toMap() {
        final Map<String, String> map = new HashMap<>();
        // Keys are lowercase, so the ID field is stored under "id".
        if (ID != null) map.put("id", ID);
        if (name != null) map.put("name", name);
        if (price != null) map.put("price", price);
        if (quantity != null) map.put("quantity", quantity);
        return map;
    }
}
