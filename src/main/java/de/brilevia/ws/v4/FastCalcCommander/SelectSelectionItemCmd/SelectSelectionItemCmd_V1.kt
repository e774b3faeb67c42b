/*
 * Builds a call to SelectSelectionItemCmd_V1, which sends a parent CalcState and a selection item
 * id along with DataIn and the AutoSubmit and ResetCmds flags. fromJSON reads the "DataIn" entry
 * of the reply back as an ExecuteCalcCmdIn_V1.
 */
package de.brilevia.ws.v4.FastCalcCommander.SelectSelectionItemCmd

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcState

class SelectSelectionItemCmd_V1(
    val DataIn: ExecuteCalcCmdIn_V1?,
    val ParentCalcState: CalcState?,
    val SelectionItemId: String?,
    val AutoSubmit: Boolean?,
    val ResetCmds: Boolean?
): WebServiceV4Request<ExecuteCalcCmdIn_V1>("WebServiceMethodsDvse.FastCalcCommander.SelectSelectionItemCmd.SelectSelectionItemCmd_V1")
{

    override fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdIn_V1 {

        return response.getItem<ExecuteCalcCmdIn_V1>(deserializer?.create(), "DataIn", ExecuteCalcCmdIn_V1::class.java) as ExecuteCalcCmdIn_V1
    }

   /**
    * super.setData runs first, so these five entries, written after it, replace any key of the
    * same name it may set. Null properties are still stored as keys with null values.
    */
   override fun setData(map: MutableMap<String, Any?>){
      super.setData(map)
       map["DataIn"] = DataIn
       map["ParentCalcState"] = ParentCalcState
       map["SelectionItemId"] = SelectionItemId
       map["AutoSubmit"] = AutoSubmit
       map["ResetCmds"] = ResetCmds
    }
}
