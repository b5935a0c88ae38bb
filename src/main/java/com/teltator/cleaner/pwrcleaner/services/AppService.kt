/*
 * Runs as a sticky foreground service whose notification is a custom shortcut panel. Each start
 * command makes sure the channel exists, builds the panel in showNotification and passes it to
 * startForeground. showNotification also registers an inner receiver for
 * ACTION_NOTIFICATION_BUTTON_CLICK, which closes system dialogs and opens NavHostActivity, and
 * onDestroy unregisters it. The panel buttons are activity PendingIntents from getActionIntent,
 * each carrying its ContentType name as the intent action.
 */
package com.teltator.cleaner.pwrcleaner.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity

class AppService: Service() {

    companion object{
        const val ID_NOTIFI_MANAGER = 1000
        const val ACTION_NOTIFICATION_BUTTON_CLICK = "action.button.click"
        const val EXTRA_BUTTON_CLICKED = "button_clicked"
        /**
         * PowerConnectedReceiver uses this extra key to send its notification id to
         * NavHostActivity.
         */
        const val REMOVE_NOTIFICATION_ID = "REMOVE_NOTIFICATION_ID"
    }

    /**
     * This receiver is registered at runtime in showNotification, so it lives only as long as the
     * service.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val i = Intent(
                context,
                NavHostActivity::class.java
            )

            // Asks the system to collapse the notification shade and other system dialogs before
            // the activity opens.
            val closeIntent = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            context?.sendBroadcast(closeIntent)

            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // The service's own startActivity is used here, and a non-Activity context needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(i)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // On API 26 and up the channel has to exist before startForeground posts the notification,
        // so it is created on every start.
        createNotificationChannel(this)
        updateNotification()
        // START_STICKY lets the system restart the service after killing it, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    override fun onDestroy() {
        // Registered by showNotification; not registered if no start command came.
        try {
            unregisterReceiver(receiver)
        } catch (ex: Exception) {
        }
        super.onDestroy()
    }

    private fun createNotificationChannel(mContext: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = mContext.getString(R.string.app_name)
            val mNotificationManager =
                mContext.getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
            val importance = NotificationManager.IMPORTANCE_HIGH
            // The channel id is ID_NOTIFI_MANAGER as text, "1000", matching the id the builder in
            // showNotification uses.
            val mChannel = NotificationChannel(ID_NOTIFI_MANAGER.toString(), name, importance)
            mNotificationManager?.createNotificationChannel(mChannel)
        }
    }

    private fun showNotification(context: Context): Notification {
        val normalView = RemoteViews(context.packageName, R.layout.layout_notification_manager)
        // ll_home and ll_boost both open the BOOST screen.
        // One PendingIntent for both: a second FLAG_CANCEL_CURRENT request would cancel the first.
        val boost = getActionIntent(ContentType.BOOST)
        normalView.setOnClickPendingIntent(R.id.ll_home, boost)
        normalView.setOnClickPendingIntent(R.id.ll_boost, boost)
        // Each ContentType gives a different action, so these PendingIntents do not cancel the
        // shared boost one.
        normalView.setOnClickPendingIntent(R.id.ll_battery, getActionIntent(ContentType.POWER))
        normalView.setOnClickPendingIntent(R.id.ll_cooldown, getActionIntent(ContentType.CPU))
        normalView.setOnClickPendingIntent(R.id.ll_clean, getActionIntent(ContentType.CLEANER))

        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_NOTIFICATION_BUTTON_CLICK)

        // The receiver may not be registered yet; ignore that case.
        try {
            context.unregisterReceiver(receiver)
        } catch (ex: Exception) {
        }

        // Unregistering and then registering again leaves a single registration when a repeated
        // start command rebuilds the notification.
        context.registerReceiver(receiver, intentFilter)

        return NotificationCompat.Builder(context, ID_NOTIFI_MANAGER.toString())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setCustomContentView(normalView)
            .setAutoCancel(true)
            .build()
    }


    private fun getActionIntent(intentAction: ContentType): PendingIntent {
        val i = Intent(
            applicationContext,
            NavHostActivity::class.java
        )
        i.action = intentAction.name
        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same action, so buttons
        // from a previous panel with that action stop working once it is rebuilt.
        return PendingIntent.getActivity(
            applicationContext,
            0,
            i,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    private fun updateNotification() {
        val notification = showNotification(this)
        // If the service is already in the foreground, the notification under id 1000 is replaced.
        startForeground(ID_NOTIFI_MANAGER, notification)
    }
}
