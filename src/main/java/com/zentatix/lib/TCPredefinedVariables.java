/*
 * Lazily created singleton holding a plain string map of variable values. It is read as the
 * fallback when tags are resolved and when waiting conditions are treated.
 */
package com.zentatix.lib;

import java.util.HashMap;

/**
 * Variables the SDK or the app sets once for every hit, such as #TC_APPLICATION_NAME#. They are
 * used when the app vars of an event don't hold the variable.
 */
public class TCPredefinedVariables {
    private static volatile TCPredefinedVariables INSTANCE = null;

    public static TCPredefinedVariables getInstance() {
        if (INSTANCE == null) {
            synchronized (TCPredefinedVariables.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TCPredefinedVariables();
                }
            }
        }
        return INSTANCE;
    }

    private final HashMap<String, String> variables = new HashMap<>();

    /**
     * A later put for the same key replaces the earlier value.
     */
    public void put(String key, String value) {
        variables.put(key, value);
    }

    /**
     * Null for a variable never set.
     */
    public String get(String key) {
        return variables.get(key);
    }

    /**
     * Current time in seconds since the epoch, with a fractional part.
     */
    public double getNow() {
        // Example: 1500 ms after the epoch gives 1.5.
        return System.currentTimeMillis() / 1000.0;
    }
}
