package de.brilevia.repository;

import de.brilevia.core.F;

/**
 * Receives the result of a load: Data on success, Exception on failure, Input the loader got.
 */
public interface LoaderCallback<T> {
    void perform(F.AsyncResult<T> result);
}
