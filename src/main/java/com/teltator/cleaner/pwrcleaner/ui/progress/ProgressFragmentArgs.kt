/*
 * Carries the progress screen's three navigation arguments to and from a Bundle. toBundle writes
 * each value under its key, and fromBundle reads them back, using the same defaults as the
 * constructor when a key is absent. The key strings must match exactly between the two methods,
 * including the "contentTye" spelling. For contentTye and powerMode, a runtime check on the class
 * picks the Parcelable or Serializable Bundle methods.
 */
package com.teltator.cleaner.pwrcleaner.ui.progress

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.entity.PowerMode
import java.io.Serializable

/**
 * These defaults match the ones fromBundle uses for missing keys, so a bundle with no entries
 * gives PROMO, NONE and -1.
 */
data class ProgressFragmentArgs(
        val contentTye: ContentType=ContentType.PROMO,
        val powerMode: PowerMode=PowerMode.NONE,
        val garbageSize: Int=-1
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // If ContentType implements neither interface, neither branch writes the key, and
        // fromBundle later falls back to PROMO.
        if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
            result.putParcelable("contentTye", this.contentTye as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
            result.putSerializable("contentTye", this.contentTye as Serializable)
        }
        if (Parcelable::class.java.isAssignableFrom(PowerMode::class.java)) {
            result.putParcelable("powerMode", this.powerMode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PowerMode::class.java)) {
            result.putSerializable("powerMode", this.powerMode as Serializable)
        }
        // garbageSize is always written, so -1 comes back from fromBundle only when this value was
        // -1 or the bundle was built elsewhere.
        result.putInt("garbageSize", this.garbageSize)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProgressFragmentArgs {
            // The Bundle needs the app's class loader to unmarshal app classes stored as
            // Parcelable or Serializable.
            bundle.classLoader = ProgressFragmentArgs::class.java.classLoader
            val __contentTye : ContentType?
            if (bundle.containsKey("contentTye")) {
                if (Parcelable::class.java.isAssignableFrom(ContentType::class.java) ||
                        Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
                    // The cast is to a nullable type so that a key stored with an explicit null
                    // reaches the check below instead of failing here.
                    __contentTye = bundle.get("contentTye") as ContentType?
                    if (__contentTye == null) {
                        throw IllegalArgumentException("Argument \"contentTye\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(ContentType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __contentTye = ContentType.PROMO
            }
            val __powerMode : PowerMode?
            if (bundle.containsKey("powerMode")) {
                if (Parcelable::class.java.isAssignableFrom(PowerMode::class.java) ||
                        Serializable::class.java.isAssignableFrom(PowerMode::class.java)) {
                    __powerMode = bundle.get("powerMode") as PowerMode?
                    if (__powerMode == null) {
                        throw IllegalArgumentException("Argument \"powerMode\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(PowerMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __powerMode = PowerMode.NONE
            }
            val __garbageSize : Int
            // getInt returns 0 for an absent key, so the containsKey check is what makes the
            // default -1.
            __garbageSize = if (bundle.containsKey("garbageSize")) {
                bundle.getInt("garbageSize")
            } else {
                -1
            }
            return ProgressFragmentArgs(__contentTye, __powerMode, __garbageSize)
        }
    }
}
