/*
 * Builds the request for the GetGenArtListSyn_V3 web-service method. setData writes the
 * constructor arguments and user configuration into the request map, and fromJSON maps the reply
 * to GetGenArtListSynOut_V3.
 */
package de.brilevia.method.parts

import de.brilevia.core.F
import de.brilevia.enums.ECatalogType
import de.brilevia.`object`.parts.GetGenArtListSynOut_V3
import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response

class GetGenArtListSyn_V3(
    val catalogType: ECatalogType,
    val kTypNr: Int,
    val syn: String,
    val selectedGenArts: String?,
    val selectedEinspeiser: String?
) : WebServiceV4Request<GetGenArtListSynOut_V3>("WebServiceMethodsDvse.Parts.GetGenArtListSyn.Method.GetGenArtListSyn_V3") {

    override fun setData(data: MutableMap<String, Any?>) {
        // The superclass fills its entries first, so any key set below with the same name replaces
        // that entry.
        super.setData(data)
        data["SprNr"] = config.sprNr
        data["KTypNr"] = kTypNr
        data["FltNr"] = config.userConfig.fltNr
        data["BinLkz"] = config.userConfig.binLkz
        data["TypArt"] = catalogType.id
        // A null or non-numeric hKatNr becomes 0, e.g. "12" gives 12 and "abc" gives 0.
        data["HKatNr"] = (config.userConfig.hKatNr ?: "").toIntOrNull() ?: 0
        data["Syn"] = syn
        data["KatTyp"] = F.toInteger(config.userConfig.katTyp)
        data["SelectedGenArts"] = selectedGenArts
        data["SelectedEinspeiser"] = selectedEinspeiser
    }

    override fun fromJSON(responseData: WebServiceV4Response): GetGenArtListSynOut_V3 {
        return responseData.getItem(GetGenArtListSynOut_V3::class.java)
    }
}
