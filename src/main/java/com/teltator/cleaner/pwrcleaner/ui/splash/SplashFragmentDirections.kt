/*
 * Supplies the navigation action from the splash screen to the loading screen through a companion
 * factory, since the class itself cannot be instantiated.
 */
package com.teltator.cleaner.pwrcleaner.ui.splash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.teltator.cleaner.pwrcleaner.R

class SplashFragmentDirections private constructor() {
    companion object {
        fun actionSplashFragmentToLoadingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_splashFragment_to_loadingFragment)
    }
}
