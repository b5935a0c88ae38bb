/*
 * View state carrying a reading, where isHot picks the fragment's hot or cool drawing.
 */
package com.teltator.cleaner.pwrcleaner.ui.cpucoller

data class CpuCoolerTemp(val temp : Float, val isHot : Boolean) : CpuCoolerViewState()
