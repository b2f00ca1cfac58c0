/*
 * Mutable serializable box around one string, so store entries are written and read as objects.
 */
package com.zentatix.lib;

import java.io.Serializable;

/**
 * Wraps one stored variable value.
 */
public class TCShadowValue implements Serializable {
    public String variableValue;

    public TCShadowValue(String variableValue) {
        this.variableValue = variableValue;
    }
}
