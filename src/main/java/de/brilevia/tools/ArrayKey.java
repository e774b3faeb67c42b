package de.brilevia.tools;

import java.util.Arrays;

/**
 * A composite key of several values, equal to another ArrayKey with equal values in the same
 * order. Used as map key and to pass several values as one argument.
 */
public class ArrayKey {

    private final Object[] values;

    public ArrayKey(Object... values) {
        this.values = values != null ? values : new Object[0];
    }

    public static ArrayKey create(Object... values) {
        return new ArrayKey(values);
    }

    /** The value at index; null when out of range. */
    public Object get(int index) {
        return index >= 0 && index < values.length ? values[index] : null;
    }

    /** Null-safe form of key.get(index). */
    public static Object get(ArrayKey key, int index) {
        return key != null ? key.get(index) : null;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ArrayKey && Arrays.equals(values, ((ArrayKey) o).values));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
