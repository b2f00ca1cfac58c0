/*
 * Names the kinds of request by a fixed integer code read through getValue; CONFIGURATION, code 1,
 * is the only kind.
 */
package com.zentatix.lib.enums;

/**
 * Kind of request sent through the network broadcasts; its value travels as the "RequestType"
 * extra.
 */
public enum ETCRequestType {
    CONFIGURATION(1);

    private final int value;

    ETCRequestType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
