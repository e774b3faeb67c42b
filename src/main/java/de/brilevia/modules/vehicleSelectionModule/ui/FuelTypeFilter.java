/*
 * Fuel-type filter built on SelectionFilter with plain strings as values. Each value shows as its
 * own text, and State saves and restores the selection in a Bundle. The filter posts no event of
 * its own; a change reaches others only through the onSelectedItemChanged callback and the filter
 * menu's refresh.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;

/**
 * Fuel-type filter of the vehicle type screen.
 */
public class FuelTypeFilter extends SelectionFilter<String, FuelTypeFilter.State> {

    public FuelTypeFilter(AppContext appContext, ViewGroup container, Bundle bundle) {
        super(appContext, container, bundle, State.class);
    }

    /** The selected value; null when nothing is selected. */
    public String getSelectedItem() {
        return state.selected;
    }

    /** The values offered for selection. */
    public void setData(List<String> values) {
        setValues(values);
    }

    @Override
    String getSelected() {
        return state.selected;
    }

    @Override
    void setSelected(String value) {
        state.selected = value;
    }

    @Override
    int getTitle() {
        return R.string.vehicle_filter_fuel;
    }

    public static class State extends Controller.ControllerState {
        static final String SELECTED_KEY = "FUEL_FILTER_SELECTED";
        String selected;

        @Override
        public void fromBundle(Bundle bundle) {
            // Bundle.getString gives null for a missing key, so a bundle without a saved choice
            // restores "All".
            selected = bundle.getString(SELECTED_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString(SELECTED_KEY, selected);
        }
    }
}
