package de.brilevia.data.cache;

/** A cache held in memory. */
public interface MemoryCache<K, V> {
    V get(K key);

    /** A null value removes the key. */
    void put(K key, V value);
}
