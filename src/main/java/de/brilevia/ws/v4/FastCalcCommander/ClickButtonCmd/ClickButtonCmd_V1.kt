/*
 * Describes a remote call that presses a calculation-state button. setData puts the four
 * constructor values into the parameter map, and fromJSON reads the reply's DataIn entry back as
 * an ExecuteCalcCmdIn_V1.
 */
package de.brilevia.ws.v4.FastCalcCommander.ClickButtonCmd

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcState
import de.brilevia.ws.v4.FastCalculator.V1.ECalcStateButton

/**
 * calcStateButtonType goes into the map as the object itself, with no conversion here.
 */
class ClickButtonCmd_V1(
      val dataIn: ExecuteCalcCmdIn_V1?,
    val parentCalcState: CalcState?,
    val calcStateButtonType: ECalcStateButton?,
    val resetCmds: Boolean?
) : WebServiceV4Request<ExecuteCalcCmdIn_V1>("WebServiceMethodsDvse.FastCalcCommander.ClickButtonCmd.ClickButtonCmd_V1") {



    /**
     * The base entries come first, then the four fields under keys the service matches by name.
     */
    override fun setData(map: MutableMap<String, Any?>) {
        super.setData(map)
        map["DataIn"] = dataIn
        map["ParentCalcState"] = parentCalcState
        map["CalcStateButtonType"] = calcStateButtonType
        map["ResetCmds"] = resetCmds

    }



    /**
     * This reads the DataIn entry of the reply. The unchecked cast throws when that entry is null.
     */
    override  fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdIn_V1 {
       return response.getItem(deserializer?.create(), "DataIn", ExecuteCalcCmdIn_V1::class.java) as ExecuteCalcCmdIn_V1
    }



}
