package de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd

/**
 * The DataIn block of every FastCalcCommander command: which calculation, in which catalogue and
 * vehicle context. The answer hands it back (V1: the "DataIn" member), to be sent with the next
 * command.
 */
data class ExecuteCalcCmdIn_V1(
    val CalcId: String?,
    val CalcETag: String?,
    val KatNr: Int?,
    val FltNr: Int?,
    val SprNr: Int?,
    val Lkz: String?,
    val Wkz: String?,
    val KTypNr: Int?
)
