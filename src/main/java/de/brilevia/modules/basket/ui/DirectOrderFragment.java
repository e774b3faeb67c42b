/*
 * Dialog fragment with two buttons. Its positive button starts the basket module from the host
 * activity, and cancel just closes it.
 */
package de.brilevia.modules.basket.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.teccat.core.R;

/** Dialog offered after a basket add when the client orders directly: it opens the basket to order. */
public class DirectOrderFragment extends DialogFragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Taken when the dialog is built and captured by the click handler, which also asks for
        // the host activity when it is clicked.
        final AppContext appContext = TeccatApp.getAppContext();
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.textAddedToBasket)
                .setPositiveButton(R.string.textBestellen, (dialog, which) -> BasketModule.get(appContext).start(appContext, getActivity()))
                .setNegativeButton(R.string.textCancel, null)
                .create();
    }
}
