/*
 * Wraps a single TCDynamicStore and forwards the ITCDynamicStore calls to it. It adds helpers that
 * load the store from a Hashtable, a list of maps or a list of products. A product list is
 * flattened into one store entry per product field, with a key built from the kTCTableRow pattern,
 * the field name and the row index. replaceConstantsNames renames stored keys by using the
 * TCSynonyms mapping. toString reads the store's ordered key list and additional parameters
 * directly, so its text lists the variables in that order, followed by every vendor parameter.
 */
package com.zentatix.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All state lives in dynamicStore. Every interface method is a one-line forward to it.
 */
public class TCAppVars implements ITCDynamicStore, Serializable
{
    /**
     * @link aggregation
     * @supplierCardinality 1
     * @clientCardinality 1
     */
    private final TCDynamicStore dynamicStore;

    /**
     * Each pair goes through put(String, String). A Hashtable rejects null keys and values, so no
     * nulls reach the store from this constructor.
     */
    public TCAppVars(Hashtable<String, String> appVarsHashtable)
    {
        dynamicStore = new TCDynamicStore();

        Iterator<Map.Entry<String, String>> tableIterator = appVarsHashtable.entrySet().iterator();
        while (tableIterator.hasNext())
        {
            Map.Entry<String, String> nextItemToPut = tableIterator.next();
            put(nextItemToPut.getKey(), nextItemToPut.getValue());
        }
    }

    public TCAppVars()
    {
        dynamicStore = new TCDynamicStore();    // We use default value for everything
    }

    public void replaceConstantsNames()
    {
        // A new TCSynonyms is created on each call. Its map takes a key to its replacement name.
        Map<String, String> newNamesDictionary = new TCSynonyms().synonyms;
        ArrayList<String> keysToClear = new ArrayList<String>();

        Iterator<Map.Entry<String, TCShadowValue>> iterator = dynamicStore.dynamicStore.entrySet().iterator();
        while (iterator.hasNext())    // First pass. We can't modify (key, Shadow) when iterating over it
        {
            Map.Entry<String, TCShadowValue> pair = iterator.next();
            String iteratedKey = pair.getKey();
            if (newNamesDictionary.containsKey(iteratedKey))    // This key will be changed
            {
                keysToClear.add(iteratedKey);
            }
        }

        Iterator<String> keyIterator = keysToClear.iterator();
        while (keyIterator.hasNext())
        {
            String obsoleteKey = keyIterator.next();
            // Only the string returned by get is written under the new name. The put must come
            // before the remove, because removing first would make the value unreachable.
            dynamicStore.put(newNamesDictionary.get(obsoleteKey), dynamicStore.get(obsoleteKey));
            dynamicStore.remove(obsoleteKey);
        }
    }

    @Override
    public String toString()
    {
        String str = "AppVars:\n";
        // Walks the store's orderedKeys list and reads each value through get, so the output
        // follows that list's order.
        for (int i = 0; i < dynamicStore.orderedKeys.size(); ++i)
        {
            String key = dynamicStore.orderedKeys.get(i);
            String value = get(key);
            str += "(" + key + ": " + value + ")";
            str += "\n";
        }
        // Additional parameters are read from the store's public fields. They are listed vendor by
        // vendor in HashMap order.
        Iterator<String> vendorIterator = dynamicStore.additionalParameters.parameters.keySet().iterator();
        while(vendorIterator.hasNext())
        {
            String vendor = vendorIterator.next();
            HashMap<String, String> dic = dynamicStore.additionalParameters.get(vendor);
            Iterator<String> prmIterator = dic.keySet().iterator();
            while(prmIterator.hasNext())
            {
                String name = prmIterator.next();
                String value = dic.get(name);
                str += "Additional Parameter: (" + vendor + ": " + name + " = " + value + ")\n";
            }
        }
        return str;
    }

    /**
     * This ArrayList overload only forwards to putMapList.
     */
    public void put(String key, ArrayList<HashMap<String, String>> value)
    {
        putMapList(key, value);
    }

    public void put(String stPrefix, List<TCProduct> tcProductList)
    {
        // Rows are numbered by list position from 0. For example, prefix "items" and a product map
        // {id=7} at index 0 give key "items[id][0]" with value "7". Locale.US keeps the index in
        // ASCII digits whatever the device locale.
        for (int i = 0; i < tcProductList.size(); i++)
        {
            TCProduct tcProduct = tcProductList.get(i);
            Map<String, String> tcProductMap = tcProduct.toMap();

            for (Map.Entry<String, String> pair : tcProductMap.entrySet())
            {
                String fullKey = String.format(Locale.US, TCConstants.kTCTableRow, stPrefix, pair.getKey(), i);
                dynamicStore.put(fullKey, pair.getValue());
            }
        }
    }

    @Override
    public void put(String key, TCShadowValue valueWrapper)
    {
        dynamicStore.put(key, valueWrapper);
    }

    @Override
    public void put(String key, String value)
    {
        dynamicStore.put(key, value);
    }

    @Override
    public TCShadowValue getShadowValue(String key)
    {
        return dynamicStore.getShadowValue(key);
    }

    @Override
    public String get(String key)
    {
        return dynamicStore.get(key);
    }

    @Override
    public TCShadowValue remove(String keyToDelete)
    {
        return dynamicStore.remove(keyToDelete);
    }

    @Override
    public void putMapList(String key, List<HashMap<String, String>> value)
    {
        dynamicStore.putMapList(key, value);
    }

    @Override
    public void removeMapList(String mapListKey)
    {
        dynamicStore.removeMapList(mapListKey);
    }

    @Override
    public void putAdditionalParameter(String vendor, String key, String value)
    {
        dynamicStore.putAdditionalParameter(vendor, key, value);
    }

    @Override
    public void putAdditionalParameterForAllVendors(String key, String value)
    {
        dynamicStore.putAdditionalParameterForAllVendors(key, value);
    }

    /**
     * Returns the same store instance, so changes made through it show up in this object.
     */
    public TCDynamicStore getDynamicStore()
    {
        return dynamicStore;
    }
}
