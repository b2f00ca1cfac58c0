/*
 * Holds one parsed tag configuration: its tags, functions and site settings, plus a key-value
 * store that receives every ITCDynamicStore call made on the container.
 * getDynamicVariablesFromTags reads each tag's stored values in key order and gathers whatever
 * dynamic variable names TCParser finds in them.
 */
package com.zentatix.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TCContainer implements ITCDynamicStore {
    public List<TCTag> tags = new ArrayList<>();
    public int siteID;
    public String IP;
    public double frequency;
    public String sampleVersion;
    final TCDynamicStore dynamicStore = new TCDynamicStore();
    public List<TCFunction> functions = new ArrayList<>();

    /**
     * Returns the first function whose name matches ignoring case and whose isValid flag is set,
     * so an invalid entry is skipped in favour of a later valid one with the same name; returns
     * null when none qualifies.
     */
    public TCFunction getFunctionByName(String name){
        for (TCFunction fx: functions) {
            if (fx.name.equalsIgnoreCase(name) && fx.isValid) {
                return fx;
            }
        }
        return null;
    }

    //MARK: Util
    public List<String> getDynamicVariablesFromTags() {
        final List<String> allDynamicVariables = new ArrayList<>();
        for (TCTag tag : tags) {
            for (String key: tag.dynamicStore.orderedKeys) {
                final String tagVar = tag.get(key);
                // Duplicates are kept, and the result follows tag order first, then each tag's key
                // order.
                allDynamicVariables.addAll(TCParser.getDynamicVariables(tagVar));
            }
        }

        return allDynamicVariables;
    }

    //MARK: Dynamic Store Interface

    @Override
    public void put(String key, TCShadowValue value) {
        dynamicStore.put(key, value);
    }

    @Override
    public void put(String key, String value) {
        dynamicStore.put(key, value);
    }

    @Override
    public TCShadowValue getShadowValue(String key) {
        return dynamicStore.getShadowValue(key);
    }

    @Override
    public String get(String key) {
        return dynamicStore.get(key);
    }

    @Override
    public TCShadowValue remove(String key) {
        return dynamicStore.remove(key);
    }

    @Override
    public void putMapList(String key, List<HashMap<String, String>> mapList) {
        dynamicStore.putMapList(key, mapList);
    }

    @Override
    public void removeMapList(String key) {
        dynamicStore.removeMapList(key);
    }

    @Override
    public void putAdditionalParameter(String vendor, String type, String value) {
        dynamicStore.putAdditionalParameter(vendor, type, value);
    }

    @Override
    public void putAdditionalParameterForAllVendors(String type, String value) {
        dynamicStore.putAdditionalParameterForAllVendors(type, value);
    }

    /**
     * Returns the same store instance the interface methods forward to, so changes made through
     * either route are shared.
     */
    public TCDynamicStore getDynamicStore() {
        return dynamicStore;
    }
}
