/*
 * Builds a call to GetCalcState_V2 with the same five parameters as the V1 request, but reads the
 * reply as an ExecuteCalcCmdOut_V1. setData writes the parameters into the request map, and
 * fromJSON decodes the response.
 */
package de.brilevia.ws.v4.FastCalcCommander.GetCalcState

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdOut_V1
import de.brilevia.ws.v4.FastCalculator.V1.ECalcState

class GetCalcState_V2(
    val DataIn: ExecuteCalcCmdIn_V1?,
    val CalcId: String?,
    val CalcETag: String?,
    val CalcStateType: ECalcState?,
    val ResetCmds: Boolean?
): WebServiceV4Request<ExecuteCalcCmdOut_V1>("WebServiceMethodsDvse.FastCalcCommander.GetCalcState.GetCalcState_V2")
{

    override fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdOut_V1 {

        // Unlike V1, no "DataIn" key is given here, so the getItem overload that takes only the
        // target class is used.
        return response.getItem<ExecuteCalcCmdOut_V1>(deserializer?.create(), ExecuteCalcCmdOut_V1::class.java) as ExecuteCalcCmdOut_V1
    }

    override fun setData(map: MutableMap<String, Any?>){
        super.setData(map)
        map["DataIn"] = DataIn
        map["CalcId"] = CalcId
        map["CalcETag"] = CalcETag
        map["CalcStateType"] = CalcStateType
        map["ResetCmds"] = ResetCmds
    }
}
