/*
 * Builds the navigation actions that leave the cooler screen. Each companion factory wraps its
 * argument in a private NavDirections class, which reports an action id from R and packs the
 * argument into a Bundle under a fixed key.
 */
package com.teltator.cleaner.pwrcleaner.ui.cpucoller

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.entity.ContentType

import java.io.Serializable

class CpuCoolerFragmentDirections private constructor() {
  private data class ActionCoolerFragmentToFinishFragment(
    val contentTye: ContentType = ContentType.PROMO
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_coolerFragment_to_FinishFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // Picks the Bundle method by checking at run time whether ContentType is Parcelable, then
      // Serializable. If it is neither, the bundle has no contentTye entry at all.
      if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putParcelable("contentTye", this.contentTye as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putSerializable("contentTye", this.contentTye as Serializable)
      }
      return result
    }
  }

  private data class ActionCoolerFragmentToNoAdsFragment(
    val backToMain: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_coolerFragment_to_noAdsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("backToMain", this.backToMain)
      return result
    }
  }

  companion object {
    /**
     * Defaults to ContentType.PROMO when no type is given, and CpuCoolerFragment passes
     * ContentType.CPU.
     */
    fun actionCoolerFragmentToFinishFragment(contentTye: ContentType = ContentType.PROMO):
        NavDirections = ActionCoolerFragmentToFinishFragment(contentTye)

    fun actionCoolerFragmentToNoAdsFragment(backToMain: Boolean = false): NavDirections =
        ActionCoolerFragmentToNoAdsFragment(backToMain)
  }
}
