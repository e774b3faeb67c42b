package de.brilevia.modules.login.repository;

import android.os.Handler;

import de.brilevia.repository.AsyncDataLoader;

/** Loads the logged-in user's data into the config. */
public class UserDataLoader extends AsyncDataLoader<Void, Void> {

    @Override
    protected Void run(Handler handler, Void input) throws Exception {
        throw new UnsupportedOperationException("not joined yet");
    }
}
