package com.teltator.cleaner.pwrcleaner.ui.cpucoller

/**
 * State posted to non-subscribers when cooling ends without a final screen.
 */
object CpuCoolerFinishNoFinalScreen : CpuCoolerViewState()
