/*
 * Null-tolerant wrappers over java.util.Collections: a null list becomes an empty read-only list,
 * and min returns null for a null or empty collection.
 */
package com.fenravan.android.common.helper;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectionsHelper {

    public static <T> List<T> unmodifiableList(List<T> list) {
        return list != null ? Collections.<T>unmodifiableList(list) : Collections.<T>emptyList();
    }

    public static <T extends Object & Comparable<? super T>> T min(Collection<? extends T> coll) {
        // The size check matters because Collections.min throws NoSuchElementException on an empty
        // collection.
        return (coll != null && coll.size() > 0) ? Collections.min(coll) : null;
    }

    public static <T> T min(Collection<? extends T> coll, Comparator<? super T> comp) {
        return (coll != null && coll.size() > 0) ? Collections.min(coll, comp) : null;
    }

}
