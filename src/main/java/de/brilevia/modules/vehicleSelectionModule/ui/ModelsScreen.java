/*
 * Shows a grid of KMod items from a module loader, filtered by a year filter and, for Pkw catalogs
 * only, a chassis filter. refresh reuses the cached state.Data or loads it and calls
 * showData(true), which is the only path that reports search events. showData filters by both
 * selections, recomputes each filter's choices from the full data using the other filter's
 * selection, fills the adapter and may auto-select a single result. Selections publish a
 * ModelSelectedEventArgs event that carries the chassis, the year and the item image. The Fragment
 * triggers refresh whenever its pager page is shown.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.events;
import de.brilevia.modules.vehicleSelectionModule.ui.adapters.ModelAdapter;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.tools.Events;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.view.QuickReturn;

import java.util.List;

public class ModelsScreen extends AndroidAwareController<ModelsScreen.State> {
    ModelAdapter adapter;
    /**
     * Module loader built from state.Params; cancelled in onDestroy.
     */
    IDataLoader<Void, List<KMod>> dataloader;

    GridView gridView;
    ChassisFilterController chassisFilterController;
    YearsFilterController yearsFilterController;

    public ModelsScreen(AppContext appContext, ViewGroup container, Bundle bundle, AndroidAware androidAware) {
        super(appContext, container, bundle, State.class, androidAware);

        init();
    }

    void init() {

        ViewDataLoader.wrapContainer(R.layout.vehicle_selection_chassis_year_filter, container);

        // Outside Pkw catalogs, the header is shrunk to 48dp and the chassis area is hidden,
        // because no chassis filter is created.
        if (state.Params.catalogType != ECatalogType.Pkw) {
            Utils.setHeight(container.findViewById(R.id.quickReturn), F.convertDpToPixel(getContext(), 48));
            container.findViewById(R.id.chassis_container).setVisibility(View.GONE);
        }

        dataloader = VehicleSelectionModule.getInstance(appContext).getModelDataLoader(state.Params);

        gridView = container.findViewById(R.id.gridView);

        // The adapter gets the thumb of the KHer in Params, along with the catalog type; its items
        // stay null until showData.
        adapter = new ModelAdapter(getContext(), null, KHer.getThumb(state.Params.kHer), state.Params.catalogType);
        gridView.setAdapter(adapter);

        // chassisFilterController stays null outside Pkw, so every later use checks it for null
        // first.
        if (state.Params.catalogType == ECatalogType.Pkw)
            chassisFilterController = new ChassisFilterController(appContext, (ViewGroup) container.findViewById(R.id.chassis_container), bundle);

        // The year filter always exists, so its calls need no null check.
        yearsFilterController = new YearsFilterController(appContext, (ViewGroup) container.findViewById(R.id.years_container), bundle);

        showQuickReturn();
        initEventListeners();
    }

    void initEventListeners() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // User clicks pass autoSelect false.
                onItemSelected(adapter.getItem(position), false);
            }
        });

        // A change to either filter only refilters the cached data and reloads nothing.
        if (chassisFilterController != null) {
            chassisFilterController.setOnSelectedItemChanged(new F.Action<Integer>() {
                @Override
                public void perform(Integer chassisId) {
                    showData();
                }
            });
        }

        yearsFilterController.setOnSelectedItemChanged(new F.Action<Integer>() {
            @Override
            public void perform(Integer year) {
                showData();
            }
        });
    }

    @SuppressWarnings("unused")
    void onItemSelected(Integer position, boolean autoSelect) {
        if (position == null)
            return;

        KMod item = adapter.getItem(position);
        if (item == null)
            return;

        onItemSelected(item, autoSelect);
    }

    void onItemSelected(KMod item, boolean autoSelect) {
        // The chassis is null when there is no chassis filter or nothing is selected; the year can
        // also be null.
        Integer chassis = chassisFilterController != null ? chassisFilterController.getSelectedChassisId()  : null;
        Events.getEvents(getContext()).onEvent(this, new events.ModelSelectedEventArgs(item, chassis, yearsFilterController.getSelectedYear(), autoSelect, adapter.getImage(item)));
    }

    /**
     * When set, it replaces the default ViewDataLoader wrapper around dataloader.
     */
    F.Function<IDataLoader, IDataLoader> UIDataLoaderProvider;

    IDataLoader<Void, List<KMod>> getUiDataLoader() {

        if (UIDataLoaderProvider != null)
            return UIDataLoaderProvider.perform(dataloader);

        return new ViewDataLoader<Void, List<KMod>>(appContext, container, dataloader);
    }

    @Override
    public void refresh() {

        // Cached data skips the load, and showData() passes reloaded false, so no search event
        // fires again.
        if (state.Data != null) {
            showData();
            return;
        }

        getUiDataLoader().load(null, new LoaderCallback<List<KMod>>() {
            @Override
            public void perform(F.AsyncResult<List<KMod>> result) {

                state.Data = result.Data;
                // true marks a fresh load, so showData reports the search once.
                showData(true);
            }
        });
    }

    void showData() {
        showData(false);
    }

    void showData(final boolean reloaded) {

        prepareData(new F.Action<List<KMod>>() {
            @Override
            public void perform(List<KMod> filteredItems) {

                // A null or empty result shows the country message; the filters and adapter are
                // left unchanged in that case.
                if (filteredItems == null || filteredItems.isEmpty()) {
                    Utils.setEmptyView(container, gridView, R.string.textCarNotAvailableInCountry);
                }
                else {

                    Integer chassisId = chassisFilterController != null ? chassisFilterController.getSelectedChassisId() : null;
                    Integer year = yearsFilterController.getSelectedYear();

                    if (chassisFilterController != null) {
                        // The choices come from the full state.Data, not filteredItems: chassis
                        // choices are limited by the selected year and year choices by the
                        // selected chassis.
                        List<Integer> chassis = KMod.getChassis(state.Data, year);
                        chassisFilterController.setChassis(chassis);
                    }

                    List<Integer> years = KMod.getYears(state.Data, chassisId);
                    yearsFilterController.setYears(years);

                    adapter.setItems(filteredItems, true);

                    // emptyView is shown only when the adapter holds no items.
                    F.setViewVisibility(Utils.ViewHolder.get(container, R.id.emptyView), adapter.getCount() == 0);
                }

                if (reloaded)
                    callEvents();

                // A single remaining model is auto-selected while isFirstShownHint holds; for
                // example, when a year filter leaves one model, the event fires with autoSelect
                // true.
                if (isFirstShownHint) {
                    if (filteredItems != null && filteredItems.size() == 1)
                        onItemSelected(filteredItems.get(0), true);
                }

            }
        });
    }

    void prepareData(final F.Action<List<KMod>> callback) {
        final Integer chassisId = chassisFilterController != null ? chassisFilterController.getSelectedChassisId()  : null;
        final Integer year = yearsFilterController.getSelectedYear();

        // With neither filter set, state.Data is passed on as it is.
        if (chassisId == null && year == null) {
            callback.perform(state.Data);
        }
        else {

            // Both selections are packed into an ArrayKey with the chassis at index 0 and the year
            // at index 1, matching the reads below.
            F.filterAsync(state.Data, ArrayKey.create(chassisId, year), new F.Function2<KMod, ArrayKey, Boolean>() {
                @Override
                public Boolean perform(KMod row, ArrayKey args) {

                    Integer chassis = (Integer) args.get(0);
                    Integer year = (Integer) args.get(1);


                    // A null value skips that test; for example, chassis null and year 2005 keeps
                    // rows where containsYear(2005) is true.
                    return (chassis == null || row.containsChassis(chassis)) && (year == null || row.containsYear(year));
                }
            }, new F.Action<F.AsyncResult<List<KMod>>>() {
                @Override
                public void perform(F.AsyncResult<List<KMod>> result) {
                    callback.perform(result.Data);
                }
            });
        }

    }


    private void callEvents() {
        // Catalogs other than Pkw and Motorcycle report a classic search; those two report a
        // graphic search, with the adapter's current count.
        if (state.Params.catalogType != ECatalogType.Pkw && state.Params.catalogType != ECatalogType.Motorcycle)
            appContext.getEvents().vehicleClassicSearch(state.Params.tmaState, adapter.getCount());
        else
            appContext.getEvents().carGraphicSearch(state.Params.tmaState, adapter.getCount());
    }

    void showQuickReturn() {
        // Unlike the KHer screen, the header is shown for every catalog type unless search or
        // article parameters are set.
        if (state.Params.searchParams != null || state.Params.articleParams != null)
            return;

        container.findViewById(R.id.quickReturn).setVisibility(View.VISIBLE);

        // Runs after layout; gridView must implement QuickReturn.ScrollOffset, or the cast throws.
        container.post(new Runnable() {
            public void run() {
                QuickReturn.setOnTop(container.findViewById(R.id.quickReturn), (QuickReturn.ScrollOffset) gridView);
                gridView.invalidate();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Both filters save their selections; the chassis one may be null outside Pkw.
        Controller.toBundle(chassisFilterController, bundle);
        Controller.toBundle(yearsFilterController, bundle);
    }

    @Override
    public void saveToBundle(Bundle bundle) {
        super.saveToBundle(bundle);

        // Copies the ImageDescriptor from the bundle the screen was created with into the outgoing
        // bundle.
        ImageDescriptor.toBundle(ImageDescriptor.fromBundle(this.bundle), bundle);
    }

    @Override
    protected void onDestroy() {
        // Loaders are cancelled before either filter controller is destroyed.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataloader);

        Controller.destroy(chassisFilterController);
        Controller.destroy(yearsFilterController);
    }

    public static class State extends Controller.ParcelableListControllerState<ModuleParam, KMod> {
    }

    public static class Fragment extends ControllerFragment<ModelsScreen> {

        @Override
        protected ModelsScreen createController(AppContext appContext, ViewGroup container, Bundle bundle) {
            // Falls back to the fragment arguments when no saved bundle exists.
            return new ModelsScreen(appContext, container, F.defaultIfNull(bundle, getArguments()), getAndroidAware());
        }

        @Override
        public void onPagerShow(int hash) {
            super.onPagerShow(hash);
            refreshController();
        }
    }

    /**
     * Builds start arguments with only Params set, so the first refresh loads the data.
     */
    public static Bundle getWrapperBundle(ModuleParam param) {
        State state = new State();
        state.Params = param;

        return Controller.toBundle(state, ModelsScreen.class);
    }
}
