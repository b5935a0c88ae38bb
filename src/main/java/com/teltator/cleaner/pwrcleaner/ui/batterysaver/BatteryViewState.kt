/*
 * Sealed root of the battery screen states posted by the view model.
 */
package com.teltator.cleaner.pwrcleaner.ui.batterysaver

sealed class BatteryViewState
