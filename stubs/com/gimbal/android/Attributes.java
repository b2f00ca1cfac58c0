// Stand-in for the Gimbal SDK: com.gimbal.android.Attributes. Not the real SDK.
package com.gimbal.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Key/value attributes of a place; a missing key gives null. */
public class Attributes {
    private final Map<String, String> values;

    public Attributes(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public List<String> getAllKeys() {
        return new ArrayList<>(values.keySet());
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
