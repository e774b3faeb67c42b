/*
 * Builds the request for the sub graphics below one main graphic of a Eurotax vehicle group, and
 * turns the reply into a list. setData adds the language number and the three identifiers after
 * the base fields. fromJSON reads the "GraphicsSub" array of the response.
 */
package de.brilevia.method.eurotax;

import de.brilevia.object.eurotax.GraphicSub;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** WebServiceMethodsDvse.Eurotax.GetGraphicsSub.GetGraphicsSub_V1: the sub graphics of one main graphic. */
public class MGetGraphicsSub extends WebServiceV4Request<List<GraphicSub>> {

    final Long mmtGrpId;
    final Long mainGraphicId;
    final String graphicLink;

    public MGetGraphicsSub(Long mmtGrpId, Long mainGraphicId, String graphicLink) {
        super("WebServiceMethodsDvse.Eurotax.GetGraphicsSub.GetGraphicsSub_V1");
        this.mmtGrpId = mmtGrpId;
        this.mainGraphicId = mainGraphicId;
        this.graphicLink = graphicLink;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // The base class fills its shared fields first, and the keys below are added to the same
        // map.
        super.setData(data);
        data.put("SprNr", getConfig().getSprNr());
        data.put("MmtGrpID", mmtGrpId);
        data.put("MainGraphicID", mainGraphicId);
        data.put("GraphicLink", graphicLink);
    }

    /** Always an ArrayList: the Eurotax screen keeps it as one to put it into a bundle. */
    @Override
    public List<GraphicSub> fromJSON(WebServiceV4Response response) {
        GraphicSub[] items = response.getItem(deserializer.create(), "GraphicsSub", GraphicSub[].class);
        // A missing array gives an empty list rather than null, so callers can iterate over the
        // result without a null check.
        return items != null ? new ArrayList<>(Arrays.asList(items)) : new ArrayList<GraphicSub>();
    }
}
