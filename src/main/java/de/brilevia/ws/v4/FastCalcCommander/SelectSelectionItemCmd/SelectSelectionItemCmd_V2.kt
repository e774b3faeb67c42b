/*
 * Builds a call to SelectSelectionItemCmd_V2. setData sends the same parameters as the V1 request,
 * and fromJSON decodes the reply into an ExecuteCalcCmdOut_V1 instead of an ExecuteCalcCmdIn_V1.
 */
package de.brilevia.ws.v4.FastCalcCommander.SelectSelectionItemCmd

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdOut_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcState

class SelectSelectionItemCmd_V2(
    val DataIn: ExecuteCalcCmdIn_V1?,
    val ParentCalcState: CalcState?,
    val SelectionItemId: String?,
    val AutoSubmit: Boolean?,
    val ResetCmds: Boolean?
): WebServiceV4Request<ExecuteCalcCmdOut_V1>("WebServiceMethodsDvse.FastCalcCommander.SelectSelectionItemCmd.SelectSelectionItemCmd_V2")
{

    /**
     * No key name is given to getItem here. The result is cast to the non-null output type, so a
     * null item makes the cast throw rather than return null.
     */
    override fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdOut_V1 {

        return response.getItem<ExecuteCalcCmdOut_V1>(deserializer?.create(), ExecuteCalcCmdOut_V1::class.java) as ExecuteCalcCmdOut_V1
    }

   override fun setData(map: MutableMap<String, Any?>){
      super.setData(map)
       map["DataIn"] = DataIn
       map["ParentCalcState"] = ParentCalcState
       map["SelectionItemId"] = SelectionItemId
       map["AutoSubmit"] = AutoSubmit
       map["ResetCmds"] = ResetCmds
    }
}
