/*
 * Chassis filter built on SelectionFilter with Integer ids. The selection lives in State, which
 * saves and restores it in a Bundle under its own key. getText turns an id into a name from the
 * chassis name array, and each change the user makes is posted as a ChassisSelectedEventArgs on
 * the context's events.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.vehicleSelectionModule.events;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Events;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;

/**
 * Chassis (body type) filter of the vehicle selection screens: a row of chassis choices.
 */
public class ChassisFilterController extends SelectionFilter<Integer, ChassisFilterController.State> {

    public ChassisFilterController(AppContext appContext, ViewGroup container, Bundle bundle) {
        super(appContext, container, bundle, State.class);
    }

    /** The selected value; null when nothing is selected. */
    public Integer getSelectedChassisId() {
        return state.selected;
    }

    /** The values offered for selection. */
    public void setChassis(List<Integer> values) {
        setValues(values);
    }

    @Override
    Integer getSelected() {
        return state.selected;
    }

    @Override
    void setSelected(Integer value) {
        state.selected = value;
    }

    @Override
    int getTitle() {
        return R.string.vehicle_filter_chassis;
    }

    /** The chassis name; an id without a name shows as the number. */
    @Override
    String getText(Integer value) {
        String[] names = getContext().getResources().getStringArray(R.array.vehicle_chassis_names);
        // Ids count from 1: with five names, id 3 shows names[2], while 0, -3 and 6 show as "0",
        // "-3" and "6".
        return value > 0 && value <= names.length ? names[value - 1] : String.valueOf(value);
    }

    @Override
    void onSelected(Integer value) {
        // Called from select after the state and row are updated, and before the
        // onSelectedItemChanged callback runs.
        Events.getEvents(getContext()).onEvent(this, new events.ChassisSelectedEventArgs(value));
    }

    public static class State extends Controller.ControllerState {
        static final String SELECTED_KEY = "CHASSIS_FILTER_SELECTED";
        /**
         * null is the value of the "All" entry, so it means no chassis is chosen.
         */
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
