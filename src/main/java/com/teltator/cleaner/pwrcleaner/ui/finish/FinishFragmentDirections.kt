/*
 * Builds the navigation actions that leave the finish screen. The no-ads action carries a
 * backToMain flag in its arguments, while the booster, cooler, battery and cleaner actions carry
 * only an action id.
 */
package com.teltator.cleaner.pwrcleaner.ui.finish

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.teltator.cleaner.pwrcleaner.R

class FinishFragmentDirections private constructor() {
  private data class ActionFinishFragmentToNoAdsFragment(
    val backToMain: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_finishFragment_to_noAdsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The flag is written even when false, so the destination always finds the key.
      result.putBoolean("backToMain", this.backToMain)
      return result
    }
  }

  companion object {
    /**
     * backToMain defaults to false, the same as the data class default.
     */
    fun actionFinishFragmentToNoAdsFragment(backToMain: Boolean = false): NavDirections =
        ActionFinishFragmentToNoAdsFragment(backToMain)

    fun actionFinishFragmentToBoosterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_finishFragment_to_boosterFragment)

    fun actionFinishFragmentToCoolerFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_finishFragment_to_coolerFragment)

    fun actionFinishFragmentToBatteryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_finishFragment_to_batteryFragment)

    fun actionFinishFragmentToCleanerFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_finishFragment_to_cleanerFragment)
  }
}
