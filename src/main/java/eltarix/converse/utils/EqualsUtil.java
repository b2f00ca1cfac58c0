/*
 * Compares long fields by plain equality for equals methods; the private constructor allows no
 * instances.
 */
package eltarix.converse.utils;

/**
 * Field comparison helpers for equals implementations.
 */
public final class EqualsUtil {

    private EqualsUtil() {
    }

    public static boolean areEqual(long first, long second) {
        return first == second;
    }
}
