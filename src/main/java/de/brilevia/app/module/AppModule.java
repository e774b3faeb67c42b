package de.brilevia.app.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.brilevia.app.AppContext;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.fragment.BaseFragment;

/** Base of the modules: created with the AppContext, started with a context and arguments. */
public abstract class AppModule implements IModule {
    protected final AppContext appContext;

    public AppModule(AppContext appContext) {
        this.appContext = appContext;
    }

    /** Creates the module through its (AppContext) constructor; null when that fails. */
    public static <T extends IModule> IModule tryCreate(Class<T> cls, AppContext appContext) {
        try {
            return cls.getConstructor(AppContext.class).newInstance(appContext);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void start(AppContext appContext, Context context) {
        start(appContext, context, null);
    }

    public void start(AppContext appContext, Context context, Object args) {
        onStart(appContext, context, args);
    }

    /**
     * Opens the module's screen: args is an Intent to start, or a Bundle naming its fragment under
     * "fragmentClassKey" (the next page of the catalog pager, else a new CatalogActivity).
     */
    protected void onStart(AppContext appContext, Context context, Object args) {
        if (args instanceof Intent)
            context.startActivity((Intent) args);
        else if (args instanceof Bundle && !BaseFragment.startNewFragment(context, (Bundle) args))
            context.startActivity(new Intent(context, CatalogActivity.class).putExtras((Bundle) args));
    }

    @Override
    public boolean onClear() {
        return false;
    }
}
