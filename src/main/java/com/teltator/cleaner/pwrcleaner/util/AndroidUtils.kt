package com.teltator.cleaner.pwrcleaner.util

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings

/**
 * Device controls used by the power modes and the booster. Writing system settings needs the
 * WRITE_SETTINGS grant; without it the write is skipped and logged, not thrown, since callers run
 * it on timer threads.
 */
class AndroidUtils(private val context: Context) {

    companion object {
        private const val MB = 1024 * 1024
    }

    fun setAutoOrientationEnabled(enabled: Boolean) {
        putSystemInt(Settings.System.ACCELEROMETER_ROTATION, if (enabled) 1 else 0)
    }

    /**
     * brightness is 0 to 255.
     */
    fun setScreenBrightness(brightness: Int) {
        putSystemInt(Settings.System.SCREEN_BRIGHTNESS, brightness)
    }

    fun disableWiFi() {
        try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wifiManager?.isWifiEnabled = false
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    fun turnOffBluetooth() {
        try {
            BluetoothAdapter.getDefaultAdapter()?.disable()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * Total memory in MB.
     */
    fun getTotalRam(): Double {
        return memoryInfo().totalMem.toDouble() / MB
    }

    /**
     * Memory in use (total minus available) in MB.
     */
    fun getMemoryUsage(): Long {
        val info = memoryInfo()
        return (info.totalMem - info.availMem) / MB
    }

    /**
     * Asks the system to kill the background processes of every installed package but this one.
     */
    fun killBackgroundProcesses() {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        context.packageManager.getInstalledApplications(0).forEach {
            if (it.packageName != context.packageName) {
                activityManager.killBackgroundProcesses(it.packageName)
            }
        }
    }

    private fun memoryInfo(): ActivityManager.MemoryInfo {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
    }

    private fun putSystemInt(name: String, value: Int) {
        try {
            Settings.System.putInt(context.contentResolver, name, value)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }
}
