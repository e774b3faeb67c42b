package de.brilevia.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import de.brilevia.app.AppContext;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.Controller;

/** A dialog fragment that shows one controller, created by createController. */
public abstract class ControllerFragmentDialog<C extends Controller> extends DialogFragment {
    protected C controller;

    protected abstract C createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState);

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Hook: called when the dialog is shown. */
    protected void onDialogShow(Dialog dialog) {
    }

    public AndroidAware getAndroidAware() {
        throw new UnsupportedOperationException("not joined yet");
    }
}
