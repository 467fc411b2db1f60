/*
 * Wraps a HashMap with untyped keys and values. values() copies them into a fresh array in no
 * fixed order, so whoever walks that array may change the map meanwhile.
 */
package com.taltavik.graphics;

import java.util.HashMap;

/**
 * A map whose values() is an array, as SoundManager walks it.
 */
public class ObjectMap {
    private final HashMap<Object, Object> map = new HashMap<>();

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public Object put(Object key, Object value) {
        return map.put(key, value);
    }

    public Object[] values() {
        return map.values().toArray();
    }

    public void clear() {
        map.clear();
    }
}
