package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.ui.fragment.BaseFragment;

/** Tablet layout of the vehicle selection (master list and detail side by side). */
public class VehicleSelectorHD {

    /** Arguments of the Fragment for the given selection. */
    public static Bundle getWrapperBundle(ModuleParam param) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static class Fragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            throw new UnsupportedOperationException("not joined yet");
        }
    }
}
