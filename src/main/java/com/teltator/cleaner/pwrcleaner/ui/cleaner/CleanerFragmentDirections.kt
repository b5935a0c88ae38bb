/*
 * Builds navigation directions out of the cleaner screen. Each companion factory wraps its
 * argument in a private NavDirections data class. That class reports a fixed action id and packs
 * the argument into a fresh Bundle under a string key.
 */
package com.teltator.cleaner.pwrcleaner.ui.cleaner

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import java.io.Serializable

class CleanerFragmentDirections private constructor() {
  private data class ActionCleanerFragmentToFinishFragment(
    val contentTye: ContentType = ContentType.PROMO
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_cleanerFragment_to_FinishFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // ContentType is stored as Parcelable if it implements that, otherwise as Serializable; if
      // it is neither, the Bundle comes back empty.
      if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putParcelable("contentTye", this.contentTye as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putSerializable("contentTye", this.contentTye as Serializable)
      }
      return result
    }
  }

  private data class ActionCleanerFragmentToNoAdsFragment(
    val backToMain: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_cleanerFragment_to_noAdsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The flag is always written, so false is passed explicitly rather than left absent.
      result.putBoolean("backToMain", this.backToMain)
      return result
    }
  }

  companion object {
    /**
     * Omitting the argument sends ContentType.PROMO under the key "contentTye".
     */
    fun actionCleanerFragmentToFinishFragment(contentTye: ContentType = ContentType.PROMO):
        NavDirections = ActionCleanerFragmentToFinishFragment(contentTye)

    fun actionCleanerFragmentToNoAdsFragment(backToMain: Boolean = false): NavDirections =
        ActionCleanerFragmentToNoAdsFragment(backToMain)
  }
}
