/*
 * Publishes the main screen's state as LiveData. One kind of state is good or alert, taken from
 * the preferences flag of the selected section. The others are subscription states on request, and
 * a progress stream mapped from preferences. The last good/alert flag is kept in currentState, so
 * selecting a section emits only when its flag differs.
 */
package com.teltator.cleaner.pwrcleaner.ui.main

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltator.cleaner.pwrcleaner.data.NewsRepository
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider
import com.teltator.cleaner.pwrcleaner.util.SubscriptionHelper
import kotlinx.coroutines.launch

class MainViewModel(
    private val subscriptionHelper: SubscriptionHelper,
    internal val preferencesProvider: PreferencesProvider,
    internal val newsRepository: NewsRepository
) : ViewModel() {

    private val mutableViewState = MutableLiveData<MainViewState>()

    /**
     * Starts from the cleaner flag, matching the first posted state, and is changed only by
     * changeState.
     */
    private var currentState: Boolean = preferencesProvider.isCleared()

    init {
        mutableViewState.postValue(if (currentState) MainGood else MainAlert)
        // The lookup runs in the model's scope: construction doesn't wait for the network, and
        // the lookup stops when the model is cleared.
        viewModelScope.launch {
            try {
                // A null IP is skipped, and any exception is only logged, leaving the stored IP
                // unchanged.
                newsRepository.getIp()?.let {
                    Log.d("!!!", "my ip was received and it is: $it")
                    preferencesProvider.setMyIp(it)
                }
            } catch (e: Exception) {
                Log.d("!!!", "can't get my ip")
            }
        }
    }

    val viewState: LiveData<MainViewState>
        get() = mutableViewState

    val progressState: LiveData<MainViewState>
        get() = Transformations.map(preferencesProvider.progressState) {
            MainProgress(it)
        }

    fun checkSubscription() {
        // Setting value requires the main thread. currentState stays as is, so a later
        // selectFragment with an unchanged flag emits nothing.
        if (subscriptionHelper.checkHasSubscription()) {
            mutableViewState.value = MainSubscribed
        } else {
            mutableViewState.value = MainUnSubscribed
        }
    }


    fun selectFragment(fragment: ContentType) {
        // Example: currentState true, CPU chosen and isCooled false gives false, so MainAlert is
        // emitted. Other section types count as good.
        val newState = when (fragment) {
            ContentType.CLEANER -> preferencesProvider.isCleared()
            ContentType.CPU -> preferencesProvider.isCooled()
            ContentType.BOOST -> preferencesProvider.isBoosted()
            ContentType.POWER -> preferencesProvider.hasUltraMode() || preferencesProvider.hasExtremeMode()
            else -> true
        }
        if (newState != currentState) {
            changeState(newState)
        }
    }

    private fun changeState(state: Boolean) {
        mutableViewState.value = if (state) MainGood else MainAlert
        currentState = state
    }

    override fun onCleared() {
        super.onCleared()
        // Runs once the owner is finished for good.
        preferencesProvider.appStarted = false
    }
}
