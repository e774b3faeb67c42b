package de.brilevia.app.module;

import android.os.Bundle;
import android.os.Parcelable;

import de.brilevia.ui.view.generic.Controller;

/**
 * Controller state of a module screen: the module parameter (a Parcelable) travels in the bundle.
 * Subclasses add their own values and call super in fromBundle and toBundle.
 */
public abstract class ModuleControllerState<P> extends Controller.ControllerState {

    static final String PARAM_KEY = "MODULE_PARAM";

    public P Param;

    @Override
    @SuppressWarnings("unchecked")
    public void fromBundle(Bundle bundle) {
        Param = (P) bundle.getParcelable(PARAM_KEY);
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putParcelable(PARAM_KEY, (Parcelable) Param);
    }

    /**
     * Puts param into the state and returns the bundle from which the controller class is
     * instantiated with that state.
     */
    @SuppressWarnings("rawtypes")
    public static <P> Bundle getWrapperBundle(ModuleControllerState<P> state, P param, Class<? extends Controller> controllerClass) {
        state.Param = param;
        return Controller.toBundle(state, controllerClass);
    }
}
