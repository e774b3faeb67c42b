package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.object.Trees;
import de.brilevia.repository.AsyncDataLoader;

/** Loads the product-group trees of the user. */
public class TreesDataLoader extends AsyncDataLoader<Void, Trees> {

    @Override
    protected Trees run(Handler handler, Void input) throws Exception {
        throw new UnsupportedOperationException("not joined yet");
    }
}
