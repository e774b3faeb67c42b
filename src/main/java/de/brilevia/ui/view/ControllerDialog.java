package de.brilevia.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.ui.view.generic.Controller;

/**
 * An AlertDialog whose content is a controller made by createController. onPreShow lets the
 * subclass add buttons to the builder; onDismissDialog is called when the dialog closes, before
 * the controller is destroyed.
 */
public abstract class ControllerDialog<T extends Controller> {
    protected AlertDialog dialog;
    protected T controller;

    public ControllerDialog() {
    }

    protected abstract T createController(AppContext appContext, ViewGroup container, Bundle savedState);

    public void show(Context context, AlertDialog.Builder builder, Bundle bundle) {
        ViewGroup container = Controller.createContainer(context);
        controller = createController(TeccatApp.getAppContext(), container, bundle);
        builder.setView(container);
        onPreShow(builder);
        dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            onDismissDialog(dialog);
            Controller.destroy(controller);
            controller = null;
        });
        dialog.show();
        controller.refresh();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    protected void onPreShow(AlertDialog.Builder builder) {
    }

    protected void onDismissDialog(AlertDialog dialog) {
    }
}
