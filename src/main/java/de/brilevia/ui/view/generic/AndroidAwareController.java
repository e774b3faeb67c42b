package de.brilevia.ui.view.generic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import de.brilevia.app.AppContext;
import de.brilevia.tools.Events;

/**
 * A controller that knows its host (AndroidAware): it starts activities through the host and gets
 * their results in onActivityResult (from the host's Events.OnActivityResultArgs).
 */
public abstract class AndroidAwareController<TState extends Controller.ControllerState> extends Controller<TState> {

    protected final AndroidAware androidAware;

    public AndroidAwareController(AppContext appContext, ViewGroup container, AndroidAware androidAware) {
        this(appContext, container, null, null, androidAware);
    }

    public AndroidAwareController(AppContext appContext, ViewGroup container, Bundle savedState, Class<TState> stateClass, AndroidAware androidAware) {
        super(appContext, container, savedState, stateClass);
        this.androidAware = androidAware;

        Events.getEvents(getContext()).addEventHandler(this, Events.OnActivityResultArgs.class, new Events.EventHandler<Events.OnActivityResultArgs>() {
            @Override
            public void onEvent(Object sender, Events.OnActivityResultArgs args) {
                onActivityResult(args.requestCode, args.resultCode, args.data);
            }
        });
    }

    public AndroidAware getAndroidAware() {
        return androidAware;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        androidAware.startActivityForResult(requestCode, intent);
    }

    /** Every activity result of the host arrives here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Hides the soft keyboard; true when it was showing (the tap then only closes it). */
    public boolean hideSoftKeyboard() {
        View focus = container.findFocus();
        if (focus == null)
            return false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Creates the controller named in a bundle written by Controller.toBundle(state, class); the
     * class needs a constructor (AppContext, ViewGroup, Bundle, AndroidAware).
     */
    public static Controller<?> instantiate(AppContext appContext, ViewGroup container, Bundle bundle, AndroidAware androidAware) {
        try {
            Class<?> cls = Class.forName(bundle.getString(CONTROLLER_CLASS_KEY));
            return (Controller<?>) cls.getConstructor(AppContext.class, ViewGroup.class, Bundle.class, AndroidAware.class)
                    .newInstance(appContext, container, bundle, androidAware);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the controller of " + bundle, e);
        }
    }
}
