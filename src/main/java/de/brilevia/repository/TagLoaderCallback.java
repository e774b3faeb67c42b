package de.brilevia.repository;

import de.brilevia.core.F;

/**
 * A loader callback that carries a tag and hands it to perform with the result.
 */
public abstract class TagLoaderCallback<T, TTag> implements LoaderCallback<T> {
    protected final TTag tag;

    public TagLoaderCallback(TTag tag) {
        this.tag = tag;
    }

    @Override
    public void perform(F.AsyncResult<T> result) {
        perform(result, tag);
    }

    public abstract void perform(F.AsyncResult<T> result, TTag tag);
}
