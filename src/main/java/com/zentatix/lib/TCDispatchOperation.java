/*
 * Pairs a hit with the named conditions that still block it. The waiting queue treats conditions
 * by name and checks isReady, and treating a condition also fills the hit's parameters from the
 * predefined variables.
 */
package com.zentatix.lib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A hit with the conditions it still waits for. It is ready once none remain.
 */
public class TCDispatchOperation {
    public final TCHit hit;
    private final List<TCWaitingCondition> waitingConditions = new ArrayList<>();

    public TCDispatchOperation(TCHit hit) {
        this.hit = hit;
    }

    public void addWaitingCondition(TCWaitingCondition condition) {
        waitingConditions.add(condition);
    }

    /**
     * A copy, so callers may treat conditions while looping over it.
     */
    public List<TCWaitingCondition> getWaitingConditions() {
        return new ArrayList<>(waitingConditions);
    }

    /**
     * Drops every condition of that name, and puts the now known value of that variable in place
     * of the parameters that still hold its bare placeholder.
     */
    public void treatWaitingCondition(String conditionName) {
        final Iterator<TCWaitingCondition> iterator = waitingConditions.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getConditionName().equals(conditionName)) {
                iterator.remove();
            }
        }

        // Read after the removal; if the variable is still unset, the conditions are dropped
        // anyway and the placeholder stays in place.
        final String value = TCPredefinedVariables.getInstance().get(conditionName);
        if (value != null) {
            for (String key : hit.tag.dynamicStore.orderedKeys) {
                // Matches only a value equal to the whole placeholder, so "#TC_LATITUDE#" is
                // replaced but "x#TC_LATITUDE#" is left alone; writing an existing key keeps its
                // position.
                if (conditionName.equals(hit.tag.get(key))) {
                    hit.tag.dynamicStore.put(key, value);
                }
            }
        }
    }

    boolean isReady() {
        return waitingConditions.isEmpty();
    }
}
