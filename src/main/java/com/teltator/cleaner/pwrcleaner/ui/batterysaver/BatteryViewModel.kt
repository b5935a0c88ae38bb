/*
 * Drives the battery saver screen through a LiveData view state and an estimated battery life
 * mapped from the stored level. Choosing a mode posts a progress state. After a random delay, a
 * Timer task stores the mode, changes device settings, refreshes the level and posts a finish
 * state. Shortly after that, checkCurrentState reads back the stored mode flags, which getInfo
 * also reads.
 */
package com.teltator.cleaner.pwrcleaner.ui.batterysaver

import android.content.ContentResolver
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.teltator.cleaner.pwrcleaner.data.RemoteConfigRepository
import com.teltator.cleaner.pwrcleaner.entity.BatteryInfoModel
import com.teltator.cleaner.pwrcleaner.util.AndroidUtils
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider
import com.teltator.cleaner.pwrcleaner.util.SubscriptionHelper
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random

class BatteryViewModel constructor(
    private val preferencesProvider: PreferencesProvider,
    private val subscriptionHelper: SubscriptionHelper,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val androidUtils: AndroidUtils
) : ViewModel() {

    private val mutableViewState: MutableLiveData<BatteryViewState> = MutableLiveData()
    val viewState: LiveData<BatteryViewState>
        get() = mutableViewState

    /**
     * Runs the delayed mode change on its own background thread, which is why state is set with
     * postValue rather than setValue.
     */
    private var timer: Timer? = Timer()

    fun getBatteryStatus(): LiveData<BatteryInfoModel> {
        return Transformations.map(preferencesProvider.batteryStatus) { value ->
            getInfo(value)
        }
    }

    /**
     * Normal is checked first, so it wins if several flags are set. With no flag stored, the
     * screen falls back to the normal state.
     */
    fun checkCurrentState(){
        if (preferencesProvider.hasNormalMode()) {
            mutableViewState.postValue(BatteryNormalState)
        } else if (preferencesProvider.hasUltraMode()) {
            mutableViewState.postValue(BatteryUltraState)
        } else if (preferencesProvider.hasExtremeMode()) {
            mutableViewState.postValue(BatteryExtremeState)
        } else {
            mutableViewState.postValue(BatteryNormalState)
        }
    }

    fun setCurrentMode(mode: Int) {
        // Sets the starting percent for the progress state: mode 2 starts at 50, mode 3 at 100,
        // and mode 1 or any other value at 15.
        val initPercent = when (mode) {
            2 -> 50
            3 -> 100
            else -> 15
        }
        mutableViewState.postValue(BatteryProgress(initPercent))
        preferencesProvider.progressState.postValue(true)

        // Fires once after 8000 to 9999 ms. A mode other than 1, 2 or 3 saves nothing and changes
        // no setting, but it still refreshes the level and posts the finish states.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                when (mode) {
                    1 -> {
                        preferencesProvider.saveNormalMode()
                        setNormalPowerMode()
                    }
                    2 -> {
                        preferencesProvider.saveUltraMode()
                        setUltraPowerMode()
                    }
                    3 -> {
                        preferencesProvider.saveExtremeMode()
                        setExtraPowerMode()
                    }
                }

                preferencesProvider.batteryStatus.postValue(preferencesProvider.currentBatteryLevel)
                preferencesProvider.progressState.postValue(false)
                // With the final screen disabled, a subscriber gets no finish state at all, and
                // only the state from checkCurrentState follows.
                if (remoteConfigRepository.isShowFinal()){
                    mutableViewState.postValue(BatteryFinish)
                } else {
                    if (!subscriptionHelper.checkHasSubscription()){
                        mutableViewState.postValue(BatteryFinishNoFinalScreen)
                    }
                }
                // Delays the mode state on the main thread. Posting it at once could let it
                // replace the pending finish state before observers see it, since postValue keeps
                // only the latest value.
                Handler(Looper.getMainLooper()).postDelayed({
                    checkCurrentState()
                }, 100)
            }
        }, Random.nextLong(8000, 10000))
    }

    private fun setNormalPowerMode() {
        preferencesProvider.saveNormalMode()
        preferencesProvider.saveLastMode("NORMAL")
        preferencesProvider.saveNormalMode()
        preferencesProvider.getInstance().edit().putString("mode", "0").apply()
        androidUtils.setAutoOrientationEnabled(true)
        androidUtils.setScreenBrightness(255)
        ContentResolver.setMasterSyncAutomatically(true)
    }

    private fun setExtraPowerMode() {
        preferencesProvider.saveLastMode("EXTRA")
        preferencesProvider.saveExtremeMode()
        // turn off WiFi
        androidUtils.disableWiFi()
        // turn off auto orientation
        androidUtils.setAutoOrientationEnabled(false)
        // set screen brightness to 20
        androidUtils.setScreenBrightness(20)
        // turn off sync
        ContentResolver.setMasterSyncAutomatically(false)
    }

    private fun setUltraPowerMode() {
        preferencesProvider.saveLastMode("ULTRA")
        preferencesProvider.saveUltraMode()
        androidUtils.turnOffBluetooth()
        // set screen brightness to 30
        androidUtils.setScreenBrightness(30)
        // turn off auto orientation
        androidUtils.setAutoOrientationEnabled(false)
    }

    // Estimates the remaining battery time in hours and minutes from the level and active mode
    private fun getInfo(level: Int): BatteryInfoModel {
        val random = java.util.Random()
        val baseMinutes: Int = level * 13
        var timeIncr: Int = random.nextInt(7)
        var hourIncr: Int = 0
        if (preferencesProvider.hasNormalMode()) {
            hourIncr = 0
            timeIncr = random.nextInt(30)
        }
        if (preferencesProvider.hasUltraMode()) {
            hourIncr = 3
            timeIncr = random.nextInt(30)
        }
        if (preferencesProvider.hasExtremeMode()) {
            hourIncr = 6
            timeIncr = random.nextInt(30)
        }
        // Hours come from the base minutes only, while minutes include the random increase. For
        // example, level 50 in ultra mode with an increase of 10 gives 650 and 660 minutes, so the
        // result is 10 + 3 = 13 hours and 0 minutes.
        val totalMinutes: Int = baseMinutes + timeIncr
        val hour: Int = baseMinutes / 60
        val mins: Int = totalMinutes % 60
        return BatteryInfoModel(level, hour + hourIncr, mins)
    }
}
