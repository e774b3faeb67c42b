/*
 * Shows one controller inside a dialog fragment with the same lifecycle as ControllerFragment:
 * onCreateView makes a container that createController fills, onSaveInstanceState stores the
 * arguments plus the controller's state, and onDestroyView destroys the controller. The dialog's
 * title comes from the "title" argument, and subclasses use onDialogShow to act once the dialog is
 * visible.
 */
package de.brilevia.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.tools.Events;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.Controller;

/** A dialog fragment that shows one controller, created by createController. */
public abstract class ControllerFragmentDialog<C extends Controller> extends DialogFragment {
    protected C controller;
    final AndroidAware androidAware = new FragmentAndroidAware(this);

    protected abstract C createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState);

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = Controller.createContainer(getActivity());
        controller = createController(TeccatApp.getAppContext(), view, savedInstanceState);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With no arguments the dialog keeps no title.
        if (getArguments() != null)
            dialog.setTitle(getArguments().getString(ControllerFragment.TITLE_KEY));
        // The listener uses the created dialog rather than the interface it receives, so
        // onDialogShow gets the Dialog instance.
        dialog.setOnShowListener(d -> onDialogShow(dialog));
        return dialog;
    }

    /** Hook: called when the dialog is shown. */
    protected void onDialogShow(Dialog dialog) {
    }

    public AndroidAware getAndroidAware() {
        return androidAware;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            // Arguments first, so controller keys of the same name override them; a restored
            // bundle holds both.
            if (getArguments() != null)
                outState.putAll(getArguments());
            controller.onSaveInstanceState(outState);
            controller.saveToBundle(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the activity's Events bus with this fragment as sender; dropped when the
        // fragment is detached.
        FragmentAndroidAware.postResult(this, new Events.OnActivityResultArgs(requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FragmentAndroidAware.postResult(this, new Events.OnRequestPermissionsResultArgs(requestCode, permissions, grantResults));
    }

    @Override
    public void onDestroyView() {
        Controller.destroy(controller);
        // Cleared so onSaveInstanceState skips the destroyed controller until a new view makes
        // another.
        controller = null;
        super.onDestroyView();
    }
}
