/*
 * Lazily created singleton holding the test-mode flag, one shared random source and a shortcut to
 * the latitude variable.
 */
package com.zentatix.lib;

import java.util.Random;

/**
 * Process-wide SDK state.
 */
public class TCState {
    private static volatile TCState INSTANCE = null;

    public static TCState getInstance() {
        if (INSTANCE == null) {
            synchronized (TCState.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TCState();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * When set, the configuration comes from the fixed test address.
     */
    public boolean testMode;
    /**
     * One Random for the whole process; java.util.Random may be shared between threads.
     */
    private final Random random = new Random();

    /**
     * A random number in the unsigned 32-bit range, 0 to 4294967295.
     */
    public long getRandomUnsignedInt() {
        // The mask keeps the low 32 bits as a non-negative long: nextInt -1 becomes 4294967295,
        // and 5 stays 5.
        return random.nextInt() & 0xFFFFFFFFL;
    }

    /**
     * The latitude predefined variable, null while no location is known.
     */
    public String getLatitude() {
        return TCPredefinedVariables.getInstance().get(TCConstants.kTCPredefinedVariable_Latitude);
    }
}
