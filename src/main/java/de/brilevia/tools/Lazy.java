package de.brilevia.tools;

import de.brilevia.core.F;

/**
 * Values computed on first use.
 */
public class Lazy {

    /**
     * Computes its value with the factory on the first get and keeps it (a null result is
     * computed again on the next get).
     */
    public static class LazySimple<T> {
        private final F.Function<Void, T> factory;
        private T value;

        public LazySimple(F.Function<Void, T> factory) {
            this.factory = factory;
        }

        public T get() {
            if (value == null) {
                value = factory.perform(null);
            }
            return value;
        }
    }
}
