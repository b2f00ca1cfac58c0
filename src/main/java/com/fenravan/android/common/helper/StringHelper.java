/*
 * Static, null-tolerant string checks; the private constructor prevents instantiation.
 */
package com.fenravan.android.common.helper;

public final class StringHelper {

    private StringHelper() {}

    /**
     * True when the string is non-null and has at least one non-whitespace character; e.g. " "
     * has no content.
     */
    public static boolean hasContent(String s) {
        // trim strips every character up to and including space, so a string of only tabs or
        // newlines also has no content.
        return s != null && s.trim().length() > 0;
    }

    /** The reverse of hasContent: null, empty and blank strings are empty. */
    public static boolean isEmpty(String s) {
        return !hasContent(s);
    }

    /** Returns the string itself, or "" for null. */
    public static String nonNullString(String s) {
        // Only null is replaced; "" and blank strings are returned unchanged.
        return s != null ? s : "";
    }
}
