/*
 * Opens the vehicle detail screen and fetches the rows it shows. getArgs packs the title, catalog
 * type and vehicle into a Bundle, and onStart hands that Bundle as extras to
 * VehicleDetailActivity. The activity reads the catalog type and the vehicle's type number back
 * and loads GetVehicleDetails_V1 with them. The request sends the config's SprNr, the catalog
 * type's id and the type number, and turns the answer's "Details" array into Detail rows.
 */
package de.brilevia.modules.vehicleDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleDetail.ui.VehicleDetailActivity;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Details of a vehicle type.
 */
public class VehicleDetailModule extends AppModule {

    /** One row of the details: what and its value. */
    public static class Detail {
        public String Label;
        public String Value;

        @Override
        public String toString() {
            // ArrayAdapter shows each row by this text: Label "Power" and Value "85 kW" give
            // "Power: 85 kW". A null part prints as "null".
            return Label + ": " + Value;
        }
    }

    public VehicleDetailModule(AppContext appContext) {
        super(appContext);
    }

    /** The screen's extras: its title, the catalog type and the vehicle. */
    public static Object getArgs(View anchor, ECatalogType catalogType, CatalogType vehicle, String title, String subTitle) {
        // VehicleDetailActivity reads the extras under "catalogType" and "vehicle", so renaming
        // either key here breaks the screen.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("catalogType", catalogType);
        args.putParcelable("vehicle", vehicle);
        return args;
    }

    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        // args must be the Bundle from getArgs; any other object fails the cast with a
        // ClassCastException.
        context.startActivity(new Intent(context, VehicleDetailActivity.class).putExtras((Bundle) args));
    }

    public static class GetVehicleDetails_V1 extends WebServiceV4Request<List<Detail>> {
        final ECatalogType catalogType;
        final int typeNr;

        public GetVehicleDetails_V1(ECatalogType catalogType, int typeNr) {
            super("WebServiceMethodsDvse.Vehicles.GetVehicleDetails.GetVehicleDetails_V1");
            this.catalogType = catalogType;
            this.typeNr = typeNr;
        }

        @Override
        public void setData(Map<String, Object> data) {
            data.put("SprNr", getConfig().getSprNr());
            data.put("TypArt", catalogType.getId());
            data.put("KTypNr", typeNr);
        }

        @Override
        public List<Detail> fromJSON(WebServiceV4Response response) {
            // Copies the array into an ArrayList, which, unlike the Arrays.asList view, allows
            // rows to be added and removed.
            return new ArrayList<>(Arrays.asList(response.getItem(deserializer.create(), "Details", Detail[].class)));
        }
    }
}
