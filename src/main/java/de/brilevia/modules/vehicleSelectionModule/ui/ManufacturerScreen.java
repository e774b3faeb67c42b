/*
 * Shows a grid of KHer items from a module data loader and lets the user narrow it by chassis
 * through a ChassisFilterController in the quick-return header. The Fragment drives the flow:
 * onPagerShow calls refresh, which either reuses the cached state.Data or loads it and then calls
 * showData. showData filters the current data set by the selected chassis, refills the chassis
 * choices and the adapter, and may auto-select a lone item. Clicks and auto-selection publish a
 * KHerSelectedEventArgs event. state.Data is a ListDataSwitch, and the options menu toggles
 * between its data sets.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.ListDataSwitch;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.events;
import de.brilevia.modules.vehicleSelectionModule.ui.adapters.ManufacturerAdapter;
import de.brilevia.object.KHer;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Events;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.view.QuickReturn;

import java.util.List;

public class ManufacturerScreen extends AndroidAwareController<ManufacturerScreen.State>
{
    ManufacturerAdapter adapter;
    GridView gridView;
    /**
     * Module loader built from state.Params; getUiDataLoader wraps it for loading, and onDestroy
     * cancels it.
     */
    IDataLoader<Void, ListDataSwitch<KHer>> dataLoader;

    ChassisFilterController chassisController;

    public ManufacturerScreen(AppContext appContext, ViewGroup container, Bundle bundle, AndroidAware androidAware) {
        super(appContext, container, bundle, State.class, androidAware);

        init(bundle);
    }

    void init(Bundle bundleState) {

        // The findViewById calls below look for this layout's views inside container, so this call
        // has to come first.
        ViewDataLoader.wrapContainer(R.layout.vehicle_selection_manufacturer, container);

        dataLoader = VehicleSelectionModule.getInstance(appContext).getManufacturerDataLoader(state.Params);

        gridView = container.findViewById(R.id.gridView);
        // Android will not save the grid's own view state; the grid is rebuilt from state.Data
        // instead.
        gridView.setSaveEnabled(false);

        // The adapter starts with no items (null) and is filled only by showData; the column count
        // comes from resources.
        adapter = new ManufacturerAdapter(getContext(), null, getContext().getResources().getInteger(R.integer.catalog_column_count), state.Params.catalogType);
        gridView.setAdapter(adapter);

        // The chassis filter restores its selection from the same bundle, and onSaveInstanceState
        // writes it back.
        chassisController = new ChassisFilterController(appContext, (ViewGroup) container.findViewById(R.id.quickReturn), bundleState);
        showQuickReturn();

        initEventHandlers();
    }

    void initEventHandlers() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click is a user choice, so autoSelect is false, unlike the single-item case in
                // showData.
                onItemSelected(adapter.getItem(position), false);
            }
        });


        chassisController.setOnSelectedItemChanged(new F.Action<Integer>() {
            @Override
            public void perform(Integer chassisId) {
                // A chassis change only refilters the data already held in state.Data; nothing is
                // reloaded.
                showData();
            }
        });
    }

    @SuppressWarnings("unused")
    void onItemSelected(Integer position, boolean autoSelect) {
        if (position == null)
            return;

        KHer item = adapter.getItem(position);
        if (item == null)
            return;

        onItemSelected(item, autoSelect);
    }

    void onItemSelected(KHer item, boolean autoSelect) {
        // The event carries the item, the selected chassis id (null when none is chosen), the
        // autoSelect flag and the adapter's image for the item.
        Events.getEvents(getContext()).onEvent(this, new events.KHerSelectedEventArgs(item, chassisController.getSelectedChassisId(), autoSelect, adapter.getImage(item)));
    }


    /**
     * When set, it wraps dataLoader in place of the default ViewDataLoader that refresh would use.
     */
    F.Function<IDataLoader, IDataLoader> UIDataLoaderProvider;

    IDataLoader<Void, ListDataSwitch<KHer>> getUiDataLoader() {

        if (UIDataLoaderProvider != null)
            return UIDataLoaderProvider.perform(dataLoader);

        return new ViewDataLoader<Void, ListDataSwitch<KHer>>(appContext, container, dataLoader);
    }

    @Override
    public void refresh() {

        // Cached data, for example after a state restore or when the page is shown again, is shown
        // without reloading.
        if (state.Data != null) {
            showData();
            return;
        }

        getUiDataLoader().load(null, new LoaderCallback<ListDataSwitch<KHer>>() {
            @Override
            public void perform(F.AsyncResult<ListDataSwitch<KHer>> result) {
                // The exception is handed to appContext.onException first; the result data is then
                // stored and shown in either case.
                appContext.onException(result.Exception, getContext());
                state.Data = result.Data;

                // The data set count may have changed, so onPrepareOptionsMenu must re-check
                // whether to show the switch item.
                invalidateOptionsMenu();

                showData();
            }
        });
    }

    public void showData() {
        callEvents();

        prepareData(new F.Action<List<KHer>>() {
            @Override
            public void perform(List<KHer> filteredItems) {
                // Chassis choices come from the already filtered list, so they follow the current
                // data set and selection.
                chassisController.setChassis(KHer.getChassis(filteredItems));
                adapter.setItems(filteredItems, true);

                F.setViewVisibility(Utils.ViewHolder.get(container, R.id.emptyView), adapter.getCount() == 0);

                // If exactly one item remains while isFirstShownHint holds, it is selected with
                // autoSelect true; two or more items wait for a click.
                if (isFirstShownHint) {
                    if (F.count(filteredItems) == 1)
                        onItemSelected(filteredItems.get(0), true);
                }
            }
        });
    }

    void prepareData(final F.Action<List<KHer>> callback) {
        final Integer chassisId = chassisController.getSelectedChassisId();

        // With no chassis selected, the current list of the ListDataSwitch is passed on
        // unfiltered.
        if (chassisId == null) {
            callback.perform(ListDataSwitch.getData(state.Data));
        }
        else {
            F.filterAsync(ListDataSwitch.getData(state.Data), chassisId, new F.Function2<KHer, Integer, Boolean>() {
                @Override
                public Boolean perform(KHer row, Integer chassisId) {
                    // Keeps only rows whose containsChassis reports the selected chassis.
                    return row.containsChassis(chassisId);
                }
            }, new F.Action<F.AsyncResult<List<KHer>>>() {

                @Override
                public void perform(F.AsyncResult<List<KHer>> result) {
                    callback.perform(result.Data);
                }
            });
        }
    }

    private void callEvents() {
        // Reports only keyword searches, with the count of every data set, not just the filtered
        // list shown.
        if (state.Params.searchParams != null)
            appContext.getEvents().vehicleCarKeywordSearchCall(state.Params.tmaState, getDataCount(), state.Params.searchParams.query);
    }

    void showQuickReturn() {
        // The quick-return header is shown only for Pkw catalogs without search or article
        // parameters.
        if (state.Params.catalogType != ECatalogType.Pkw)
            return;

        if (state.Params.searchParams != null || state.Params.articleParams != null)
            return;

        container.findViewById(R.id.quickReturn).setVisibility(View.VISIBLE);

        // Posted to run after the current layout pass; gridView must implement
        // QuickReturn.ScrollOffset, or the cast throws.
        container.post(new Runnable() {
            public void run() {
                QuickReturn.setOnTop(container.findViewById(R.id.quickReturn), (QuickReturn.ScrollOffset) gridView);
                gridView.invalidate();
            }
        });
    }

    /**
     * Sums the sizes of all source lists, for example 3 and 5 give 8; null Data or a null source
     * gives 0.
     */
    private int getDataCount() {
        int count = 0;

        if (state.Data == null || state.Data.getSource() == null)
            return count;

        for (List<KHer> dataSet : state.Data.getSource().values()) {
            count += F.count(dataSet);
        }

        return count;
    }


    boolean hasMultipleDataSets() {

        if (state.Data != null)
            return state.Data.hasMultiple();

        return false;
    }

    boolean isDataSetPrimary() {
        // The set counts as primary only when the current index is exactly 1; a null index gives
        // false.
        return state.Data != null && state.Data.getCurrent() != null && state.Data.getCurrent() == 1;
    }

    /**
     * Moves to the next data set, then redraws the grid and the menu so the switch icon matches
     * the new set.
     */
    void toggleList() {
        if (state.Data != null)
            state.Data.next();

        showData();
        invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        Controller.toBundle(chassisController, bundle);
    }

    @Override
    protected void onDestroy() {

        // Both loaders are cancelled before the chassis filter is destroyed.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);

        Controller.destroy(chassisController);
    }

    public static class State extends Controller.ParcelableControllerState<ModuleParam, ListDataSwitch<KHer>> {
    }

    public static class Fragment extends ControllerFragment<ManufacturerScreen> {

        @Override
        protected ManufacturerScreen createController(AppContext appContext, ViewGroup container, Bundle bundle) {
            // On first creation the bundle is null, so the fragment arguments, such as those built
            // by getWrapperBundle, are used.
            return new ManufacturerScreen(appContext, container, F.defaultIfNull(bundle, getArguments()), getAndroidAware());
        }

        @Override
        public void onPagerShow(int hash) {
            super.onPagerShow(hash);
            refreshController();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
            super.onCreateOptionsMenu(menu, menuInflater);

            menuInflater.inflate(R.menu.vehicle_manufacturers, menu);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            if (controller != null) {
                MenuItem item = menu.findItem(R.id.action_switch);
                boolean hasMultiple = controller.hasMultipleDataSets();
                item.setVisible(hasMultiple);
                if (hasMultiple) {
                    // The icon shows which set is current: ic_list_plus while the primary set is
                    // shown, ic_list_star otherwise.
                    item.setIcon(controller.isDataSetPrimary() ? R.drawable.ic_list_plus : R.drawable.ic_list_star);
                }
            }

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            // The controller can be null before it is created, so the switch action is then left
            // to the base class.
            if (item.getItemId() == R.id.action_switch && controller != null) {
                controller.toggleList();
                return true;
            }

            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Builds start arguments holding only Params; Data stays null, so the first refresh loads.
     */
    public static Bundle getWrapperBundle(ModuleParam param) {
        State state = new State();
        state.Params = param;

        return Controller.toBundle(state, ManufacturerScreen.class);
    }
}
