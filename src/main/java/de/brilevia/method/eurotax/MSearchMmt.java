/*
 * Builds the Eurotax part search within the graphics of a vehicle group, and maps the "Mmts" array
 * of the reply to a list. setData sends the language number, the group id, the main graphic file
 * and the query, after super.setData has put in the base fields.
 */
package de.brilevia.method.eurotax;

import de.brilevia.object.eurotax.Mmt;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * WebServiceMethodsDvse.Eurotax.SearchMmt.SearchMmt_V1: the parts of a car's graphics (of one main graphic file when
 * given) whose name holds the query (all without one).
 */
public class MSearchMmt extends WebServiceV4Request<List<Mmt>> {

    final Long mmtGrpId;
    final String mainGraphicFile;
    final String query;

    public MSearchMmt(Long mmtGrpId, String mainGraphicFile, String query) {
        super("WebServiceMethodsDvse.Eurotax.SearchMmt.SearchMmt_V1");
        this.mmtGrpId = mmtGrpId;
        this.mainGraphicFile = mainGraphicFile;
        this.query = query;
    }

    @Override
    public void setData(Map<String, Object> data) {
        super.setData(data);
        data.put("SprNr", getConfig().getSprNr());
        data.put("MmtGrpID", mmtGrpId);
        data.put("MainGraphicFile", mainGraphicFile);
        data.put("Query", query);
    }

    @Override
    public List<Mmt> fromJSON(WebServiceV4Response response) {
        // Arrays.asList gives a fixed-size view of the array, and wrapping it in an ArrayList
        // makes the returned list resizable.
        return new ArrayList<>(Arrays.asList(response.getItem(deserializer.create(), "Mmts", Mmt[].class)));
    }
}
