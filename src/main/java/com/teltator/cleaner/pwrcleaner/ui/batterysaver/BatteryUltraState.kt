package com.teltator.cleaner.pwrcleaner.ui.batterysaver

/**
 * Ultra mode state
 */
object BatteryUltraState: BatteryViewState()
