package de.brilevia.modules.haynesPro;

import android.content.Context;
import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.modules.haynesPro.repository.data.ExtCarType;
import de.brilevia.modules.serviceData.GetVehicleLink_V1;

import java.util.List;

/**
 * HaynesPro data of a vehicle type: inspection, technical data and profit (FastTD) views.
 */
public class HaynesProModule extends AppModule {

    public HaynesProModule(AppContext appContext) {
        super(appContext);
    }

    public static Object getInspectionArgs(ECatalogType catalogType, int typeNr, CatalogType vehicle, TMA_State tmaState, View anchor) {
        return new GetVehicleLink_V1("HaynesProInspection", typeNr, null);
    }

    public static Object getTechnicalArgs(ECatalogType catalogType, int typeNr, CatalogType vehicle, TMA_State tmaState, View anchor) {
        return new GetVehicleLink_V1("HaynesProTechnical", typeNr, null);
    }

    /** The repair guide (FastTD) of the generic articles ids. */
    public static Object getProfitArgs(ECatalogType catalogType, Integer typeNr, CatalogType vehicle, ExtCarType carType, List ids, TMA_State tmaState, View anchor) {
        return new GetVehicleLink_V1("HaynesProProfit", typeNr, ids);
    }

    /** Opens the HaynesPro pages in the web viewer. */
    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        ((GetVehicleLink_V1) args).open(appContext, context);
    }
}
