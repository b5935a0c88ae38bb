/*
 * Supplies the single navigation action from this screen to the booster screen; the private
 * constructor leaves only the companion factory usable.
 */
package com.teltator.cleaner.pwrcleaner.ui.noads

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.teltator.cleaner.pwrcleaner.R

class NoAdsFragmentDirections private constructor() {
    companion object {
        fun actionNoAdsFragmentToBoosterFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_noAdsFragment_to_boosterFragment)
    }
}
