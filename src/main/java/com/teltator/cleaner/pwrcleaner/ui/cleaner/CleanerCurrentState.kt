/*
 * Current-junk state for the cleaner screen, carrying the garbage amount to display.
 */
package com.teltator.cleaner.pwrcleaner.ui.cleaner

data class CleanerCurrentState(val garbage: Double) : CleanerViewState()
