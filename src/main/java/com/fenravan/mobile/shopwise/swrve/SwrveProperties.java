/*
 * Holds the user property map that SwrveWrapper serialises with Gson, stores in preferences and
 * sends to Swrve. A TreeMap keeps the keys sorted, so equal contents serialise to the same JSON
 * string.
 */
package com.fenravan.mobile.shopwise.swrve;

import java.util.TreeMap;

public class SwrveProperties
{
    // User properties sent to Swrve
    private TreeMap<String, String> keyVals;

    public SwrveProperties()
    {
        keyVals = new TreeMap<String, String>();
    }

    public void addProperties(TreeMap<String, String> propertiesMap)
    {
        keyVals.putAll(propertiesMap);
    }

    public void setProperty(String key, String val)
    {
        keyVals.put(key, val);
    }

    public void removeProperty(String key)
    {
        if (keyVals.containsKey(key))
        {
            keyVals.remove(key);
        }
    }

    public TreeMap<String, String> getProperties()
    {
        return keyVals;
    }
}
