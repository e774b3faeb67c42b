package de.brilevia.modules.vehicleSelectionModule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;

/**
 * Build-year filter of the vehicle selection screens. The selected year is shared between the
 * screens of one selection.
 */
public class YearsFilterController extends Controller<YearsFilterController.State> {

    F.Action<Integer> onSelectedItemChanged;

    public YearsFilterController(AppContext appContext, ViewGroup container, Bundle bundle) {
        super(appContext, container, bundle, State.class);
    }

    /** Called with the new selection whenever the user changes it. */
    public void setOnSelectedItemChanged(F.Action<Integer> onSelectedItemChanged) {
        this.onSelectedItemChanged = onSelectedItemChanged;
    }

    /** The selected value; null when nothing is selected. */
    public Integer getSelectedYear() {
        return state.selected;
    }

    /** The values offered for selection. */
    public void setYears(List<Integer> values) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Sets the year shared by the year filters of the selection; null clears it. */
    public static void setSharedSelectedYear(Context context, Integer year) {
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
