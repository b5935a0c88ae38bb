/*
 * Builds the navigation action from the progress screen to the finish screen. The companion
 * factory returns a private data class whose action id and argument Bundle the navigation
 * framework reads. Its only argument defaults to CLEANER, unlike the PROMO default in
 * ProgressFragmentArgs.
 */
package com.teltator.cleaner.pwrcleaner.ui.progress

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import java.io.Serializable

class ProgressFragmentDirections private constructor() {
  private data class ActionProgressFragmentToFinishFragment(
    val contentTye: ContentType = ContentType.CLEANER
  ) : NavDirections {
    /**
     * The action id comes from the generated resources and must match an action in the navigation
     * graph.
     */
    override fun getActionId(): Int = R.id.action_progressFragment_to_finishFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // This uses the same Parcelable-then-Serializable choice and "contentTye" key as
      // ProgressFragmentArgs.
      if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putParcelable("contentTye", this.contentTye as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putSerializable("contentTye", this.contentTye as Serializable)
      }
      return result
    }
  }

  companion object {
    fun actionProgressFragmentToFinishFragment(contentTye: ContentType = ContentType.CLEANER):
        NavDirections = ActionProgressFragmentToFinishFragment(contentTye)
  }
}
