package de.brilevia.modules.search;

import android.content.Context;
import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.search.ui.SearchScreen;
import de.brilevia.ui.fragment.BaseFragment;

/** Article and vehicle search. */
public class SearchModule extends AppModule {

    public SearchModule(AppContext appContext) {
        super(appContext);
    }

    /** anchor: the view the search opens from (action bar item), null from the drawer; both open the search screen. */
    public static Object getArgs(View anchor) {
        return new ModuleParam();
    }

    /** Opens the search screen (the next page of the catalog pager, else a new one) for the ModuleParam's query. */
    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        BaseFragment.startNewFragment(context, SearchScreen.getWrapperBundle(appContext, (ModuleParam) args), SearchScreen.Fragment.class);
    }
}
