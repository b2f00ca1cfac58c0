// Stand-in for the Gigya SDK: com.gigya.socialize.GSObject.
package com.gigya.socialize;

import java.util.LinkedHashMap;
import java.util.Map;

/** Key/value parameters for Gigya requests and responses. */
public class GSObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) throws GSKeyNotFoundException {
        if (!values.containsKey(key)) {
            throw new GSKeyNotFoundException("GSObject does not contain a value for key " + key);
        }
        return values.get(key);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value.toString();
    }

    @Override
    public String toString() {
        // Prints the map as {key=value}, unlike Gigya's GSObject, which prints JSON.
        return values.toString();
    }
}
