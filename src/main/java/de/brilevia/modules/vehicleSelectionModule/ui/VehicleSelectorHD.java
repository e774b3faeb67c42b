/*
 * Builds the tablet catalog pager for vehicle selection. The Fragment reads a ModuleParam from its
 * arguments and creates a VehicleSelectorHD, which registers handlers on the context's Events bus
 * under itself as group. Each pick handler updates the selector's own copy of the selection and
 * its tmaState, clears the deeper levels and drops the later pages. It then opens the next page
 * with a fresh copy of the selection, or starts the product groups for a type. onDestroyView calls
 * destroy, which removes the whole handler group.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule;
import de.brilevia.modules.vehicleSelectionModule.Helper;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.events;
import de.brilevia.tools.Events;
import de.brilevia.ui.fragment.BaseFragment;

/**
 * Tablet layout of the vehicle selection: the manufacturers are the first page of the catalog
 * pager, and each pick adds the next step (series, models, types) as the next page; picking a type
 * starts the product group selector. A selection restored with a vehicle (history) starts the
 * product group selector for it at once.
 */
public class VehicleSelectorHD {

    /**
     * Key under which getWrapperBundle stores the selection and Fragment.onCreateView reads it
     * back.
     */
    static final String PARAM_KEY = "VEHICLE_SELECTOR_PARAM";

    final AppContext appContext;
    final Context context;
    /**
     * Working selection of this selector; every pick handler changes it, and pages receive only
     * copies of it.
     */
    final ModuleParam param;

    /** Arguments of the Fragment for the given selection. */
    public static Bundle getWrapperBundle(ModuleParam param) {
        // Starts from the manufacturer page's own arguments, because the Fragment inherits from
        // ManufacturerScreen.Fragment and needs them too.
        Bundle bundle = ManufacturerScreen.getWrapperBundle(param);
        bundle.putParcelable(PARAM_KEY, param);
        return bundle;
    }

    VehicleSelectorHD(AppContext appContext, Context context, ModuleParam param) {
        this.appContext = appContext;
        this.context = context;
        // A copy: the arguments keep the selection the page was started with.
        this.param = param.copy();
        // Handlers are live from construction until destroy is called.
        initEventListeners();
    }

    /** The same steps as the phone's VehicleSelectorPhone, as pages. */
    void initEventListeners() {
        // All six handlers are registered with this as group, so removeGroup(this) in destroy
        // drops them together.
        Events bus = Events.getEvents(context);
        bus.addEventHandler(this, events.KHerSelectedEventArgs.class, new Events.EventHandler<events.KHerSelectedEventArgs>() {
            @Override
            public void onEvent(Object sender, events.KHerSelectedEventArgs args) {
                // An automatic re-selection of the manufacturer already held (same KHerNr) changes
                // nothing. A manual pick of the same manufacturer still resets the later steps.
                if (args.AutoSelected && param.kHer != null && param.kHer.KHerNr.equals(args.Data.KHerNr))
                    return;
                // The later pages go first, so the page opened below follows the current one.
                BaseFragment.removeNextFragments(context);
                param.kHer = args.Data;
                param.kSeries = null;
                param.kMod = null;
                param.tmaState.kHer = args.Data;
                param.tmaState.kSeries = null;
                param.tmaState.kMod = null;
                param.tmaState.type = null;
                // YearsFilterController takes this shared year as the start value of new filters,
                // so the next screens open without a year.
                YearsFilterController.setSharedSelectedYear(context, null);

                // Picks the next step. With search params it goes straight to types. For a Pkw
                // catalog without the auto-cat right and without an article number it shows
                // series, otherwise models.
                if (param.searchParams != null)
                    open(TypeScreen.getWrapperBundle(param.copy()), args.Data.Bez, TypeScreen.Fragment.class);
                else if (param.catalogType == ECatalogType.Pkw && !appContext.getRights().isAutoCat()
                        && (param.articleParams == null || param.articleParams.artNr == null))
                    open(SeriesScreen.getWrapperBundle(param.copy()), args.Data.Bez, SeriesScreen.Fragment.class);
                else
                    open(ModelsScreen.getWrapperBundle(param.copy()), args.Data.Bez, ModelsScreen.Fragment.class);
            }
        });
        bus.addEventHandler(this, events.SeriesSelectedEventArgs.class, new Events.EventHandler<events.SeriesSelectedEventArgs>() {
            @Override
            public void onEvent(Object sender, events.SeriesSelectedEventArgs args) {
                // Same rule as for the manufacturer, compared by series Nr.
                if (args.AutoSelected && param.kSeries != null && param.kSeries.Nr.equals(args.Data.Nr))
                    return;
                BaseFragment.removeNextFragments(context);
                param.kSeries = args.Data;
                param.kMod = null;
                param.tmaState.kSeries = args.Data;
                param.tmaState.kMod = null;
                param.tmaState.type = null;
                // A series pick always leads to models, titled with the series name.
                open(ModelsScreen.getWrapperBundle(param.copy()), args.Data.Name, ModelsScreen.Fragment.class);
            }
        });
        bus.addEventHandler(this, events.ModelSelectedEventArgs.class, new Events.EventHandler<events.ModelSelectedEventArgs>() {
            @Override
            public void onEvent(Object sender, events.ModelSelectedEventArgs args) {
                // Same rule as above, compared by KModNr.
                if (args.AutoSelected && param.kMod != null && param.kMod.KModNr.equals(args.Data.KModNr))
                    return;
                BaseFragment.removeNextFragments(context);
                param.kMod = args.Data;
                param.tmaState.kMod = args.Data;
                param.tmaState.type = null;
                // The type page gets its own copy. The catalog type is recomputed for it, and its
                // tmaState is extended with the chassis and year from the event. param.tmaState
                // itself holds only the model.
                ModuleParam typeParam = param.copy();
                typeParam.catalogType = Helper.INSTANCE.getCatalogType(typeParam);
                typeParam.tmaState = typeParam.tmaState.addModel(args.Data, args.SelectedChassisId, args.SelectedYear);
                open(TypeScreen.getWrapperBundle(typeParam), args.Data.Bez, TypeScreen.Fragment.class);
            }
        });
        bus.addEventHandler(this, events.TypeSelectedEventArgs.class, new Events.EventHandler<events.TypeSelectedEventArgs>() {
            @Override
            public void onEvent(Object sender, events.TypeSelectedEventArgs args) {
                // Same rule as above, compared by type number.
                if (args.AutoSelected && param.Vehicle != null && param.Vehicle.getTypeNr() == args.Data.getTypeNr())
                    return;
                BaseFragment.removeNextFragments(context);
                param.Vehicle = args.Data;
                param.tmaState.type = args.Data;
                // The state handed on is extended with the year picked with the type, while
                // param.tmaState keeps only the type.
                startProductGroups(param.tmaState.addType(args.Data, args.SelectedYear));
            }
        });
        // A changed filter drops the pages after the current one.
        Events.EventHandler<Object> dropNext = new Events.EventHandler<Object>() {
            @Override
            public void onEvent(Object sender, Object args) {
                BaseFragment.removeNextFragments(context);
            }
        };
        // One handler object serves both the chassis filter and the year filter.
        bus.addEventHandler(this, events.ChassisSelectedEventArgs.class, dropNext);
        bus.addEventHandler(this, events.YearsSelectedEventArgs.class, dropNext);
    }

    /**
     * The title is added to the given bundle before the page starts, so the caller's bundle
     * changes.
     */
    void open(Bundle bundle, String title, Class<? extends androidx.fragment.app.Fragment> fragmentClass) {
        bundle.putString("title", title);
        BaseFragment.startNewFragment(context, bundle, fragmentClass);
    }

    /**
     * The vehicle is announced on the app events before the product group selector starts. The
     * catalog type and vehicle come from param, and the state from the caller.
     */
    void startProductGroups(de.brilevia.data.TMA_State tmaState) {
        appContext.getEvents().vehicleSelected(tmaState);
        appContext.getModule(ProductGroupSelectorModule.class).start(appContext, context,
                ProductGroupSelectorModule.getArgs(Helper.INSTANCE.getCatalogType(param), param.Vehicle, tmaState));
    }

    void destroy() {
        Events.getEvents(context).removeGroup(this);
    }

    /** The manufacturer page, which leads the selection. */
    public static class Fragment extends ManufacturerScreen.Fragment {
        /**
         * One selector per view, created in onCreateView and released in onDestroyView.
         */
        VehicleSelectorHD selector;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The constructor copies this value, so the arguments keep the selection the page
            // started with.
            ModuleParam param = getArguments().getParcelable(PARAM_KEY);
            // Created before the manufacturer page is built, so its handlers are registered before
            // that page can raise any pick.
            selector = new VehicleSelectorHD(getAppContext(), getActivity(), param);
            final View view = super.onCreateView(inflater, container, savedInstanceState);
            // Only on first creation: a page recreated from saved state does not start the product
            // groups again. The post runs the start after onCreateView has returned.
            if (param.Vehicle != null && savedInstanceState == null)
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        selector.startProductGroups(selector.param.tmaState);
                    }
                });
            return view;
        }

        @Override
        public void onDestroyView() {
            // Handlers are removed before the view goes, so picks no longer reach this selector.
            selector.destroy();
            super.onDestroyView();
        }
    }
}
