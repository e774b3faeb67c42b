package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.modules.vehicleSelectionModule.events;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Events;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter side menu of the phone vehicle selection. It lists the filters of the expanded step:
 * a favourites switch, the chassis, year and fuel filters that step's screen hands over.
 */
public class VehicleSelectorFilters extends AndroidAwareController<Controller.EmptyControllerState> {

    /** The menu entries: the favourites switch (a Boolean, checked when the favourites show) and the filters. */
    final List<Object> entries = new ArrayList<>();
    Boolean favourites;
    final List<SelectionFilter<?, ?>> filters = new ArrayList<>();

    /** The menu entries; null until built. */
    BaseAdapter adapter;

    public VehicleSelectorFilters(AppContext appContext, ViewGroup container, Bundle bundle, AndroidAware androidAware) {
        super(appContext, container, bundle, Controller.EmptyControllerState.class, androidAware);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public Object getItem(int position) {
                return entries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return createEntryView(entries.get(position));
            }
        };
        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        container.addView(listView);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    View createEntryView(Object entry) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        if (entry instanceof Boolean) {
            Switch favouritesSwitch = new Switch(getContext());
            favouritesSwitch.setText(R.string.vehicle_filter_favourites);
            favouritesSwitch.setChecked((Boolean) entry);
            // The screen switches its data set; its next data change sets the switch again.
            favouritesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Events.getEvents(getContext()).onEvent(VehicleSelectorFilters.this, new events.FavouritesChangedEventArgs());
                }
            });
            view.addView(favouritesSwitch);
        } else {
            SelectionFilter<?, ?> filter = (SelectionFilter<?, ?>) entry;
            TextView title = new TextView(getContext());
            title.setText(filter.getTitle());
            view.addView(title);
            view.addView(filter.createRow(getContext()));
        }
        return view;
    }

    /** Shows the favourites switch in the given position; null hides it. */
    public void setFavourites(Boolean primary) {
        favourites = primary;
        refresh();
    }

    public void setChassisFilters(ChassisFilterController controller) {
        addFilter(controller);
    }

    public void setYearsFilters(YearsFilterController controller) {
        addFilter(controller);
    }

    public void setFuelFilters(FuelTypeFilter controller) {
        addFilter(controller);
    }

    /** A null filter (the step has none) adds nothing. */
    void addFilter(SelectionFilter<?, ?> filter) {
        if (filter == null)
            return;
        filter.onValuesChanged = new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        };
        filters.add(filter);
        refresh();
    }

    /** Removes every filter from the menu. */
    public void clean() {
        for (SelectionFilter<?, ?> filter : filters)
            filter.onValuesChanged = null;
        filters.clear();
        favourites = null;
        refresh();
    }

    @Override
    public void refresh() {
        entries.clear();
        if (favourites != null)
            entries.add(favourites);
        entries.addAll(filters);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        clean();
    }
}
