package de.brilevia.modules.vehicleSelectionModule.repository;

import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.repository.data.PagedRequest;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A request of the vehicle web service (WebServiceMethodsDvse.Vehicles.*) for the selection so far:
 * catalog, manufacturer, series, model, search text and the type numbers of an article's vehicles.
 * The loaders read the members of the answer.
 */
public class VehicleRequest extends WebServiceV4Request<WebServiceV4Response> {

    final ModuleParam param;
    final PagedRequest page;

    public VehicleRequest(String method, ModuleParam param, PagedRequest page) {
        super("WebServiceMethodsDvse.Vehicles." + method);
        this.param = param;
        this.page = page;
    }

    @Override
    public void setData(Map<String, Object> data) {
        data.put("ETypArt", param.catalogType.getId());
        if (param.kHer != null)
            data.put("KHerNr", param.kHer.KHerNr);
        if (param.kSeries != null)
            data.put("SeriesNr", param.kSeries.Nr);
        if (param.kMod != null)
            data.put("KModNr", param.kMod.KModNr);
        if (param.Vehicle != null)
            data.put("KTypNr", param.Vehicle.TypeNr);
        if (param.searchParams != null)
            data.put("Query", param.searchParams.query);
        if (param.articleParams != null)
            data.put("KTypNrs", param.articleParams.typeNrs);
        if (page != null) {
            data.put("PageIndex", page.PageIndex);
            data.put("PageSize", page.PageSize);
        }
    }

    @Override
    public WebServiceV4Response fromJSON(WebServiceV4Response response) {
        return response;
    }

    public static WebServiceV4Response send(String method, ModuleParam param, PagedRequest page) throws Exception {
        return WebServiceV4.getInstance().getResponseData(new VehicleRequest(method, param, page));
    }

    /** The answer's member as a list; an absent member gives an empty list. */
    public static <T> List<T> list(WebServiceV4Response response, String member, Class<T[]> cls) {
        T[] items = response.getItem(null, member, cls);
        return items == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(items));
    }
}
