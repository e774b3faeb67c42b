package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;

/**
 * Chassis (body type) filter of the vehicle selection screens: a row of chassis choices.
 */
public class ChassisFilterController extends Controller<ChassisFilterController.State> {

    F.Action<Integer> onSelectedItemChanged;

    public ChassisFilterController(AppContext appContext, ViewGroup container, Bundle bundle) {
        super(appContext, container, bundle, State.class);
    }

    /** Called with the new selection whenever the user changes it. */
    public void setOnSelectedItemChanged(F.Action<Integer> onSelectedItemChanged) {
        this.onSelectedItemChanged = onSelectedItemChanged;
    }

    /** The selected value; null when nothing is selected. */
    public Integer getSelectedChassisId() {
        return state.selected;
    }

    /** The values offered for selection. */
    public void setChassis(List<Integer> values) {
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

    public static class State extends Controller.ControllerState {
        static final String SELECTED_KEY = "CHASSIS_FILTER_SELECTED";
        Integer selected;

        @Override
        public void fromBundle(Bundle bundle) {
            selected = F.getInteger(bundle, SELECTED_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            F.putInteger(bundle, SELECTED_KEY, selected);
        }
    }
}
