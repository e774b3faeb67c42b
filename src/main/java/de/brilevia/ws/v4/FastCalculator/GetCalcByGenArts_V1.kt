/*
 * Builds the request for a remote lookup keyed by nine nullable values, ending with a list of
 * GenArtNrs numbers. setData copies each value into the outgoing map under its property name after
 * the base entries. fromJSON maps the whole response to GetCalcByGenArtsOut_V1.
 */
package de.brilevia.ws.v4.FastCalculator

import de.brilevia.ws.WebServiceV4Request
import de.brilevia.ws.WebServiceV4Response
import de.brilevia.ws.v4.FastCalculator.GetCalcByGenArts.GetCalcByGenArtsOut_V1

public class GetCalcByGenArts_V1 (

        val KatNr: Int?,

        val FltNr: Int?,

        val SprNr: Int?,

        val BinLkz: Long?,

        val Lkz: String?,

        val Wkz: String?,

        val ETypArt: Int?,

        val KTypNr: Int?,

        val GenArtNrs: List<Long>?

) : WebServiceV4Request<GetCalcByGenArtsOut_V1>("WebServiceMethodsDvse.FastCalculator.GetCalcByGenArts_V1.GetCalcByGenArts_V1")
{
    override fun setData(map: MutableMap<String, Any?>) {
            super.setData(map)
            map.put("KatNr", KatNr)
            map.put("FltNr", FltNr)
            map.put("SprNr", SprNr)
            map.put("BinLkz", BinLkz)
            map.put("Lkz", Lkz)
            map.put("Wkz", Wkz)
            map.put("ETypArt", ETypArt)
            map.put("KTypNr", KTypNr)
            // The list is put as one value, not spread into separate keys, and a null list still
            // yields a GenArtNrs entry.
            map.put("GenArtNrs", GenArtNrs)
        }

        override fun fromJSON(response: WebServiceV4Response): GetCalcByGenArtsOut_V1 {
            return response.getItem(deserializer?.create(), GetCalcByGenArtsOut_V1::class.java)
        }
}
