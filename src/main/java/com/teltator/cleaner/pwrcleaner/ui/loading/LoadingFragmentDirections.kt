/*
 * Provides the two actions out of the loading screen, to the booster and to the paywall screen,
 * each an action id with no arguments.
 */
package com.teltator.cleaner.pwrcleaner.ui.loading

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.teltator.cleaner.pwrcleaner.R

class LoadingFragmentDirections private constructor() {
  companion object {
    fun actionLoadingFragmentToBoosterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loadingFragment_to_boosterFragment)

    fun actionLoadingFragmentToPaywallFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loadingFragment_to_paywallFragment)
  }
}
