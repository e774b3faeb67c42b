/*
 * Builds the request for one remote method that receives calculation input data, its state, a
 * clicked drop-down item, an input and a reset flag. setData writes each property into the
 * outgoing map under its own name. fromJSON reads the reply from the response's "DataIn" entry
 * rather than from the whole response.
 */
package de.brilevia.ws.v4.FastCalcCommander.SubmitDropDownItemClick

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcDropDownItem
import de.brilevia.ws.v4.FastCalculator.V1.CalcInput
import de.brilevia.ws.v4.FastCalculator.V1.CalcState

public class SubmitDropDownItemClickCmd_V1 (

        val DataIn: ExecuteCalcCmdIn_V1?,

        val CalcState: CalcState?,

        val Item: CalcDropDownItem?,

        val Input: CalcInput?,

        val ResetCmds: Boolean?

) : WebServiceV4Request<ExecuteCalcCmdIn_V1>("WebServiceMethodsDvse.FastCalcCommander.SubmitDropDownItemClick.SubmitDropDownItemClickCmd_V1")
{
    override fun setData(map: MutableMap<String, Any?>) {
            // Base entries go in first, so any same-named key put below overwrites the base value.
            super.setData(map)
            map.put("DataIn", DataIn)
            map.put("CalcState", CalcState)
            map.put("Item", Item)
            map.put("Input", Input)
            map.put("ResetCmds", ResetCmds)
        }

        override fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdIn_V1 {
            return response.getItem(deserializer?.create(), "DataIn", ExecuteCalcCmdIn_V1::class.java)
        }
}
