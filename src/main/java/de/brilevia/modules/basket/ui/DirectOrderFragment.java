package de.brilevia.modules.basket.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** Dialog offered after a basket add when the client orders directly. */
public class DirectOrderFragment extends DialogFragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
