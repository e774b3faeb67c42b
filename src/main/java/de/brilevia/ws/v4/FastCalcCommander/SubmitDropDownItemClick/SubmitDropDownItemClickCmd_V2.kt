/*
 * Sends the same five values as SubmitDropDownItemClickCmd_V1 to a separate remote method, but
 * declares ExecuteCalcCmdOut_V1 as its result type. setData fills the map with the same keys in
 * the same order as V1. fromJSON maps the response as a whole instead of picking out a "DataIn"
 * entry.
 */
package de.brilevia.ws.v4.FastCalcCommander.SubmitDropDownItemClick

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdOut_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcDropDownItem
import de.brilevia.ws.v4.FastCalculator.V1.CalcInput
import de.brilevia.ws.v4.FastCalculator.V1.CalcState

public class SubmitDropDownItemClickCmd_V2 (

        val DataIn: ExecuteCalcCmdIn_V1?,

        val CalcState: CalcState?,

        val Item: CalcDropDownItem?,

        val Input: CalcInput?,

        val ResetCmds: Boolean?

) : WebServiceV4Request<ExecuteCalcCmdOut_V1>("WebServiceMethodsDvse.FastCalcCommander.SubmitDropDownItemClick.SubmitDropDownItemClickCmd_V2")
{
    override fun setData(map: MutableMap<String, Any?>) {
            super.setData(map)
            map.put("DataIn", DataIn)
            map.put("CalcState", CalcState)
            map.put("Item", Item)
            map.put("Input", Input)
            // Null properties are still put, so every key is present in the map even when its
            // value is absent.
            map.put("ResetCmds", ResetCmds)
        }

        override fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdOut_V1 {
            return response.getItem(deserializer?.create(), ExecuteCalcCmdOut_V1::class.java)
        }
}
