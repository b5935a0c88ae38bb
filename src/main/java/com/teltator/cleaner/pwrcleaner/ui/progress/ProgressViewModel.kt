/*
 * Applies one of three power profiles. Each method records the chosen mode in preferences through
 * PreferencesProvider, then changes device settings through AndroidUtils and ContentResolver.
 */
package com.teltator.cleaner.pwrcleaner.ui.progress

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.teltator.cleaner.pwrcleaner.util.AndroidUtils
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider

class ProgressViewModel(
        private val preferencesProvider: PreferencesProvider,
        private val androidUtils: AndroidUtils
) : ViewModel() {
    val viewState: LiveData<ProgressViewState> = MutableLiveData<ProgressViewState>()

    /**
     * Normal mode turns auto-rotation back on, sets brightness to 255 and re-enables master sync.
     */
    fun setNormalPowerMode() {
        preferencesProvider.saveNormalMode()
        with(preferencesProvider) {
            saveLastMode("NORMAL")
            saveNormalMode()
            // This writes "0" under "mode" straight through the SharedPreferences editor; apply
            // saves asynchronously.
            getInstance().edit().putString("mode", "0").apply()
        }
        androidUtils.setAutoOrientationEnabled(true)
        androidUtils.setScreenBrightness(255)
        // Master sync is a device-wide setting covering all accounts.
        ContentResolver.setMasterSyncAutomatically(true)

    }
    /**
     * Extra mode turns off Wi-Fi, locks rotation, sets brightness to 20 and disables master sync.
     */
    fun setExtraPowerMode()
        {
        preferencesProvider.saveLastMode("EXTRA")
        preferencesProvider.saveExtremeMode()
        with(androidUtils) {
           disableWiFi()
            setAutoOrientationEnabled(false)
            setScreenBrightness(20)
            // This is a static ContentResolver call inside the with block, not an AndroidUtils
            // member.
            ContentResolver.setMasterSyncAutomatically(false)
        }}

    /**
     * Ultra mode does not touch Wi-Fi or master sync, so both keep whatever state they had before.
     */
    fun setUltraPowerMode() {
        preferencesProvider.saveLastMode("ULTRA")
        preferencesProvider.saveUltraMode()
        with(androidUtils) {
            turnOffBluetooth()
            setScreenBrightness(30)
            setAutoOrientationEnabled(false)
        }
    }



}
