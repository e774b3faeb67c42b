package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;

/**
 * Fuel-type filter of the vehicle type screen.
 */
public class FuelTypeFilter extends Controller<FuelTypeFilter.State> {

    F.Action<String> onSelectedItemChanged;

    public FuelTypeFilter(AppContext appContext, ViewGroup container, Bundle bundle) {
        super(appContext, container, bundle, State.class);
    }

    /** Called with the new selection whenever the user changes it. */
    public void setOnSelectedItemChanged(F.Action<String> onSelectedItemChanged) {
        this.onSelectedItemChanged = onSelectedItemChanged;
    }

    /** The selected value; null when nothing is selected. */
    public String getSelectedItem() {
        return state.selected;
    }

    /** The values offered for selection. */
    public void setData(List<String> values) {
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
        static final String SELECTED_KEY = "FUEL_FILTER_SELECTED";
        String selected;

        @Override
        public void fromBundle(Bundle bundle) {
            selected = bundle.getString(SELECTED_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString(SELECTED_KEY, selected);
        }
    }
}
