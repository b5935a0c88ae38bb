/*
 * Builds the navigation actions that leave the battery screen. The companion factories wrap their
 * arguments in private NavDirections classes, and each class pairs an action id with a Bundle of
 * arguments for the navigation controller.
 */
package com.teltator.cleaner.pwrcleaner.ui.batterysaver

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import java.io.Serializable

class BatteryFragmentDirections private constructor() {
  private data class ActionBatteryFragmentToFinishFragment(
    val contentTye: ContentType = ContentType.PROMO
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_batteryFragment_to_FinishFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // The Bundle type is chosen at runtime. ContentType is stored as a Parcelable if it
      // implements that interface, otherwise as a Serializable, and if it implements neither the
      // Bundle stays empty. The key must match the argument name the destination reads.
      if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putParcelable("contentTye", this.contentTye as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putSerializable("contentTye", this.contentTye as Serializable)
      }
      return result
    }
  }

  private data class ActionBatteryFragmentToNoAdsFragment(
    val backToMain: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_batteryFragment_to_noAdsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("backToMain", this.backToMain)
      return result
    }
  }

  companion object {
    fun actionBatteryFragmentToFinishFragment(contentTye: ContentType = ContentType.PROMO):
        NavDirections = ActionBatteryFragmentToFinishFragment(contentTye)

    fun actionBatteryFragmentToNoAdsFragment(backToMain: Boolean = false): NavDirections =
        ActionBatteryFragmentToNoAdsFragment(backToMain)
  }
}
