package com.teltator.cleaner.pwrcleaner.ui.batterysaver

/**
 * Normal mode state
 */
object BatteryNormalState: BatteryViewState()
