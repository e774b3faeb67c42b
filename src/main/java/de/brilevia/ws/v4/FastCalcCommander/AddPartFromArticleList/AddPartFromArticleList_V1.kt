/*
 * Describes one remote call that adds a part from an article list. setData writes the constructor
 * values into a parameter map under fixed keys, and fromJSON turns the reply into an
 * ExecuteCalcCmdIn_V1 read from its DataIn entry.
 */
package de.brilevia.ws.v4.FastCalcCommander.AddPartFromArticleList

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1
import de.brilevia.ws.v4.FastCalculator.V1.CalcState

/**
 * Every field is nullable and none is checked here, so an unset value is passed on as a null
 * entry. The string given to the base class names the remote method this request targets.
 */
class AddPartFromArticleList_V1(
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
) : WebServiceV4Request<ExecuteCalcCmdIn_V1>("WebServiceMethodsDvse.FastCalcCommander.AddPartFromArticleList.AddPartFromArticleList_V1") {



    /**
     * The base setData runs first, then one entry is added per field. Null fields still get their
     * key written.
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
     * The value of deserializer?.create() is passed on, so a null deserializer gives a null
     * argument. The cast throws if getItem returns null or an object of another type.
     */
    override  fun fromJSON(response: WebServiceV4Response): ExecuteCalcCmdIn_V1 {
       return response.getItem(deserializer?.create(), "DataIn", ExecuteCalcCmdIn_V1::class.java) as ExecuteCalcCmdIn_V1
    }



}
