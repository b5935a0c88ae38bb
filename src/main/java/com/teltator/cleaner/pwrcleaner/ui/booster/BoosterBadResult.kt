/*
 * State for the bad result: used and total memory, shown in MB.
 */
package com.teltator.cleaner.pwrcleaner.ui.booster

data class BoosterBadResult (
    val usage: Long,
    val max: Double
) : BoosterViewState()
