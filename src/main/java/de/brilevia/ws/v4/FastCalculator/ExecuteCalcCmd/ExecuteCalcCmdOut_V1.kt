package de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd

import de.brilevia.ws.v4.FastCalculator.V1.CalcState

/**
 * Answer of a FastCalcCommander command: the DataIn for the next command and the resulting state.
 */
data class ExecuteCalcCmdOut_V1(
    val DataIn: ExecuteCalcCmdIn_V1?,
    val CalcState: CalcState?
)
