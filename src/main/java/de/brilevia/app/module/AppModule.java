package de.brilevia.app.module;

import android.content.Context;

import de.brilevia.app.AppContext;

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

    /** Opens the module's screen. */
    protected void onStart(AppContext appContext, Context context, Object args) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public boolean onClear() {
        return false;
    }
}
