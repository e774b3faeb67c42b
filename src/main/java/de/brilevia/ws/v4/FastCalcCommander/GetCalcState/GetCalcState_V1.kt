/*
 * Builds a call to the web service method GetCalcState_V1. The constructor values go into the
 * request map through setData, and fromJSON turns the reply's "DataIn" entry into an
 * ExecuteCalcCmdIn_V1.
 */
package de.brilevia.ws.v4.FastCalcCommander.GetCalcState

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.V1.ECalcState

class GetCalcState_V1(
    val DataIn: ExecuteCalcCmdIn_V1?,
    val CalcId: String?,
    val CalcETag: String?,
    val CalcStateType: ECalcState?,
    val ResetCmds: Boolean?
): WebServiceV4Request<ExecuteCalcCmdIn_V1>("WebServiceMethodsDvse.FastCalcCommander.GetCalcState.GetCalcState_V1")
{
    /**
     * If no deserializer is set, null is passed to getItem. If getItem returns null, the cast to
     * the non-null type throws.
     */
    override fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdIn_V1 {

        return response.getItem<ExecuteCalcCmdIn_V1>(deserializer?.create(), "DataIn", ExecuteCalcCmdIn_V1::class.java) as ExecuteCalcCmdIn_V1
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
