package com.teltator.cleaner.pwrcleaner.util

import android.content.Context

object DeviceUtil {

    /**
     * True on MIUI, which sets the system property ro.miui.ui.version.name (e.g. "V12"). The
     * property is read through the hidden android.os.SystemProperties; any failure reads as not
     * MIUI.
     */
    fun isMiui(context: Context): Boolean {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getMethod("get", String::class.java)
            !(get.invoke(null, "ro.miui.ui.version.name") as? String).isNullOrEmpty()
        } catch (e: Exception) {
            false
        }
    }
}
