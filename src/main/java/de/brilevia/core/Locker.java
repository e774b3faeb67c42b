package de.brilevia.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a method under a lock named by a key, so callers using the same key run it one at a time.
 */
public class Locker {
    private static final Map<String, Object> locks = new HashMap<>();

    /**
     * Returns the exception the method threw, or null when it completed.
     */
    public static Exception lock(String key, F.ExceptionMethod<Void, ?, ? extends Exception> method) {
        Object lock;
        synchronized (locks) {
            lock = locks.get(key);
            if (lock == null) {
                lock = new Object();
                locks.put(key, lock);
            }
        }

        synchronized (lock) {
            try {
                method.perform(null);
                return null;
            } catch (Exception ex) {
                return ex;
            }
        }
    }
}
