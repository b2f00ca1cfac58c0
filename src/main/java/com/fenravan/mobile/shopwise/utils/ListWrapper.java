/*
 * Holds a list in a Serializable wrapper; the list reference is stored as given.
 */
package com.fenravan.mobile.shopwise.utils;

import java.io.Serializable;
import java.util.List;

public class ListWrapper<T> implements Serializable {

    public final List<T> items;

    public ListWrapper(List<T> items) {
        this.items = items;
    }
}
