/*
 * Passes no saved bundle and no state class to Controller, so state stays null and
 * isFirstShownHint is true.
 */
package de.brilevia.ui.view.generic;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;

/** A controller without a saved state. */
public abstract class StatelessController extends Controller<Controller.EmptyControllerState> {

    public StatelessController(AppContext appContext, ViewGroup container) {
        super(appContext, container);
    }
}
