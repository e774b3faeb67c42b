/*
 * Builds a call to SubmitCalcStateCmd_V1, sending a single CalcState with DataIn and the ResetCmds
 * flag. fromJSON reads the "DataIn" entry of the reply back as an ExecuteCalcCmdIn_V1.
 */
package de.brilevia.ws.v4.FastCalcCommander.SubmitCalcStateCmd

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcState

class SubmitCalcStateCmd_V1(
    val DataIn: ExecuteCalcCmdIn_V1?,
    val CalcState: CalcState?,
    val ResetCmds: Boolean?
): WebServiceV4Request<ExecuteCalcCmdIn_V1>("WebServiceMethodsDvse.FastCalcCommander.SubmitCalcStateCmd.SubmitCalcStateCmd_V1")
{

    override fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdIn_V1 {

        return response.getItem<ExecuteCalcCmdIn_V1>(deserializer?.create(), "DataIn", ExecuteCalcCmdIn_V1::class.java) as ExecuteCalcCmdIn_V1
    }

    /**
     * Each key is spelled exactly like its property, and each key is set even when its value is
     * null.
     */
    override fun setData(map: MutableMap<String, Any?>){
        super.setData(map)
        map["DataIn"] = DataIn
        map["CalcState"] = CalcState
        map["ResetCmds"] = ResetCmds
    }
}
