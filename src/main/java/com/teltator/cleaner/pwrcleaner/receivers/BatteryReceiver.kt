/*
 * Saves the battery level from each broadcast in preferences and posts it through batteryStatus.
 * PreferencesProvider is injected lazily by Koin.
 */
package com.teltator.cleaner.pwrcleaner.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BatteryReceiver : BroadcastReceiver(), KoinComponent {

    private val preferencesProvider: PreferencesProvider by inject()

    override fun onReceive(ctxt: Context, intent: Intent) {
        // A missing extra yields 0, and the raw level is stored without dividing it by
        // EXTRA_SCALE.
        val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        preferencesProvider.currentBatteryLevel = level
        preferencesProvider.batteryStatus.postValue(level)
    }
}
