/*
 * Implements ITCDynamicStore with a HashMap of wrapped values and a list of keys kept beside it.
 * Every write goes through put(String, TCShadowValue) and every removal goes through remove, which
 * keeps the list and the map holding the same keys. Row lists are flattened into ordinary keys,
 * and vendor parameters are handed to a TCAdditionalParameters.
 */
package com.zentatix.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Variables by name, remembering the order in which keys were first put, plus the additional
 * parameters per vendor.
 */
public class TCDynamicStore implements ITCDynamicStore, Serializable {
    public final HashMap<String, TCShadowValue> dynamicStore = new HashMap<>();
    /**
     * Keys in the order of their first put; resolving and copying tags iterate this list.
     */
    public final List<String> orderedKeys = new ArrayList<>();
    public TCAdditionalParameters additionalParameters = new TCAdditionalParameters();

    @Override
    public void put(String key, TCShadowValue value) {
        // A second put of the same key replaces its value without moving the key in the order.
        if (!dynamicStore.containsKey(key)) {
            orderedKeys.add(key);
        }
        dynamicStore.put(key, value);
    }

    @Override
    public void put(String key, String value) {
        put(key, new TCShadowValue(value));
    }

    @Override
    public TCShadowValue getShadowValue(String key) {
        return dynamicStore.get(key);
    }

    /**
     * Null for an unknown key.
     */
    @Override
    public String get(String key) {
        final TCShadowValue shadowValue = dynamicStore.get(key);
        return shadowValue == null ? null : shadowValue.variableValue;
    }

    @Override
    public TCShadowValue remove(String key) {
        orderedKeys.remove(key);
        return dynamicStore.remove(key);
    }

    /**
     * Each row's fields become one key per field and row, built with kTCTableRow. Example: key
     * "#products#", row 0 {price=3} gives "#products#[price][0]" = "3".
     */
    @Override
    public void putMapList(String key, List<HashMap<String, String>> mapList) {
        for (int i = 0; i < mapList.size(); i++) {
            for (Map.Entry<String, String> field : mapList.get(i).entrySet()) {
                // Rows are numbered from 0 by their list index; fields come in HashMap order, so
                // the order of keys within one row is not fixed.
                put(String.format(Locale.US, TCConstants.kTCTableRow, key, field.getKey(), i), field.getValue());
            }
        }
    }

    /**
     * Removes every row key put by putMapList under this key.
     */
    @Override
    public void removeMapList(String key) {
        // Loops over a copy because remove changes orderedKeys.
        for (String storedKey : new ArrayList<>(orderedKeys)) {
            // Matches every stored key that begins with this key followed by '[', as the row keys
            // in the example above do.
            if (storedKey.startsWith(key + "[")) {
                remove(storedKey);
            }
        }
    }

    @Override
    public void putAdditionalParameter(String vendor, String type, String value) {
        additionalParameters.put(vendor, type, value);
    }

    @Override
    public void putAdditionalParameterForAllVendors(String type, String value) {
        additionalParameters.putForAllVendors(type, value);
    }
}
