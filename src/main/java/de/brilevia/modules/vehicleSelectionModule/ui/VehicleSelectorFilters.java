package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import de.brilevia.app.AppContext;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;

/**
 * The filter side menu of the phone vehicle selection. It lists the filters of the expanded step:
 * a favourites switch, the chassis, year and fuel filters that step's screen hands over.
 */
public class VehicleSelectorFilters extends AndroidAwareController<Controller.EmptyControllerState> {

    /** The menu entries; null until built. */
    ListAdapter adapter;

    public VehicleSelectorFilters(AppContext appContext, ViewGroup container, Bundle bundle, AndroidAware androidAware) {
        super(appContext, container, bundle, Controller.EmptyControllerState.class, androidAware);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Shows the favourites switch in the given position; null hides it. */
    public void setFavourites(Boolean primary) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setChassisFilters(ChassisFilterController controller) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setYearsFilters(YearsFilterController controller) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setFuelFilters(FuelTypeFilter controller) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Removes every filter from the menu. */
    public void clean() {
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
