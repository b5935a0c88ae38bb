/*
 * State telling the fragment to show only the interstitial, with no navigation.
 */
package com.teltator.cleaner.pwrcleaner.ui.booster

object BoosterFinishNoFinalScreen : BoosterViewState()
