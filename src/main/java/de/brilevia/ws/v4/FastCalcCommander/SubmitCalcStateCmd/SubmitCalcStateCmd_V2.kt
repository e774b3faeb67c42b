/*
 * Builds a call to SubmitCalcStateCmd_V2 with the same three parameters as the V1 request.
 * fromJSON decodes the reply into an ExecuteCalcCmdOut_V1 through the getItem overload that takes
 * no key name.
 */
package de.brilevia.ws.v4.FastCalcCommander.SubmitCalcStateCmd

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdOut_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcState

class SubmitCalcStateCmd_V2(
    val DataIn: ExecuteCalcCmdIn_V1?,
    val CalcState: CalcState?,
    val ResetCmds: Boolean?
): WebServiceV4Request<ExecuteCalcCmdOut_V1>("WebServiceMethodsDvse.FastCalcCommander.SubmitCalcStateCmd.SubmitCalcStateCmd_V2")
{

    override fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdOut_V1 {

        return response.getItem<ExecuteCalcCmdOut_V1>(deserializer?.create(), ExecuteCalcCmdOut_V1::class.java) as ExecuteCalcCmdOut_V1
    }

    /**
     * super.setData runs first, so DataIn, CalcState and ResetCmds overwrite any entries of the
     * same name it may have added.
     */
    override fun setData(map: MutableMap<String, Any?>){
        super.setData(map)
        map["DataIn"] = DataIn
        map["CalcState"] = CalcState
        map["ResetCmds"] = ResetCmds
    }
}
