/*
 * Immutable holder of one condition name, compared by exact string equality when an operation
 * treats its conditions.
 */
package com.zentatix.lib;

/**
 * Something a hit waits for before it may be sent, named like the variable it needs (e.g.
 * "#TC_LATITUDE#").
 */
public class TCWaitingCondition {
    private final String conditionName;

    public TCWaitingCondition(String conditionName) {
        this.conditionName = conditionName;
    }

    public String getConditionName() {
        return conditionName;
    }
}
