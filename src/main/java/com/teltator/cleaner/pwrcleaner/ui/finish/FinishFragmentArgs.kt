/*
 * Converts the finish screen's single content-type argument between a navigation Bundle and a
 * typed object. toBundle writes it under the key "contentTye" and fromBundle reads that same key
 * back, falling back to CLEANER when the key is absent.
 */
package com.teltator.cleaner.pwrcleaner.ui.finish

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import java.io.Serializable

data class FinishFragmentArgs(
  val contentTye: ContentType = ContentType.CLEANER
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // These checks test the ContentType class, not the value. If it is neither Parcelable nor
    // Serializable, the returned Bundle is empty.
    if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
      result.putParcelable("contentTye", this.contentTye as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
      result.putSerializable("contentTye", this.contentTye as Serializable)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FinishFragmentArgs {
      bundle.classLoader = FinishFragmentArgs::class.java.classLoader
      val __contentTye : ContentType
      if (bundle.containsKey("contentTye")) {
        if (Parcelable::class.java.isAssignableFrom(ContentType::class.java) ||
            Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
          // A key that is present but holds null throws instead of taking the default.
          __contentTye = bundle.get("contentTye") as ContentType?
              ?: throw IllegalArgumentException("Argument \"contentTye\" is marked as non-null but was passed a null value.")
        } else {
          throw UnsupportedOperationException(ContentType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __contentTye = ContentType.CLEANER
      }
      return FinishFragmentArgs(__contentTye)
    }
  }
}
