/*
 * The one state that asks the booster screen to show the paywall.
 */
package com.teltator.cleaner.pwrcleaner.ui.booster

object BoosterShowPaywall : BoosterViewState()
