/*
 * Builds the request for a remote method that submits a calculation input without a drop-down
 * item, carrying the input data, state, input and reset flag. setData copies these four values
 * into the outgoing map by name. fromJSON returns the ExecuteCalcCmdIn_V1 found under the
 * response's "DataIn" key.
 */
package de.brilevia.ws.v4.FastCalcCommander.SubmitInputCmd

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcInput
import de.brilevia.ws.v4.FastCalculator.V1.CalcState

public class SubmitInputCmd_V1 (

        val DataIn: ExecuteCalcCmdIn_V1?,

        val CalcState: CalcState?,

        val Input: CalcInput?,

        val ResetCmds: Boolean?

) : WebServiceV4Request<ExecuteCalcCmdIn_V1>("WebServiceMethodsDvse.FastCalcCommander.SubmitInputCmd.SubmitInputCmd_V1")
{
    override fun setData(map: MutableMap<String, Any?>) {
            super.setData(map)
            map.put("DataIn", DataIn)
            map.put("CalcState", CalcState)
            map.put("Input", Input)
            map.put("ResetCmds", ResetCmds)
        }

        override fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdIn_V1 {
            // deserializer?.create() passes null to getItem when no deserializer is set.
            return response.getItem(deserializer?.create(), "DataIn", ExecuteCalcCmdIn_V1::class.java)
        }
}
