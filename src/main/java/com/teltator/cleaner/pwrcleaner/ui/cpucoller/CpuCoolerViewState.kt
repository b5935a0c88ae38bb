/*
 * Sealed root of the cooler screen's states, which the fragment's when branches over.
 */
package com.teltator.cleaner.pwrcleaner.ui.cpucoller

sealed class CpuCoolerViewState
