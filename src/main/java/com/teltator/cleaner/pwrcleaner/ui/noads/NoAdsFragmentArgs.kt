/*
 * Carries the optional backToMain flag for NoAdsFragment and converts it to and from a Bundle
 * under the key backToMain.
 */
package com.teltator.cleaner.pwrcleaner.ui.noads

import android.os.Bundle
import androidx.navigation.NavArgs

data class NoAdsFragmentArgs(
    val backToMain: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        this.putBoolean("backToMain", this@NoAdsFragmentArgs.backToMain)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NoAdsFragmentArgs {
            bundle.classLoader = NoAdsFragmentArgs::class.java.classLoader
            val __backToMain : Boolean
            // A missing key gives false, the same default as the constructor.
            if (bundle.containsKey("backToMain")) {
                __backToMain = bundle.getBoolean("backToMain")
            } else {
                __backToMain = false
            }
            return NoAdsFragmentArgs(__backToMain)
        }
    }
}
