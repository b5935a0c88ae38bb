/*
 * Drives the cleaner screen through a LiveData of CleanerViewState. checkCurrentState posts the
 * stored garbage size, and optimize posts a progress state, waits a random delay on a Timer, then
 * marks cleaning saved and posts a finish state. The shared progressState flag in
 * PreferencesProvider is true during the wait and false once it ends.
 */
package com.teltator.cleaner.pwrcleaner.ui.cleaner

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.teltator.cleaner.pwrcleaner.data.RemoteConfigRepository
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider
import com.teltator.cleaner.pwrcleaner.util.SubscriptionHelper
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random

class CleanerViewModel(
  private val preferencesProvider: PreferencesProvider,
  private val remoteConfigRepository: RemoteConfigRepository,
  private val subscriptionHelper: SubscriptionHelper
) : ViewModel() {

  private val mutableViewState = MutableLiveData<CleanerViewState>()
  val viewState: LiveData<CleanerViewState>
    get() = mutableViewState

  private var timer: Timer? = Timer()

  fun checkCurrentState() {
    mutableViewState.postValue(
        CleanerCurrentState(
            if (preferencesProvider.isCleared()) 0.0 else preferencesProvider.getGarbageSize().toDouble()
        )
    )
  }

  fun optimize() {
    // time to clean in milliseconds
    val duration = Random.nextLong(8000, 10000)
    mutableViewState.postValue(CleanerProgress(duration))
    preferencesProvider.progressState.postValue(true)
    timer?.schedule(object : TimerTask() {
      override fun run() {
        preferencesProvider.progressState.postValue(false)
        preferencesProvider.saveIsCleaned()
        if (remoteConfigRepository.isShowFinal()) {
          mutableViewState.postValue(CleanerFinish)
        } else {
          // With the final screen off and an active subscription, no finish state is posted; only
          // the zero-size state below follows.
          if (subscriptionHelper.checkHasSubscription().not()) {
            mutableViewState.postValue(CleanerFinishNoFinalScreen)
          }
        }
        // need to show 0Mb on screen on next open
        Handler(Looper.getMainLooper()).postDelayed(
            { mutableViewState.postValue(CleanerCurrentState(0.0)) }, 100
        )
      }
    }, duration)
  }
}
