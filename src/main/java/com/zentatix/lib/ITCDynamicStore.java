/*
 * Contract for a keyed store of string variables wrapped in TCShadowValue. It adds helpers that
 * spread table-like row lists over ordinary keys and that set extra parameters per vendor.
 */
package com.zentatix.lib;

import java.util.HashMap;
import java.util.List;

/**
 * A store of variables (keys like "#pg_name#") plus additional parameters per vendor.
 */
public interface ITCDynamicStore {
    void put(String key, TCShadowValue value);

    void put(String key, String value);

    TCShadowValue getShadowValue(String key);

    String get(String key);

    TCShadowValue remove(String key);

    void putMapList(String key, List<HashMap<String, String>> mapList);

    void removeMapList(String key);

    void putAdditionalParameter(String vendor, String type, String value);

    void putAdditionalParameterForAllVendors(String type, String value);
}
