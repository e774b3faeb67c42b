package de.brilevia.ws.v4.FastCalculator.V1

/**
 * The buttons of a calculation state; sent as CalcStateButtonType by ClickButtonCmd.
 */
enum class ECalcStateButton {
    Undefined,
    Submit,
    Cancel,
    Back,
    Reset,
    AddToBasket
}
