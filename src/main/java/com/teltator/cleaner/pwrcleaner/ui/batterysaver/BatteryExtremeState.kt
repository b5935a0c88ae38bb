/*
 * Singleton view state for Extreme mode, which the fragment shows at 100 percent.
 */
package com.teltator.cleaner.pwrcleaner.ui.batterysaver

object BatteryExtremeState : BatteryViewState()
