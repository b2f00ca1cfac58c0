package com.fenravan.mobile.shopwise.utils;

import java.util.Hashtable;
import java.util.Map;

/**
 * A bi-directional map that forms a one-to-one relationship between two
 * hashtables for quick access of key/value pairs from either direction.
 * 
 * The implementation has been made thread-safe via synchronization.
 * 
 */
public class BiMap<K, V> {
	private Map<K, V> first = new Hashtable<K, V>();
	private Map<V, K> second = new Hashtable<V, K>();
	/**
	 * Adding a key or value already present leaves the old opposite entry stale in the other map.
	 */
	public synchronized void add(K key, V value) {
		first.put(key, value);
		second.put(value, key);
	}
	public synchronized void removeFirst(K key) {
		// The opposite entry is removed first, while the key still resolves to it.
		second.remove(getFirst(key));
		first.remove(key);
	}
	public synchronized void removeSecond(V key) {
		first.remove(getSecond(key));
		second.remove(key);
	}
    
	public synchronized void clear() {
		first.clear();
		second.clear();
	}
	    
    /**
     * The returned map is live and unsynchronized here; changing it breaks the pairing between
     * both maps.
     */
    public Map<K, V> getFirst() {
    	return first;
    }
    
    public Map<V,K > getSecond() {
    	return second;
    }
    
    public synchronized V getFirst(K key) {
	    return first.get(key);
    }
 
    public synchronized K getSecond(V key) {
	    return second.get(key);
   }
    /**
     * Not synchronized; counts the forward map only.
     */
    public int size() { return first.size(); }
}
