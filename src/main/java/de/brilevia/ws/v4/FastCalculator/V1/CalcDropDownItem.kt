package de.brilevia.ws.v4.FastCalculator.V1

/**
 * One entry of an input's drop-down list (SubmitDropDownItemClickCmd sends the picked one as Item).
 */
data class CalcDropDownItem(
    val Id: String?,
    val Description: String?,
    val IsSelected: Boolean?
)
