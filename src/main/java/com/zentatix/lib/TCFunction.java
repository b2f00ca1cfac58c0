/*
 * Plain holder of a function name and a validity flag, with no behaviour.
 */
package com.zentatix.lib;

/**
 * A named function of the container; only valid functions are found by name.
 */
public class TCFunction {
    public String name;
    public boolean isValid;
}
