/*
 * Folds long fields into a hash seed one at a time: callers chain hash calls, passing each result
 * in as the next seed.
 */
package eltarix.converse.utils;

/**
 * Helpers for hashCode implementations: each call folds one field into the running seed.
 */
public final class HashCodeUtil {

    private static final int ODD_PRIME_NUMBER = 37;

    private HashCodeUtil() {
    }

    /**
     * Multiplies the seed by an odd prime, then adds the long folded to an int as Long.hashCode
     * does.
     */
    public static int hash(int seed, long value) {
        // Example: seed 1 and value 5 give 37 * 1 + 5 = 42.
        return ODD_PRIME_NUMBER * seed + (int) (value ^ (value >>> 32));
    }
}
