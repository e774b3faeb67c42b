/*
 * Sends the same four values as SubmitInputCmd_V1 to a distinct remote method whose reply is an
 * ExecuteCalcCmdOut_V1. setData writes the base data first, then DataIn, CalcState, Input and
 * ResetCmds under their property names. fromJSON maps the whole response to the output type
 * without selecting a keyed entry.
 */
package de.brilevia.ws.v4.FastCalcCommander.SubmitInputCmd

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdOut_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcInput
import de.brilevia.ws.v4.FastCalculator.V1.CalcState

public class SubmitInputCmd_V2 (

        val DataIn: ExecuteCalcCmdIn_V1?,

        val CalcState: CalcState?,

        val Input: CalcInput?,

        val ResetCmds: Boolean?

) : WebServiceV4Request<ExecuteCalcCmdOut_V1>("WebServiceMethodsDvse.FastCalcCommander.SubmitInputCmd.SubmitInputCmd_V2")
{
    override fun setData(map: MutableMap<String, Any?>) {
            super.setData(map)
            map.put("DataIn", DataIn)
            map.put("CalcState", CalcState)
            map.put("Input", Input)
            map.put("ResetCmds", ResetCmds)
        }

        override fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdOut_V1 {
            // Unlike V1, getItem gets no key name here, and a null deserializer reaches it as
            // null.
            return response.getItem(deserializer?.create(), ExecuteCalcCmdOut_V1::class.java)
        }
}
