package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.object.parts.uni.CountArtListOut;
import de.brilevia.repository.AsyncDataLoader;

/** Counts the universal articles matching a search text. */
public class UniversalSearchDataLoader extends AsyncDataLoader<Void, CountArtListOut> {
    final String search;

    public UniversalSearchDataLoader(String search) {
        this.search = search;
    }

    @Override
    protected CountArtListOut run(Handler handler, Void input) throws Exception {
        throw new UnsupportedOperationException("not joined yet");
    }
}
