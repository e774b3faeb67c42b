package de.brilevia.repository;

import de.brilevia.core.F;

/** Loads TOut for a TIn and hands the result to a callback on the main thread. */
public interface IDataLoader<TIn, TOut> {
    void load(TIn input, LoaderCallback<TOut> callback);

    /** Tells onStart that the load starts, then loads. */
    default void load(TIn input, LoaderCallback<TOut> callback, F.Action<TIn> onStart) {
        F.Actions.perform(onStart, input);
        load(input, callback);
    }

    /** Loads only when onBeforeLoad gives true (or is null). */
    default void load(TIn input, LoaderCallback<TOut> callback, F.Function<TIn, Boolean> onBeforeLoad) {
        if (onBeforeLoad == null || Boolean.TRUE.equals(onBeforeLoad.perform(input)))
            load(input, callback);
    }

    /** Drops running loads: their callbacks are not called. */
    default void cancel() {
    }
}
