package de.brilevia.ui.view.generic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.brilevia.app.AppContext;
import de.brilevia.repository.IDataLoader;
import de.brilevia.tools.Events;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen part: it owns a container view and, optionally, a state that is kept in a
 * Bundle. toBundle(state, class) gives a bundle from which AndroidAwareController.instantiate
 * creates the controller again.
 */
public abstract class Controller<TState extends Controller.ControllerState> {

    static final String CONTROLLER_CLASS_KEY = "CONTROLLER_CLASS";
    static final String SAVED_KEY = "CONTROLLER_SAVED";

    protected final AppContext appContext;
    protected final ViewGroup container;
    protected TState state;
    /** The bundle the controller was created with (saved state or arguments), may be null. */
    protected Bundle bundle;
    /** True unless the controller was created from its own saved instance state. */
    protected boolean isFirstShownHint;

    final List<Object> components = new ArrayList<>();

    public Controller(AppContext appContext, ViewGroup container) {
        this(appContext, container, null, null);
    }

    public Controller(AppContext appContext, ViewGroup container, Bundle savedState, Class<TState> stateClass) {
        this.appContext = appContext;
        this.container = container;
        this.bundle = savedState;
        this.isFirstShownHint = savedState == null || !savedState.getBoolean(SAVED_KEY);
        if (stateClass != null) {
            try {
                java.lang.reflect.Constructor<TState> ctor = stateClass.getDeclaredConstructor();
                ctor.setAccessible(true);
                state = ctor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + stateClass.getName(), e);
            }
            if (savedState != null)
                state.fromBundle(savedState);
        }
    }

    public abstract void refresh();

    protected abstract void onDestroy();

    public AppContext getAppContext() {
        return appContext;
    }

    public Context getContext() {
        return container.getContext();
    }

    public ViewGroup getContainer() {
        return container;
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    /** The activity hosting the container. */
    public Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public void invalidateOptionsMenu() {
        Activity activity = getActivity();
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    /** Back handling of the hosting page; true when the controller consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /** Components (split layouts, side menus, child controllers) live and die with this controller. */
    protected void registerComponent(Object component) {
        components.add(component);
    }

    /** Hook to wrap the loaders of this controller; the base uses them as they are. */
    public <TIn, TOut> IDataLoader<TIn, TOut> getUIDataLoader(IDataLoader<TIn, TOut> loader) {
        return loader;
    }

    /** Saves the instance state (subclasses add their child controllers). */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVED_KEY, true);
        if (state != null)
            state.toBundle(outState);
    }

    /** Writes the state together with the controller class, see instantiate. */
    @SuppressWarnings("unchecked")
    public void saveToBundle(Bundle bundle) {
        toBundle(state, bundle, (Class<? extends Controller>) getClass());
    }

    public void destroy() {
        for (Object component : components)
            if (component instanceof Controller)
                ((Controller<?>) component).destroy();
        components.clear();
        Events.getEvents(getContext()).removeGroup(this);
        onDestroy();
    }

    public static void destroy(Controller<?> controller) {
        if (controller != null)
            controller.destroy();
    }

    public static void refresh(Controller<?> controller) {
        if (controller != null)
            controller.refresh();
    }

    public static ViewGroup createContainer(Context context) {
        return new FrameLayout(context);
    }

    public static Bundle toBundle(ControllerState state, Class<? extends Controller> controllerClass) {
        Bundle bundle = new Bundle();
        toBundle(state, bundle, controllerClass);
        return bundle;
    }

    public static void toBundle(ControllerState state, Bundle bundle, Class<? extends Controller> controllerClass) {
        if (state != null)
            state.toBundle(bundle);
        bundle.putString(CONTROLLER_CLASS_KEY, controllerClass.getName());
    }

    /** The controller saves its instance state into the bundle; null does nothing. */
    public static void toBundle(Controller<?> controller, Bundle bundle) {
        if (controller != null)
            controller.onSaveInstanceState(bundle);
    }

    /** State of a controller; subclasses need a no-arg constructor. */
    public static abstract class ControllerState {
        public abstract void fromBundle(Bundle bundle);

        public abstract void toBundle(Bundle bundle);
    }

    public static class EmptyControllerState extends ControllerState {
        @Override
        public void fromBundle(Bundle bundle) {
        }

        @Override
        public void toBundle(Bundle bundle) {
        }
    }

    /** Parameters and data, both Parcelable. */
    public static class ParcelableControllerState<P, D> extends ControllerState {
        static final String PARAMS_KEY = "PARAMS";
        static final String DATA_KEY = "DATA";

        public P Params;
        public D Data;

        @Override
        @SuppressWarnings("unchecked")
        public void fromBundle(Bundle bundle) {
            Params = (P) bundle.getParcelable(PARAMS_KEY);
            Data = (D) bundle.getParcelable(DATA_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable(PARAMS_KEY, (Parcelable) Params);
            bundle.putParcelable(DATA_KEY, (Parcelable) Data);
        }
    }

    /** Parameters (Parcelable) and a list of Parcelable items. */
    public static class ParcelableListControllerState<P, I> extends ControllerState {
        static final String PARAMS_KEY = "PARAMS";
        static final String DATA_KEY = "DATA";

        public P Params;
        public List<I> Data;

        @Override
        @SuppressWarnings("unchecked")
        public void fromBundle(Bundle bundle) {
            Params = (P) bundle.getParcelable(PARAMS_KEY);
            Data = (List<I>) (List<?>) bundle.getParcelableArrayList(DATA_KEY);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void toBundle(Bundle bundle) {
            bundle.putParcelable(PARAMS_KEY, (Parcelable) Params);
            bundle.putParcelableArrayList(DATA_KEY, Data == null ? null : new ArrayList<Parcelable>((List<Parcelable>) (List<?>) Data));
        }
    }
}
