/*
 * Starts the vehicle selection and supplies the data of its steps. The getArgs overloads build the
 * ModuleParam that onStart expects: a catalog alone, a catalog with a vehicle and state from the
 * history, or a catalog with the type numbers of an article's vehicles. onStart picks the tablet
 * or phone fragment and opens it in a CatalogActivity titled by the param. Each loader factory
 * keeps the param and, when run, sends one VehicleRequest method for manufacturers, series, models
 * or types, then reads its list from the answer. saveHistory records a chosen vehicle in the app
 * history.
 */
package de.brilevia.modules.vehicleSelectionModule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import de.brilevia.app.AppContext;
import de.brilevia.app.History;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.ListDataSwitch;
import de.brilevia.data.PagedList;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.repository.VehicleRequest;
import de.brilevia.modules.vehicleSelectionModule.ui.VehicleSelectorHD;
import de.brilevia.modules.vehicleSelectionModule.ui.VehicleSelectorPhone;
import de.brilevia.object.Article;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KSeries;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.data.PagedRequest;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Vehicle selection (manufacturer, series, model, type) and its loaders and history. */
public class VehicleSelectionModule extends AppModule {

    public VehicleSelectionModule(AppContext appContext) {
        super(appContext);
    }

    public static VehicleSelectionModule getInstance(AppContext appContext) {
        return appContext.getModule(VehicleSelectionModule.class);
    }

    /** Selection of a catalog from its first step. */
    public static Object getArgs(ECatalogType catalogType) {
        ModuleParam param = new ModuleParam();
        param.catalogType = catalogType;
        // Both other overloads start here, so every param has a catalog type and a catalog TMA
        // state; they then replace or add fields.
        param.tmaState = new TMA_State(TecCatModule.Catalog, catalogType, null, null);
        return param;
    }

    /** Selection restored with a vehicle (history); the result is a ModuleParam. */
    public static Object getArgs(ECatalogType catalogType, CatalogType vehicle, ImageDescriptor image, TMA_State tmaState) {
        ModuleParam param = (ModuleParam) getArgs(catalogType);
        param.Vehicle = vehicle;
        // A null tmaState keeps the catalog state set above instead of clearing it.
        if (tmaState != null)
            param.tmaState = tmaState;
        return param;
    }

    /** Selection among the vehicles an article fits. */
    public static Object getArgs(ECatalogType catalogType, List<?> vehicles, Article article, Boolean isPartList, String kArtNr, String eArtNr) {
        ModuleParam param = (ModuleParam) getArgs(catalogType);
        param.tmaState = new TMA_State(TecCatModule.Catalog, catalogType, article, null);
        param.articleParams = new ModuleParam.ArticleParams();
        param.articleParams.artNr = kArtNr;
        // The list is created even when vehicles is null, so typeNrs is then empty rather than
        // null.
        param.articleParams.typeNrs = new ArrayList<>();
        if (vehicles != null)
            for (Object vehicle : vehicles)
                param.articleParams.typeNrs.add(((CatType) vehicle).getTypeNr());
        return param;
    }

    /** In a CatalogActivity of its own, as its picks go on the activity's events; phone: the wizard VehicleSelectorPhone, tablet: the manufacturers as the first page. */
    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        ModuleParam param = (ModuleParam) args;
        boolean tablet = appContext.getConfig().isTablet();
        // The tablet and phone variants each need their own bundle and fragment class. Both
        // choices depend on the same isTablet flag, so the pair always matches.
        Bundle bundle = tablet ? VehicleSelectorHD.getWrapperBundle(param) : VehicleSelectorPhone.Companion.getWrapperBundle(param);
        Class<? extends Fragment> fragmentClass = tablet ? VehicleSelectorHD.Fragment.class : VehicleSelectorPhone.Fragment.class;
        CatalogActivity.startWithFragment(context, fragmentClass, bundle, param.getTitleForManufacturers(appContext));
    }

    /** Sets 1 (favourites, when there are any) and 2 (all manufacturers); the first is current. */
    public IDataLoader<Void, ListDataSwitch<KHer>> getManufacturerDataLoader(final ModuleParam param) {
        // The loader keeps param itself, not a copy, so the VehicleRequest built inside run reads
        // the param's fields as they stand then. The loaders below do the same.
        return new AsyncDataLoader<Void, ListDataSwitch<KHer>>() {
            @Override
            protected ListDataSwitch<KHer> run(Handler handler, Void input) throws Exception {
                WebServiceV4Response response = VehicleRequest.send("GetManufacturers_V1", param, null);
                // A LinkedHashMap keeps the sets in insertion order, with favourites before all
                // manufacturers.
                Map<Integer, List<KHer>> sets = new LinkedHashMap<>();
                List<KHer> favourites = VehicleRequest.list(response, "Favourites", KHer[].class);
                if (!favourites.isEmpty())
                    sets.put(1, favourites);
                // The key follows the map's size, so all manufacturers get key 2 after favourites
                // and key 1 when none came. Key 1, the one made current, always exists. Three
                // favourites give {1: favourites, 2: all}; none give {1: all}.
                sets.put(sets.size() + 1, VehicleRequest.list(response, "Manufacturers", KHer[].class));
                return new ListDataSwitch<>(sets, 1);
            }
        };
    }

    public IDataLoader<Void, List<KSeries>> getSeriesDataLoader(final ModuleParam param) {
        return new AsyncDataLoader<Void, List<KSeries>>() {
            @Override
            protected List<KSeries> run(Handler handler, Void input) throws Exception {
                // An answer without "Series" gives an empty list through VehicleRequest.list.
                return VehicleRequest.list(VehicleRequest.send("GetSeries_V1", param, null), "Series", KSeries[].class);
            }
        };
    }

    public IDataLoader<Void, List<KMod>> getModelDataLoader(final ModuleParam param) {
        return new AsyncDataLoader<Void, List<KMod>>() {
            @Override
            protected List<KMod> run(Handler handler, Void input) throws Exception {
                return VehicleRequest.list(VehicleRequest.send("GetModels_V1", param, null), "Models", KMod[].class);
            }
        };
    }

    public IDataLoader<PagedRequest, PagedList<CatalogType>> getTypeDataLoader(final ModuleParam param) {
        return new AsyncDataLoader<PagedRequest, PagedList<CatalogType>>() {
            @Override
            protected PagedList<CatalogType> run(Handler handler, PagedRequest request) throws Exception {
                // The PagedRequest's index and size go into the request, so each call loads one
                // page of types.
                WebServiceV4Response response = VehicleRequest.send("GetTypes_V1", param, request);
                // The rows come from "Data"; PageCount and MaxCount from the same answer go with
                // them into the PagedList.
                return new PagedList<>(VehicleRequest.list(response, "Data", CatalogType[].class),
                        response.getItem(null, "PageCount", Integer.class), response.getItem(null, "MaxCount", Integer.class));
            }
        };
    }

    /**
     * Stores the chosen vehicle in the vehicle history, titled by its path (manufacturer, model,
     * type); a vehicle already there only moves to the top.
     */
    public void saveHistory(Context context, ModuleParam param, CatalogType vehicle, Integer year, boolean isFirstSelection, ImageDescriptor image, TMA_State tmaState) {
        History history = appContext.getHistory();
        // When the history reports this type number as a duplicate, nothing is added and the
        // method ends here.
        if (history.checkDuplicate(vehicle.getTypeNr()))
            return;
        // The title joins manufacturer, model and vehicle name with " - ". For example, Bez
        // "Alpha", Bez "Beta" and name "1.6" give "Alpha - Beta - 1.6".
        String title = Utils.joinNotNullOrEmpty(" - ", param.kHer != null ? param.kHer.Bez : null,
                param.kMod != null ? param.kMod.Bez : null, vehicle.getName());

        Bundle b = new Bundle();
        b.putParcelable("vehicle", vehicle);
        TMA_State.toBundle(tmaState, b);
        ImageDescriptor.toBundle(image, b);
        // The title is stored under both the list title key and "title". "vehicle" and
        // "catalogType" are the same keys the vehicle detail screen reads from its extras.
        b.putString(CatalogActivity.SAVE_LIST_TITLE_KEY, title);
        b.putInt(CatalogActivity.SAVE_LIST_VEHICLE_KEY, vehicle.getTypeNr());
        b.putSerializable("catalogType", param.catalogType);
        b.putString("title", title);
        history.addHistory(History.HistoryType.CAR, b);
    }
}
