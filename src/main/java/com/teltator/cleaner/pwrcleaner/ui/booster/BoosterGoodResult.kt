/*
 * State for the good result: used and total memory, shown in MB.
 */
package com.teltator.cleaner.pwrcleaner.ui.booster

data class BoosterGoodResult (
    val usage: Long,
    val max: Double
) : BoosterViewState()
