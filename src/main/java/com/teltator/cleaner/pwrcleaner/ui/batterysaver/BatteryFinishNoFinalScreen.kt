/*
 * Singleton completion state, on which the fragment calls showInterAndRun without navigating.
 */
package com.teltator.cleaner.pwrcleaner.ui.batterysaver

object BatteryFinishNoFinalScreen : BatteryViewState()
