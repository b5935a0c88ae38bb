/*
 * Sets up dependency injection, push messaging and analytics on each process start, then registers
 * battery and power receivers for the life of the process. Koin is started first so that anything
 * created later can resolve mainModule dependencies.
 */
package com.teltator.cleaner.pwrcleaner

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.onesignal.OneSignal
import com.teltator.cleaner.pwrcleaner.di.mainModule
import com.teltator.cleaner.pwrcleaner.receivers.BatteryReceiver
import com.teltator.cleaner.pwrcleaner.receivers.PowerConnectedReceiver
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.metrica.push.YandexMetricaPush
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class AppClass : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@AppClass)
            modules(listOf(mainModule))
        }
        //activate firebase
        FirebaseApp.initializeApp(this)
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        // Subscribing to the topic and fetching the instance token only log their outcome; neither
        // result is stored.
        FirebaseMessaging.getInstance().subscribeToTopic("news")
            .addOnCompleteListener { task ->
                Log.d("!!!", "subscribe to news: ${task.isSuccessful}")
            }
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { new_instance ->
            Log.d("!!!", "token received")
        }
        //initialize appmetrics
        val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.appmetrics_key)).build()
        // Auto-tracking and push setup run after activation, which uses the API key read from
        // string resources.
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
        YandexMetricaPush.init(this)
        // initialize one signal
        try {
            OneSignal.initWithContext(this)
            OneSignal.setAppId(getString(R.string.onesignal_appid))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // ACTION_BATTERY_CHANGED is a sticky broadcast delivered only to receivers registered at
        // runtime. Both receivers are registered here on the application context, so they stay
        // registered as long as the process lives.
        registerReceiver(BatteryReceiver(), IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        registerReceiver(PowerConnectedReceiver(), IntentFilter(Intent.ACTION_POWER_CONNECTED))
    }
}
