/*
 * Process-wide static lookup of service objects keyed by class; create bulk-loads entries, update
 * replaces one, clear empties it.
 */
package com.fenravan.android.common.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {

    private static Map<Class, Object> registry = new ConcurrentHashMap<>();

    private ServiceRegistry() {}

    public static <T> T getInstance(Class<T> clazz) {
        return (T) registry.get(clazz);
    }

    public static void create(Map<Class, Object> map) {
        registry.putAll(map);
    }

    public static void update(Object entry) {
        if (entry != null) {
            // Keyed by the runtime class, so getInstance finds it only when asked with that exact
            // class, not a supertype or interface.
            registry.put(entry.getClass(), entry);
        }
    }

    public static void clear() {
        registry.clear();
    }
}
