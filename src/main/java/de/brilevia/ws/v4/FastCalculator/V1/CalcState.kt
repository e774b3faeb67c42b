package de.brilevia.ws.v4.FastCalculator.V1

/**
 * One state (screen) of a fast calculation: its inputs, selectable items and buttons. Commands
 * send it as CalcState, or as ParentCalcState for the states below it (Children).
 */
data class CalcState(
    val Id: String?,
    val Type: ECalcState?,
    val Title: String?,
    val Inputs: List<CalcInput>?,
    val SelectionItems: List<SelectionItem>?,
    val Buttons: List<ECalcStateButton>?,
    val Children: List<CalcState>?
) {
    /**
     * An item of a selection state; SelectSelectionItemCmd sends its Id as SelectionItemId.
     */
    data class SelectionItem(
        val Id: String?,
        val Description: String?,
        val IsSelected: Boolean?
    )
}
