/*
 * Hosts one controller as a pager page: onCreateView makes an empty container that the subclass's
 * createController fills, onViewCreated refreshes the controller, and onDestroyView destroys it
 * and clears the field. Saved state carries the arguments plus the controller's own state, so
 * after recreation getBundle still hands the controller every argument. Activity and permission
 * results reach controllers only through the activity's Events bus, posted with this fragment as
 * sender.
 */
package de.brilevia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.listener.BackPressedListener;
import de.brilevia.tools.Events;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.Controller;

/**
 * A page that shows one controller: createController builds it into the fragment's container,
 * it is refreshed once the view exists and destroyed with the view.
 */
@SuppressWarnings("rawtypes")
public abstract class ControllerFragment<T extends Controller> extends BaseFragment implements BackPressedListener {

    /**
     * Argument key of the page title, read by getTitle and by ControllerFragmentDialog.
     */
    static final String TITLE_KEY = "title";

    protected T controller;
    String title;

    final AndroidAware androidAware = new FragmentAndroidAware(this);

    public ControllerFragment() {
    }

    /**
     * Called from onCreateView before the view exists; the controller must draw into container,
     * which becomes the fragment's view.
     */
    protected abstract T createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState);

    public AndroidAware getAndroidAware() {
        return androidAware;
    }

    public AppContext getAppContext() {
        return TeccatApp.getAppContext();
    }

    /** The saved state when there is one, else the arguments. */
    public Bundle getBundle(Bundle savedInstanceState) {
        // Saved state wins because onSaveInstanceState already copies the arguments into it.
        return savedInstanceState != null ? savedInstanceState : getArguments();
    }

    /** Page title: the one set by setTitle, else the "title" argument. */
    public String getTitle() {
        if (title != null)
            return title;
        Bundle args = getArguments();
        return args == null ? null : args.getString(TITLE_KEY);
    }

    public void setTitle(String title) {
        this.title = title;
        // The catalog activity's page indicators read titles through getTitle, so they are redrawn
        // to show the new one.
        CatalogActivity.refreshIndicatorTitles(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The parent view group passed in is not used; the controller gets a fresh container.
        ViewGroup container = Controller.createContainer(getActivity());
        controller = createController(getAppContext(), container, savedInstanceState);
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshController();
    }

    protected void refreshController() {
        if (controller != null)
            controller.refresh();
    }

    /** The saved state holds the arguments plus the controller's state, see getBundle. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            // Arguments go in first, so a key the controller writes under the same name replaces
            // the argument's value.
            if (getArguments() != null)
                outState.putAll(getArguments());
            controller.onSaveInstanceState(outState);
            controller.saveToBundle(outState);
        }
    }

    @Override
    public void onDestroyView() {
        Controller.destroy(controller);
        controller = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentAndroidAware.postResult(this, new Events.OnActivityResultArgs(requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FragmentAndroidAware.postResult(this, new Events.OnRequestPermissionsResultArgs(requestCode, permissions, grantResults));
    }

    @Override
    public boolean onBackPressed() {
        // Without a controller the press is not handled, and false lets the caller go on.
        return controller != null && controller.onBackPressed();
    }
}
