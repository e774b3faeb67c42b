/*
 * Searches the vehicle types of one catalogue by text, reusing the vehicle selection module's
 * GetTypes_V1 call. It takes the module's arguments for the catalogue, sets the query in fresh
 * search parameters and asks for page 0 with no page size. It returns the types of that page
 * together with the server's MaxCount.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.repository.VehicleRequest;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.data.PagedRequest;
import de.brilevia.repository.data.VehicleSearchResult;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4Response;

/** Searches vehicle types of a catalogue by text. */
public class VehicleSearchDataLoader extends AsyncDataLoader<Void, VehicleSearchResult> {
    final String search;
    final ECatalogType catalogType;

    public VehicleSearchDataLoader(String search, ECatalogType catalogType) {
        this.search = search;
        this.catalogType = catalogType;
    }

    /** The types of the vehicle selection's keyword search, all on one page. */
    @Override
    protected VehicleSearchResult run(Handler handler, Void input) throws Exception {
        // The cast requires getArgs to return a ModuleParam for this catalogue. Assigning
        // searchParams replaces any earlier search parameters on the object it returns.
        ModuleParam param = (ModuleParam) VehicleSelectionModule.getArgs(catalogType);
        param.searchParams = new ModuleParam.SearchParams();
        param.searchParams.query = search;
        // A null page size leaves the size to the server.
        WebServiceV4Response response = VehicleRequest.send("GetTypes_V1", param, new PagedRequest(0, null));
        VehicleSearchResult result = new VehicleSearchResult();
        result.Types = VehicleRequest.list(response, "Data", CatalogType[].class);
        // MaxCount is unboxed into an int, so the response must contain it.
        result.MaxCount = response.getItem(null, "MaxCount", Integer.class);
        return result;
    }
}
