/*
 * Serializable tag record whose parameters live in its own TCDynamicStore; get reads one
 * parameter, and the copy constructor makes a separate copy for each event.
 */
package com.zentatix.lib;

import java.io.Serializable;

/**
 * One tag of the container: the vendor library it belongs to, its base URL and its parameters in
 * configuration order. Values may hold #VAR# references until resolved.
 */
public class TCTag implements Serializable {
    public String libID;
    public String url;
    public final TCDynamicStore dynamicStore = new TCDynamicStore();

    public TCTag() {
    }

    /**
     * Copies library, URL and parameters, so resolving the copy leaves the container's tag as
     * configured.
     */
    TCTag(TCTag template) {
        libID = template.libID;
        url = template.url;
        for (String key : template.dynamicStore.orderedKeys) {
            // Only keys and values are copied, in order; the additional parameters keep their
            // fresh, empty default.
            dynamicStore.put(key, template.get(key));
        }
    }

    public String get(String key) {
        return dynamicStore.get(key);
    }
}
