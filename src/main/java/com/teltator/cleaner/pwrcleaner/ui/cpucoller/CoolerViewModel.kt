/*
 * Drives the CPU cooler screen. On creation it posts the stored temperature and whether cooling is
 * still needed, runs a random-length cooling on a Timer, and adjusts stored temperature readings.
 * Cooling is saved at its start, so onTempChanged stops adding its offset from then on. When the
 * timer fires, the stored temperature drops by 8 and a finish state is posted.
 */
package com.teltator.cleaner.pwrcleaner.ui.cpucoller

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.teltator.cleaner.pwrcleaner.data.RemoteConfigRepository
import com.teltator.cleaner.pwrcleaner.util.AndroidUtils
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider
import com.teltator.cleaner.pwrcleaner.util.SubscriptionHelper
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random

class CoolerViewModel(
  private val androidUtils: AndroidUtils,
  private val preferencesProvider: PreferencesProvider,
  private val remoteConfigRepository: RemoteConfigRepository,
  private val subscriptionHelper: SubscriptionHelper
) : ViewModel() {

  private val mutableViewState = MutableLiveData<CpuCoolerViewState>()
  val viewState: LiveData<CpuCoolerViewState>
    get() = mutableViewState

  private var timer: Timer? = Timer()

  init {
    getCurrentStatus()
  }

  fun getCurrentStatus() {
    // The flag is true while the phone has not yet been cooled.
    mutableViewState.postValue(CpuCoolerTemp(preferencesProvider.cpuTemp, !preferencesProvider.isCooled()))
  }

  fun coolPhone() {
    // time to cool in milliseconds
    val duration = Random.nextLong(8000, 10000)
    mutableViewState.postValue(CpuCoolerProgress(duration, preferencesProvider.cpuTemp))
    preferencesProvider.progressState.postValue(true)
    preferencesProvider.saveIsCooled()
    // make sure it will be always cooled
    androidUtils.killBackgroundProcesses()
    timer?.schedule(object : TimerTask() {
      override fun run() {
        // For example, a stored 45.0 becomes 37.0.
        preferencesProvider.cpuTemp = preferencesProvider.cpuTemp - 8
        preferencesProvider.progressState.postValue(false)
        if (remoteConfigRepository.isShowFinal()) {
          mutableViewState.postValue(CpuCoolerFinish)
        } else {
          // With the final screen off, a subscriber gets no finish state, only the refreshed
          // status.
          if (subscriptionHelper.checkHasSubscription().not()) {
            mutableViewState.postValue(CpuCoolerFinishNoFinalScreen)
          }
        }
        // need to show state on next open
        Handler(Looper.getMainLooper()).postDelayed({ getCurrentStatus() }, 100)
      }
    }, duration)
  }

  fun onTempChanged(temp: Float) {
    // Before cooling, a reading of 40.0 is stored as 48.0; after cooling it is stored as 40.0.
    preferencesProvider.cpuTemp = temp + if (preferencesProvider.isCooled()) 0 else 8
    getCurrentStatus()
  }
}
