/*
 * A HashMap subclass whose getEntries returns the map itself, so changes made through it change
 * this map.
 */
package com.taltavik.graphics;

import java.util.HashMap;
import java.util.Map;

/**
 * A map: analytics event parameters and StoreManager's lookup tables.
 */
public class EventParams<K, V> extends HashMap<K, V> {
    public Map<K, V> getEntries() {
        return this;
    }
}
