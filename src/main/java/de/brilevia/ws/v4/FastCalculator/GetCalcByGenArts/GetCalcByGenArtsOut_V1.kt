package de.brilevia.ws.v4.FastCalculator.GetCalcByGenArts

/**
 * The fast calculations found for a vehicle and generic articles. CalcId and CalcETag start a
 * calculation (GetCalcState).
 */
data class GetCalcByGenArtsOut_V1(
    val Calcs: List<Calc>?
) {
    data class Calc(
        val CalcId: String?,
        val CalcETag: String?,
        val GenArtNr: Long?,
        val Description: String?
    )
}
