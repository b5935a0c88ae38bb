/*
 * Singleton completion state, on which the fragment navigates to the finish screen.
 */
package com.teltator.cleaner.pwrcleaner.ui.batterysaver

object BatteryFinish : BatteryViewState()
