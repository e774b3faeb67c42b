package de.brilevia.modules.serviceData;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.modules.webViewer.WebViewerModule;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * WebServiceMethodsDvse.Vehicles.GetVehicleLink.GetVehicleLink_V1: the address of a third party's data (Provider) for a
 * vehicle type, of some generic articles when given. The modules of third-party data take it as their arguments.
 */
public class GetVehicleLink_V1 extends WebServiceV4Request<String> {
    final String provider;
    final Integer typeNr;
    final List<?> genArtNrs;

    public GetVehicleLink_V1(String provider, Integer typeNr, List<?> genArtNrs) {
        super("WebServiceMethodsDvse.Vehicles.GetVehicleLink.GetVehicleLink_V1");
        this.provider = provider;
        this.typeNr = typeNr;
        this.genArtNrs = genArtNrs;
    }

    @Override
    public void setData(Map<String, Object> data) {
        data.put("SprNr", getConfig().getSprNr());
        data.put("Provider", provider);
        data.put("KTypNr", typeNr);
        data.put("GenArtNrs", genArtNrs);
    }

    @Override
    public String fromJSON(WebServiceV4Response response) {
        return response.getItem(null, "Url", String.class);
    }

    /** Loads the address in the background and opens it in the web viewer. */
    public void open(final AppContext appContext, final Context context) {
        new RequestDataLoader<>(this).load(null, result -> {
            appContext.onException(result.Exception, context);
            if (result.Exception == null)
                appContext.getModule(WebViewerModule.class).start(appContext, context, result.Data);
        });
    }
}
