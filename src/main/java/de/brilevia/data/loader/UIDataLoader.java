package de.brilevia.data.loader;

import de.brilevia.core.F;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;

/**
 * A data loader bound to a screen. loadWithConfirmation shows the text that message returns for
 * the result (none when it returns null) before the callback gets the result.
 */
public interface UIDataLoader<TIn, TOut> extends IDataLoader<TIn, TOut> {
    void loadWithConfirmation(TIn input, LoaderCallback<TOut> callback, F.Function<F.AsyncResult<TOut>, String> message);
}
