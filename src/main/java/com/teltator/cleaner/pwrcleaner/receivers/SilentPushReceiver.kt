/*
 * Opens NavHostActivity in a new task on any broadcast with a non-null context, and reuses the
 * instance if it is already on top.
 */
package com.teltator.cleaner.pwrcleaner.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity

class SilentPushReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            Intent(context, NavHostActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivity(this)
            }
        }
    }
}
