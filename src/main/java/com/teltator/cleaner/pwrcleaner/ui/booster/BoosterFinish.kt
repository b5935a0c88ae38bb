/*
 * State with no data that tells the fragment to open the finish screen.
 */
package com.teltator.cleaner.pwrcleaner.ui.booster

object BoosterFinish : BoosterViewState()
