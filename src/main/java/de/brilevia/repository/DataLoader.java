/*
 * Cancels one loader or each loader of a collection, passing over a null loader, a null collection
 * and null entries.
 */
package de.brilevia.repository;

import java.util.Collection;

/**
 * Null-safe cancelling of loaders.
 */
public class DataLoader {

    public static void cancel(IDataLoader<?, ?> loader) {
        if (loader != null)
            loader.cancel();
    }

    public static void cancel(Collection<? extends IDataLoader<?, ?>> loaders) {
        if (loaders != null)
            for (IDataLoader<?, ?> loader : loaders)
                cancel(loader);
    }
}
