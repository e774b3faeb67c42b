package de.brilevia.ws.v4.FastCalculator.V1

/**
 * One input field of a calculation state. SubmitInputCmd sends it back with the entered Value.
 */
data class CalcInput(
    val Id: String?,
    val Label: String?,
    val Value: String?,
    val Unit: String?,
    val IsDisabled: Boolean?,
    val DropDownItems: List<CalcDropDownItem>?
)
