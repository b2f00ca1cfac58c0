/*
 * Builds, on each construction, a fixed map from two older variable names to the current
 * predefined-variable constants.
 */
package com.zentatix.lib;

import java.util.HashMap;
import java.util.Map;

/**
 * Older variable names mapped to the names in use now.
 */
public class TCSynonyms {
    public final Map<String, String> synonyms = new HashMap<>();

    public TCSynonyms() {
        synonyms.put("#TC_RANDOM#", TCConstants.kTCPredefinedVariable_Random);
        synonyms.put("#TC_LANG#", TCConstants.kTCPredefinedVariable_Language);
    }
}
