/*
 * Each broadcast it receives posts a high-priority charging notification with a full-screen
 * intent, and also starts ChargingImproverActivity in a new task. onReceive calls
 * pushChargingNotification only above API 28. That method cancels the app's notifications, picks a
 * simpler layout when DeviceUtil.isMiui is true, and passes control to notify, which hands off to
 * showOver10 from API 26. showOver10 creates the channel, wires the buttons through
 * initChargingView and posts under NOTIFICATION_ID. Every button and the full-screen intent come
 * from getButtonAction, which opens NavHostActivity with the POWER action.
 */
package com.teltator.cleaner.pwrcleaner.receivers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.services.AppService
import com.teltator.cleaner.pwrcleaner.ui.ChargingImproverActivity
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import com.teltator.cleaner.pwrcleaner.util.DeviceUtil

class PowerConnectedReceiver : BroadcastReceiver() {

    companion object {
        /**
         * getButtonAction also sends this id to NavHostActivity as the REMOVE_NOTIFICATION_ID
         * extra.
         */
        const val NOTIFICATION_ID = 101
        /**
         * notify and showOver10 share this channel id, but only showOver10 creates the channel.
         */
        const val CHANNEL_ID = "10213"
        const val NOTI_PUSH_CHANNEL = "noti_push_channel"
        /**
         * Request code of the PendingIntent built in pushChargingNotification; getButtonAction
         * uses 0 instead.
         */
        const val PUSH_NEW_REQUEST_CODE = 56214
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("!!!", "charger connected")
        // Only the notification depends on the API level; the activity launch below happens on
        // every version.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            pushChargingNotification(context.applicationContext)
        }
        val i = Intent(context, ChargingImproverActivity::class.java)
        // A receiver's Context is not an Activity, so startActivity needs FLAG_ACTIVITY_NEW_TASK
        // here or it throws.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)
    }

    private fun pushChargingNotification(context: Context) {
        val intent = Intent(context, ChargingImproverActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        val notificationManager = NotificationManagerCompat.from(context)
        // Clears every notification this app has posted, such as one left from a previous
        // broadcast, before a new one is built.
        notificationManager.cancelAll()
        val pendingIntent =
            PendingIntent.getActivities(context, PUSH_NEW_REQUEST_CODE, arrayOf(intent), PendingIntent.FLAG_UPDATE_CURRENT)
        // MIUI devices get the simple layout, and the other devices get the full charging layout.
        val isMiuiCharging = DeviceUtil.isMiui(context)
        val layout = if (isMiuiCharging) R.layout.notification_charing_window_simple
        else R.layout.notification_charging_improver
        val contentView = RemoteViews(context.packageName, layout)
        contentView.setOnClickPendingIntent(R.id.remind_notification_layout, null)
        notify(context, notificationManager, contentView, pendingIntent)
    }

    /**
     * power_boost and chargingImproverSetting always get the POWER intent, and chargingBoost gets
     * it only when isSimple is false, so a simple layout needs no chargingBoost view.
     */
    private fun initChargingView(context: Context, v: RemoteViews, isSimple: Boolean) {
        v.setOnClickPendingIntent(R.id.power_boost, getButtonAction(context))
        if (!isSimple) {
            v.setOnClickPendingIntent(R.id.chargingBoost, getButtonAction(context))
        }
        v.setOnClickPendingIntent(R.id.chargingImproverSetting, getButtonAction(context))
    }

    private fun getButtonAction(context: Context): PendingIntent {
        val i = Intent(context, NavHostActivity::class.java)
        i.action = ContentType.POWER.name
        i.putExtra(AppService.REMOVE_NOTIFICATION_ID, NOTIFICATION_ID)
        // With request code 0 and FLAG_UPDATE_CURRENT, each call matches the same Intent, so all
        // buttons, the layout click and the full-screen intent share one PendingIntent whose
        // extras are refreshed.
        return PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun notify(
        context: Context,
        manager: NotificationManagerCompat?,
        remindView: RemoteViews,
        intent: PendingIntent
    ) {
        // From API 26 a notification needs a channel, which showOver10 creates, so the builder
        // below runs only below API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showOver10(context)
            return
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(Notification.PRIORITY_HIGH)
            .setCustomContentView(remindView)
            .setFullScreenIntent(intent, true)
            .build()
        // If manager is null, nothing is posted.
        manager?.notify(NOTIFICATION_ID, notification)
    }

    private fun showOver10(context: Context) {
        Log.d("!!!", "show over 10")
        var isMiuiCharging = false
        var layout: Int
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // If the cast yields null, this cancel and the notify at the end both do nothing.
        mNotificationManager?.cancelAll()
        if (DeviceUtil.isMiui(context)) {
            isMiuiCharging = true
            layout = R.layout.notification_charing_window_simple
        } else {
            isMiuiCharging = false
            layout = R.layout.notification_charging_improver
        }
        val remindView = RemoteViews(context.packageName, layout)
        // Tapping anywhere on the layout opens the POWER screen as well.
        remindView.setOnClickPendingIntent(R.id.remind_notification_layout, getButtonAction(context))
        initChargingView(context, remindView, isMiuiCharging)
        // Creating a channel again with an existing id is allowed, because the platform then only
        // updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            //Notification channel should only be created for devices running Android 26
            // (O) or higher.
            val mNotificationChannel =
                NotificationChannel(CHANNEL_ID, NOTI_PUSH_CHANNEL, importance)
            mNotificationChannel.description = "Remind Push Notification"
            mNotificationManager?.createNotificationChannel(mNotificationChannel)
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(Notification.PRIORITY_HIGH)
            .setCustomContentView(remindView)
            .setFullScreenIntent(getButtonAction(context), true)
            .build()
        mNotificationManager?.notify(NOTIFICATION_ID, notification)
    }
}
