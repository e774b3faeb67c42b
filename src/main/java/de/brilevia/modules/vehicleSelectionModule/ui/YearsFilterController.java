package de.brilevia.modules.vehicleSelectionModule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.vehicleSelectionModule.events;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Events;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Build-year filter of the vehicle selection screens. The selected year is shared between the
 * screens of one selection.
 */
public class YearsFilterController extends SelectionFilter<Integer, YearsFilterController.State> {

    /** The shared year of each selection, by its activity. */
    static final Map<Context, Integer> sharedYears = new WeakHashMap<>();

    public YearsFilterController(AppContext appContext, ViewGroup container, Bundle bundle) {
        super(appContext, container, bundle, State.class);
        // A new screen starts with the year chosen on the screens before it.
        if (state.selected == null)
            state.selected = sharedYears.get(getContext());
        refresh();
    }

    /** The selected value; null when nothing is selected. */
    public Integer getSelectedYear() {
        return state.selected;
    }

    /** The values offered for selection. */
    public void setYears(List<Integer> values) {
        setValues(values);
    }

    /** Sets the year shared by the year filters of the selection; null clears it. */
    public static void setSharedSelectedYear(Context context, Integer year) {
        sharedYears.put(context, year);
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
        return R.string.vehicle_filter_years;
    }

    @Override
    void onSelected(Integer value) {
        setSharedSelectedYear(getContext(), value);
        Events.getEvents(getContext()).onEvent(this, new events.YearsSelectedEventArgs(value));
    }

    public static class State extends Controller.ControllerState {
        static final String SELECTED_KEY = "YEARS_FILTER_SELECTED";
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
