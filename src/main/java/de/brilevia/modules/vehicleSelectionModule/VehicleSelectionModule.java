package de.brilevia.modules.vehicleSelectionModule;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.ListDataSwitch;
import de.brilevia.data.PagedList;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.Article;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KSeries;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.data.PagedRequest;

import java.util.List;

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
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Selection restored with a vehicle (history); the result is a ModuleParam. */
    public static Object getArgs(ECatalogType catalogType, CatalogType vehicle, ImageDescriptor image, TMA_State tmaState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Selection among the vehicles an article fits. */
    public static Object getArgs(ECatalogType catalogType, List<?> vehicles, Article article, Boolean isPartList, String kArtNr, String eArtNr) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public IDataLoader<Void, ListDataSwitch<KHer>> getManufacturerDataLoader(ModuleParam param) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public IDataLoader<Void, List<KSeries>> getSeriesDataLoader(ModuleParam param) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public IDataLoader<Void, List<KMod>> getModelDataLoader(ModuleParam param) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public IDataLoader<PagedRequest, PagedList<CatalogType>> getTypeDataLoader(ModuleParam param) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Stores the chosen vehicle in the vehicle history. */
    public void saveHistory(Context context, ModuleParam param, CatalogType vehicle, Integer year, boolean isFirstSelection, ImageDescriptor image, TMA_State tmaState) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
