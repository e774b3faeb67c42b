/*
 * Builds the request for the SearchGenArtList_V2 web-service method. setData writes the query,
 * kTypNr, catalog type id and user configuration into the request map, and fromJSON maps the reply
 * to SearchGenArtListOut_V2.
 */
package de.brilevia.method.parts

import de.brilevia.enums.ECatalogType
import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response

/** WebServiceMethodsDvse.Parts.SearchGenArtList.SearchGenArtList_V2 */
class SearchGenArtList_V2(
    val catalogType: ECatalogType,
    val kTypNr: Int,
    val query: String,
    val selectedGenArts: String?,
    val selectedEinspeiser: String?
) : WebServiceV4Request<SearchGenArtListOut_V2>("WebServiceMethodsDvse.Parts.SearchGenArtList.SearchGenArtList_V2") {

  override fun setData(data: MutableMap<String, Any?>) {
    super.setData(data)
    data["BinLkz"] = config.userConfig.binLkz
    data["FltNr"] = config.userConfig.fltNr
    // Here hKatNr is sent under KatNr, and a non-numeric value becomes 0.
    data["KatNr"] = config.userConfig.hKatNr.toIntOrNull() ?: 0
    data["SprNr"] = config.sprNr
    data["Query"] = query
    // The catalog type id goes under ETypArt here, not TypArt.
    data["ETypArt"] = catalogType.id
    data["KTypNr"] = kTypNr
    data["SelectedGenArts"] = selectedGenArts
    data["SelectedEinspeiser"] = selectedEinspeiser
  }

  override fun fromJSON(responseData: WebServiceV4Response): SearchGenArtListOut_V2 {
    return responseData.getItem(SearchGenArtListOut_V2::class.java)
  }
}
