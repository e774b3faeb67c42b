package de.brilevia.ws.v4.FastCalculator.V1

/**
 * Kind of a calculation state; sent as CalcStateType when a state is loaded (GetCalcState).
 */
enum class ECalcState {
    Undefined,
    /** The list of calculations found for the vehicle and generic articles */
    FastCalcSelection,
    /** A calculation with its inputs */
    Calculation,
    /** A list to pick one item from (SelectSelectionItemCmd) */
    Selection,
    /** Parts taken from the article list (AddPartFromArticleList) */
    ArticleList
}
