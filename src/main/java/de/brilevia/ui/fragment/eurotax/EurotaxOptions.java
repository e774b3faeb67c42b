/*
 * Drawer panel of the Eurotax main screen, driven by EurotaxMainActivity: onCreateView reads the
 * first car from the arguments, and loadCarInfo later fills the single-choice car list. Tapping a
 * car hands its CarID back to the activity; the search button runs an MSearchMmt request in the
 * current car's MmtGrpID and passes the result data to the activity's searchMmt.
 */
package de.brilevia.ui.fragment.eurotax;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import de.brilevia.app.TeccatApp;
import de.brilevia.method.eurotax.MSearchMmt;
import de.brilevia.object.eurotax.CarInfo;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.EurotaxMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer content of the Eurotax main screen: choice of the car and the part search, whose results
 * go to EurotaxMainActivity.loadCarId and searchMmt.
 */
public class EurotaxOptions extends Fragment {

    public static final String CAR_INFO_KEY = "CAR_INFO";

    CarInfo carInfo;
    EditText search;
    ListView cars;

    public static EurotaxOptions newInstance(Bundle args) {
        EurotaxOptions fragment = new EurotaxOptions();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eurotax_options, container, false);
        // Requires arguments holding CAR_INFO_KEY, as newInstance sets them.
        carInfo = getArguments().getParcelable(CAR_INFO_KEY);
        search = view.findViewById(R.id.eurotax_search);
        cars = view.findViewById(R.id.listView);
        view.findViewById(R.id.eurotax_search_button).setOnClickListener(v -> search());
        return view;
    }

    /** Lists the cars with the shown one checked; the search looks in the shown car's graphics. */
    public void loadCarInfo(EurotaxMainActivity.GraphType graphType, CarInfo carInfo, final ArrayList<CarInfo> carInfos) {
        this.carInfo = carInfo;
        List<String> names = new ArrayList<>();
        for (CarInfo car : carInfos)
            names.add(car.TypBez);
        // Rows are the TypBez names in the order of carInfos, so a row position indexes that list.
        cars.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        cars.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // indexOf relies on CarInfo equality to find the shown car's row.
        cars.setItemChecked(carInfos.indexOf(carInfo), true);
        cars.setOnItemClickListener((parent, view, position, id) -> ((EurotaxMainActivity) getActivity()).loadCarId(carInfos.get(position).CarID));
    }

    void search() {
        // The text is sent as typed; the shown car's MmtGrpID scopes the search.
        new RequestDataLoader<>(new MSearchMmt(carInfo.MmtGrpID, null, search.getText().toString())).load(null, result -> {
            TeccatApp.getAppContext().onException(result.Exception, getActivity());
            // Only a request without exception reaches the activity; the app's exception handler
            // sees the result first.
            if (result.Exception == null)
                ((EurotaxMainActivity) getActivity()).searchMmt(result.Data);
        });
    }
}
