/*
 * Reads the encoded scheme-specific part of each broadcast's data URI; a broadcast without data
 * throws NullPointerException.
 */
package com.teltator.cleaner.pwrcleaner.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        intent.data!!.encodedSchemeSpecificPart
    }
}
