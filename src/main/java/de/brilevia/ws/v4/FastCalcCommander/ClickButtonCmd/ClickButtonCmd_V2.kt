/*
 * Builds the same four-parameter button request as ClickButtonCmd_V1, but names the _V2 method and
 * decodes the reply as ExecuteCalcCmdOut_V1 rather than the DataIn entry. setData fills the
 * outgoing map and fromJSON reads the answer.
 */
package de.brilevia.ws.v4.FastCalcCommander.ClickButtonCmd

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdOut_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcState
import de.brilevia.ws.v4.FastCalculator.V1.ECalcStateButton

/**
 * All four values are nullable and passed on without checks.
 */
class ClickButtonCmd_V2(
      val dataIn: ExecuteCalcCmdIn_V1?,
    val parentCalcState: CalcState?,
    val calcStateButtonType: ECalcStateButton?,
    val resetCmds: Boolean?
) : WebServiceV4Request<ExecuteCalcCmdOut_V1>("WebServiceMethodsDvse.FastCalcCommander.ClickButtonCmd.ClickButtonCmd_V2") {



    /**
     * The keys written here match V1 exactly; null values are still written under their keys.
     */
    override fun setData(map:  MutableMap<String, Any?>) {
        super.setData(map)
        map["DataIn"] = dataIn
        map["ParentCalcState"] = parentCalcState
        map["CalcStateButtonType"] = calcStateButtonType
        map["ResetCmds"] = resetCmds

    }



    /**
     * No key name is passed, so the result comes from the keyless getItem overload. The cast
     * throws on null or an object of another type.
     */
    override  fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdOut_V1 {
       return response.getItem(deserializer?.create(), ExecuteCalcCmdOut_V1::class.java) as ExecuteCalcCmdOut_V1
    }



}
