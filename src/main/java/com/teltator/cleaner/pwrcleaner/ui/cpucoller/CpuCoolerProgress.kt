/*
 * View state for a cooling run: the fragment animates over duration and ends at temp minus 8.
 */
package com.teltator.cleaner.pwrcleaner.ui.cpucoller

data class CpuCoolerProgress(val duration : Long, val temp : Float) : CpuCoolerViewState()
