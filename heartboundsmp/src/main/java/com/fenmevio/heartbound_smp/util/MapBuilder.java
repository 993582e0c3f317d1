package com.fenmevio.heartbound_smp.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a map entry by entry, keeping insertion order; the classes only fix the key and value
 * types.
 */
public class MapBuilder<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();

    private MapBuilder() {

    }

    /**
     * The class arguments only fix K and V at the call site; they are never read.
     */
    public static <K, V> MapBuilder<K, V> create(Class<K> keyClass, Class<V> valueClass) {
        return new MapBuilder<>();
    }

    public MapBuilder<K, V> with(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> build() {
        // Returns a copy, so later calls to with never change a map already built.
        return new LinkedHashMap<>(map);
    }
}
