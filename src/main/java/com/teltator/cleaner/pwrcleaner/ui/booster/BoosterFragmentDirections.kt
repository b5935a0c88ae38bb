/*
 * Builds navigation actions out of the booster screen. The companion functions return
 * NavDirections, whose action id and argument Bundle the navigation controller uses. The private
 * constructor and private data classes make the companion the only way to create these actions.
 */
package com.teltator.cleaner.pwrcleaner.ui.booster

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import java.io.Serializable

class BoosterFragmentDirections private constructor() {
  private data class ActionBoosterFragmentToFinishFragment(
    val contentTye: ContentType = ContentType.PROMO
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_boosterFragment_to_FinishFragment

    public override fun getArguments(): Bundle {
      val result = Bundle()
      // Picks the Bundle put method by checking at runtime whether ContentType implements
      // Parcelable or Serializable. If it implements neither, the Bundle stays empty and no
      // content type is passed.
      if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
        // The key is the literal "contentTye", so renaming the property leaves the key unchanged.
        result.putParcelable("contentTye", this.contentTye as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putSerializable("contentTye", this.contentTye as Serializable)
      }
      return result
    }
  }

  private data class ActionBoosterFragmentToNoAdsFragment(
    val backToMain: Boolean = false
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_boosterFragment_to_noAdsFragment

    public override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("backToMain", this.backToMain)
      return result
    }
  }

  companion object {
    /**
     * Falls back to PROMO when no argument is given; the fragment passes BOOST.
     */
    public fun actionBoosterFragmentToFinishFragment(contentTye: ContentType = ContentType.PROMO):
        NavDirections = ActionBoosterFragmentToFinishFragment(contentTye)

    public fun actionBoosterFragmentToNoAdsFragment(backToMain: Boolean = false): NavDirections =
        ActionBoosterFragmentToNoAdsFragment(backToMain)
  }
}
