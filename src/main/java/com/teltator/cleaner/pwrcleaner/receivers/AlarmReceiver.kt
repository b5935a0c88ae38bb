/*
 * Posts a notification with fixed literal text on each broadcast it receives, and tapping it opens
 * NavHostActivity. Below API 26 the sound comes from DEFAULT_SOUND. On 26 and newer the channel's
 * own sound applies, and that channel is created just before notifying.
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

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val resultIntent : Intent = Intent(context, NavHostActivity::class.java)
        // getPendingIntent returns a nullable value, and request code 0 with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent across broadcasts.
        val resultPendingIntent : PendingIntent? = TaskStackBuilder.create(context).run {
            addNextIntent(resultIntent)
            getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val notificationBuilder = Notification.Builder(context)
        val defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationBuilder.setChannelId(CHANNEL_ID)
        }
        // The title and body are literals, so they are not translated by string resources.
        val notification : Notification = notificationBuilder.setContentTitle("Error")
            .setContentText("Increase device performance").setAutoCancel(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setContentIntent(resultPendingIntent).build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(CHANNEL_ID, context.resources.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(defaultRingtoneUri,
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build())

            // If the channel id already exists, its earlier sound and importance are kept.
            notificationManager.createNotificationChannel(channel)
        }


        // AlarmBroadCastReceiver also uses id 0, so either receiver's notification replaces the
        // other's.
        notificationManager.notify(0, notification)
    }

    companion object{
        /**
         * This differs from AlarmBroadCastReceiver's channel id, so the two receivers post to
         * separate channels.
         */
        private val CHANNEL_ID = "com.example.notificationDemo.channelId"
    }
}
