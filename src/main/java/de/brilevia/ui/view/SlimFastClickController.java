package de.brilevia.ui.view;

import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.TecCatState;
import de.brilevia.core.F;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;

/**
 * A slim strip of the product groups of the current vehicle type (tablet article list); choosing
 * one starts a list for that group.
 */
public class SlimFastClickController extends Controller {

    /** Told with the groups each time they are shown. */
    public F.Action<List<TreeNode_V2>> onDataShown;

    final TecCatState catalogState;

    SlimFastClickController(AppContext appContext, ViewGroup container, TecCatState catalogState) {
        super(appContext, container);
        this.catalogState = catalogState;
    }

    /**
     * Restores the strip saved under key in savedState, else builds it for the catalog state.
     */
    public static SlimFastClickController createFromBundleOrState(AppContext appContext, ViewGroup container, Bundle savedState, String key, TecCatState catalogState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setOnItemSelected(F.Action<TreeNode_V2> listener) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /**
     * True when there are groups the user can choose.
     */
    public boolean available() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void onSaveInstanceState(Bundle outState, String key) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public void refresh() {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    protected void onDestroy() {
        throw new UnsupportedOperationException("not joined yet");
    }
}
