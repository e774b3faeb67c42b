package de.brilevia.ui.fragment.eurotax;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.brilevia.util.Utils;

/**
 * One page of the Eurotax sub screen: a sub graphic with its selectable part groups. The arguments
 * hold KHERNR, KTYPNR, GRAPHIC_SUB, MMT_GRP_ID, "the POSITION" and the TMA state.
 */
public class EurotaxSubPicture extends Fragment {

    Utils.Action0 onSensLoaded;

    public static EurotaxSubPicture newInstance(Bundle args) {
        EurotaxSubPicture fragment = new EurotaxSubPicture();
        fragment.setArguments(args);
        return fragment;
    }

    /** Called once the graphic's selectable areas are loaded; null removes the listener. */
    public void setOnSensLoaded(Utils.Action0 onSensLoaded) {
        this.onSensLoaded = onSensLoaded;
    }

    public void selectGroup(String link) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
