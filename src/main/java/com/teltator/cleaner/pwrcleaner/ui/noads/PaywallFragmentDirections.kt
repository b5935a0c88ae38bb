/*
 * Builds the navigation action from the paywall to the booster screen, and the private constructor
 * leaves the companion factory as the only entry point.
 */
package com.teltator.cleaner.pwrcleaner.ui.noads

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.teltator.cleaner.pwrcleaner.R

class PaywallFragmentDirections private constructor() {
    companion object {
        fun actionPaywallFragmentToBoosterFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paywallFragment_to_boosterFragment)
    }
}
