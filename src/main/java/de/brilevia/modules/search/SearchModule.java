package de.brilevia.modules.search;

import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;

/** Article and vehicle search. */
public class SearchModule extends AppModule {

    public SearchModule(AppContext appContext) {
        super(appContext);
    }

    /** anchor: the view the search opens from (action bar item), null for a full screen. */
    public static Object getArgs(View anchor) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
