/*
 * Builds the same ten-parameter request as AddPartFromArticleList_V1 under the same keys, but
 * names the _V2 method and decodes the reply as ExecuteCalcCmdOut_V1. setData builds the outgoing
 * map and fromJSON reads the result. The base class's type argument and fromJSON's return type
 * have to agree for the override to compile.
 */
package de.brilevia.ws.v4.FastCalcCommander.AddPartFromArticleList

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdOut_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcState

/**
 * The input still carries an ExecuteCalcCmdIn_V1 as DataIn; only the result type differs from V1.
 */
class AddPartFromArticleList_V2(
      val dataIn: ExecuteCalcCmdIn_V1?,
    val eArtNr: String?,
    val genArtId: String?,
    val genArtNr: Long?,
    val iArtNr: Long?,
    val oeGroupId: String?,
    val parentCalcState: CalcState?,
    val partId: String?,
    val resetCmds: Boolean?,
    val supplierId: Long?
) : WebServiceV4Request<ExecuteCalcCmdOut_V1>("WebServiceMethodsDvse.FastCalcCommander.AddPartFromArticleList.AddPartFromArticleList_V2") {



    /**
     * The base entries are written first, then one key per constructor field. The key list is
     * identical to V1.
     */
    override fun setData(map: MutableMap<String, Any?>) {
        super.setData(map)
        map["DataIn"] = dataIn
        map["EArtNr"] = eArtNr
        map["GenArtId"] = genArtId
        map["GenArtNr"] = genArtNr
        map["IArtNr"] = iArtNr
        map["OeGroupId"] = oeGroupId
        map["ParentCalcState"] = parentCalcState
        map["PartId"] = partId
        map["ResetCmds"] = resetCmds
        map["SupplierId"] = supplierId

    }



    /**
     * Unlike V1, no "DataIn" key is given, so the keyless getItem overload is used. The cast
     * throws if that returns null or another type.
     */
    override  fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdOut_V1 {
       return response.getItem(deserializer?.create(), ExecuteCalcCmdOut_V1::class.java) as ExecuteCalcCmdOut_V1
    }



}
