package de.brilevia.modules.vehicleSelectionModule.repository;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.Haynes_KTypData_V1;
import de.brilevia.object.cars.KTypData;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.ws.WebServiceV4Response;

/**
 * Loader that fills a vehicle type in place with the data modules available for it (KTypData and
 * HaynesPro data) and hands the same vehicle back.
 */
public class KTypeLoaderHelper {

    /** Input of the enrich loader: the catalog and the vehicle to enrich. */
    public static class EnrichArgs {
        public final ECatalogType catalogType;
        public final CatalogType vehicle;

        public EnrichArgs(ECatalogType catalogType, CatalogType vehicle) {
            this.catalogType = catalogType;
            this.vehicle = vehicle;
        }
    }

    public static IDataLoader<EnrichArgs, CatalogType> getEnrichWithExistsKtypDataLoader() {
        return new AsyncDataLoader<EnrichArgs, CatalogType>() {
            @Override
            protected CatalogType run(Handler handler, EnrichArgs args) throws Exception {
                ModuleParam param = new ModuleParam();
                param.catalogType = args.catalogType;
                param.Vehicle = args.vehicle;
                WebServiceV4Response response = VehicleRequest.send("GetTypeData_V1", param, null);
                args.vehicle.TypData = response.getItem(null, "TypData", KTypData.class);
                args.vehicle.HaynesTypData = response.getItem(null, "HaynesTypData", Haynes_KTypData_V1.class);
                return args.vehicle;
            }
        };
    }

    public static EnrichArgs getEnrichWithExistsKtypDataLoaderArgs(ECatalogType catalogType, CatalogType vehicle) {
        return new EnrichArgs(catalogType, vehicle);
    }
}
