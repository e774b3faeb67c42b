package de.brilevia.ui.fragment.eurotax;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.brilevia.object.eurotax.CarInfo;
import de.brilevia.ui.EurotaxMainActivity;

import java.util.ArrayList;

/**
 * Drawer content of the Eurotax main screen: choice of the car and the part search, whose results
 * go to EurotaxMainActivity.loadCarId and searchMmt.
 */
public class EurotaxOptions extends Fragment {

    public static final String CAR_INFO_KEY = "CAR_INFO";

    public static EurotaxOptions newInstance(Bundle args) {
        EurotaxOptions fragment = new EurotaxOptions();
        fragment.setArguments(args);
        return fragment;
    }

    public void loadCarInfo(EurotaxMainActivity.GraphType graphType, CarInfo carInfo, ArrayList<CarInfo> carInfos) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
