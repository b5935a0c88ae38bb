/*
 * Wraps Firebase Remote Config for three boolean flags: paywall display, show_final, and whether
 * ads go through AdMob or CAS. Construction sets defaults, applies the fetch settings and starts
 * fetchAndActivate without waiting. Reads made before the fetch completes return the defaults, all
 * true, or earlier activated values.
 */
package com.teltator.cleaner.pwrcleaner.data

import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class RemoteConfigRepository {


    private val remoteConfig = Firebase.remoteConfig


    init {
        val configSettings = remoteConfigSettings {
            // 3600 seconds is one hour. Fetches inside that window are served from the cached
            // values instead of the server.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.apply {
            setDefaultsAsync(
                mapOf(
                    SHOW_PAYWALL to true,
                    SHOW_FINAL to true,
                    USE_ADMOB to true,
                )
            )
            setConfigSettingsAsync(configSettings)
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) Log.d("!!!", "Config params updated: ${task.result}")
                else Log.d("!!!", "Config params unsuccessful")

            }
        }
    }


    /**
     * Each getter reads the currently activated value on every call, so a result can change
     * mid-session once a fetch activates.
     */
    fun isShowPaywall() = remoteConfig.getBoolean(SHOW_PAYWALL)
    fun isShowFinal() = remoteConfig.getBoolean(SHOW_FINAL)
    fun isUseAdmob() = remoteConfig.getBoolean(USE_ADMOB)


    companion object {
        const val SHOW_PAYWALL = "show_paywall"
        const val SHOW_FINAL = "show_final"
        // These keys must match the server parameter names exactly. This one is camelCase while
        // the other two use underscores.
        const val USE_ADMOB = "useAdmob"
    }
}
