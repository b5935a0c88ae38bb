/*
 * Carries the percent shown while a power mode is being applied.
 */
package com.teltator.cleaner.pwrcleaner.ui.batterysaver

data class BatteryProgress(val currentPercent: Int): BatteryViewState()
