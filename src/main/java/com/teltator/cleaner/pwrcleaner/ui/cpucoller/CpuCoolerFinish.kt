package com.teltator.cleaner.pwrcleaner.ui.cpucoller

/**
 * State posted when cooling ends and the final screen is enabled.
 */
object CpuCoolerFinish : CpuCoolerViewState()
