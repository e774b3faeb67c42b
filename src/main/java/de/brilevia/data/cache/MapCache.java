package de.brilevia.data.cache;

import java.util.HashMap;
import java.util.Map;

/** Memory cache on a synchronized map, without size limit. */
public class MapCache<K, V> implements MemoryCache<K, V> {
    final Map<K, V> map = new HashMap<>();

    @Override
    public synchronized V get(K key) {
        return map.get(key);
    }

    @Override
    public synchronized void put(K key, V value) {
        if (value == null) map.remove(key);
        else map.put(key, value);
    }
}
