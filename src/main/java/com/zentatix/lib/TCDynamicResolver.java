/*
 * Static helpers over tag parameters: resolveTag builds one resolved copy per event, and
 * emptyNonExistingParametersInTag later strips references that never got a value. Both walk the
 * keys in configured order and find references with TCParser.getDynamicVariables.
 */
package com.zentatix.lib;

/**
 * Replaces #VAR# references in tag parameters with their values.
 */
public final class TCDynamicResolver {
    private TCDynamicResolver() {
    }

    /**
     * A copy of the tag in which each reference takes the event's app var of that name, else the
     * predefined variable. References known to neither stay as they are, so a hit can wait for
     * them (e.g. "#TC_LATITUDE#"). The copy carries the app vars' additional parameters.
     */
    static TCTag resolveTag(TCTag template, TCAppVars appVars) {
        final TCTag tag = new TCTag(template);
        for (String key : tag.dynamicStore.orderedKeys) {
            String value = tag.get(key);
            // References are found in the original value, so text substituted in is never scanned
            // again.
            for (String variable : TCParser.getDynamicVariables(value)) {
                String resolved = appVars.get(variable);
                if (resolved == null) {
                    resolved = TCPredefinedVariables.getInstance().get(variable);
                }
                if (resolved != null) {
                    // replace swaps every occurrence, so a reference repeated within one value is
                    // resolved everywhere at once.
                    value = value.replace(variable, resolved);
                }
            }
            tag.dynamicStore.put(key, value);
        }
        // The reference is assigned, not copied, so the tag and the app vars share one parameters
        // object.
        tag.dynamicStore.additionalParameters = appVars.getDynamicStore().additionalParameters;
        return tag;
    }

    /**
     * Removes the references still left in the tag's parameters, except the
     * #TC_EMPTY_VARIABLE_REMOVE_EQUAL# marker. Example: "a#x#b" becomes "ab".
     */
    static void emptyNonExistingParametersInTag(TCTag tag) {
        for (String key : tag.dynamicStore.orderedKeys) {
            String value = tag.get(key);
            for (String variable : TCParser.getDynamicVariables(value)) {
                if (!variable.equals(TCConstants.kTCPredefinedVariable_EmptyVariableRemoveEqual)) {
                    value = value.replace(variable, "");
                }
            }
            tag.dynamicStore.put(key, value);
        }
    }
}
