/*
 * Posts a notification on each broadcast it receives, and tapping that notification opens
 * NavHostActivity. It wraps the activity intent in a task-stack PendingIntent and takes the title
 * and text from string resources. On Android O and newer it also sets the channel id and creates
 * the channel with the default notification sound before notifying.
 */
package com.teltator.cleaner.pwrcleaner.receivers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build

import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity

class AlarmBroadCastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val resultIntent = Intent(context, NavHostActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updating its extras on
        // every broadcast.
        val resultPendingIntent =
            TaskStackBuilder.create(context).run {
                addNextIntent(resultIntent)
                getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
            }

        val notificationBuilder = Notification.Builder(context)
        val alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // setChannelId exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationBuilder.setChannelId(CHANNEL_ID)
        }
        val notification =
            notificationBuilder.setContentTitle(context.getString(R.string.title_notefication))
                .setContentText(context.getString(R.string.detail_notification)).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(resultPendingIntent).build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists keeps that channel's earlier sound and
        // importance, so changing them here does not affect devices that already have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(CHANNEL_ID, context.resources.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(alertSound,
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build())

            notificationManager.createNotificationChannel(channel)
        }


        // Fixed id 0 replaces the previous notification instead of stacking another, and
        // AlarmReceiver uses the same id.
        notificationManager.notify(0, notification)
    }

    companion object{
        private val CHANNEL_ID = "com.booster.channel"
    }
}
