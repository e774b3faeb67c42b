package de.brilevia.method.eurotax;

import de.brilevia.object.eurotax.CarInfo;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** WebServiceMethodsDvse.Eurotax.GetCarInfo.GetCarInfo_V1: the Eurotax cars of one vehicle type. */
public class MGetCarInfo extends WebServiceV4Request<List<CarInfo>> {

    final Integer kTypNr;

    public MGetCarInfo(Integer kTypNr) {
        super("WebServiceMethodsDvse.Eurotax.GetCarInfo.GetCarInfo_V1");
        this.kTypNr = kTypNr;
    }

    @Override
    public void setData(Map<String, Object> data) {
        super.setData(data);
        data.put("SprNr", getConfig().getSprNr());
        data.put("KTypNr", kTypNr);
    }

    /** Always an ArrayList: the Eurotax screen keeps it as one to put it into a bundle. */
    @Override
    public List<CarInfo> fromJSON(WebServiceV4Response response) {
        CarInfo[] items = response.getItem(deserializer.create(), "CarInfos", CarInfo[].class);
        return items != null ? new ArrayList<>(Arrays.asList(items)) : new ArrayList<CarInfo>();
    }
}
