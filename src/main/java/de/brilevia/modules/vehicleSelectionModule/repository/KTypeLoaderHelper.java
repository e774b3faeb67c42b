package de.brilevia.modules.vehicleSelectionModule.repository;

import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.IDataLoader;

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
        throw new UnsupportedOperationException("not joined yet");
    }

    public static EnrichArgs getEnrichWithExistsKtypDataLoaderArgs(ECatalogType catalogType, CatalogType vehicle) {
        return new EnrichArgs(catalogType, vehicle);
    }
}
