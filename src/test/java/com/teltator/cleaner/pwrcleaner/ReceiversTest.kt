/*
 * Checks the app's broadcast receivers, its foreground service notification and
 * ChargingImproverActivity under Robolectric. It sends broadcasts and then reads started
 * activities and posted notifications from shadows. send idles the main looper after each
 * broadcast so the receivers run before the assertions. The teardown unpauses the Choreographer
 * and stops Koin, so each test starts from the same state.
 */
package com.teltator.cleaner.pwrcleaner

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.teltator.cleaner.pwrcleaner.receivers.AlarmBroadCastReceiver
import com.teltator.cleaner.pwrcleaner.receivers.AlarmReceiver
import com.teltator.cleaner.pwrcleaner.receivers.AppListener
import com.teltator.cleaner.pwrcleaner.services.AppService
import com.teltator.cleaner.pwrcleaner.ui.ChargingImproverActivity
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The notification manager's shadow lets the tests read posted notifications by id.
     */
    private val nm get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @After
    fun tearDown() {
        ShadowChoreographer.setPaused(false)
        stopKoin()
    }

    private fun send(i: Intent) {
        app.sendBroadcast(i)
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Takes the next started activity intent off the shadow's queue, so each call sees a new one.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun appServicePostsShortcutNotification() {
        // create plus startCommand makes the service post its foreground notification.
        val service = Robolectric.buildService(AppService::class.java).create().startCommand(0, 1).get()
        // Inflates the notification's custom content view so its buttons can be clicked like
        // ordinary views.
        val root = shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        val ids = listOf(R.id.ll_home, R.id.ll_boost, R.id.ll_battery, R.id.ll_cooldown, R.id.ll_clean)
        val actions = ids.map {
            root.findViewById<View>(it).performClick()
            shadowOf(getMainLooper()).idle()
            started().also { i -> assertEquals(NavHostActivity::class.java.name, i.component!!.className) }.action
        }
        // Home and boost both send BOOST. Each action is a ContentType name that NavHostActivity
        // maps to a section.
        assertEquals(listOf("BOOST", "BOOST", "POWER", "CPU", "CLEANER"), actions)
    }

    @Test
    fun chargerAndBatteryBroadcasts() {
        // Connecting power starts ChargingImproverActivity and posts notification 101, whose
        // full-screen intent carries POWER.
        send(Intent(Intent.ACTION_POWER_CONNECTED))
        assertEquals(ChargingImproverActivity::class.java.name, started().component!!.className)
        val n = nm.getNotification(101)
        assertEquals("POWER", shadowOf(n.fullScreenIntent).savedIntent.action)
        // A level of 42 must reach both the stored level and the batteryStatus value.
        send(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42))
        val prefs = GlobalContext.get().get<PreferencesProvider>()
        assertEquals(42, prefs.currentBatteryLevel)
        assertEquals(42, prefs.batteryStatus.value)
    }

    @Test
    fun chargingImproverOpensPowerAfterAnalysis() {
        // Frame callbacks are paused here and then driven by the looper clock, which is advanced
        // below.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ChargingImproverActivity::class.java).setup().get()
        val button = activity.findViewById<Button>(R.id.chargingImproverImprover)
        assertEquals(View.GONE, button.visibility)
        // Twelve steps of 500 ms move the clock 6 s, after which the button shows.
        repeat(12) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500)) }
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val i = shadowOf(activity).nextStartedActivity
        assertEquals("POWER" to NavHostActivity::class.java.name, i.action to i.component!!.className)
        // The click opens NavHostActivity with POWER and finishes this activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun alarmsPostNotificationOpeningApp() {
        // Both alarm receivers post notification id 0, so each one is checked right after it is
        // sent. The first title is "Error" and the second is a string resource.
        for ((cls, title) in listOf(AlarmReceiver::class.java to "Error",
                AlarmBroadCastReceiver::class.java to app.getString(R.string.title_notefication))) {
            send(Intent().setComponent(ComponentName(app, cls)))
            val n = nm.getNotification(0)
            assertEquals(title, shadowOf(n).contentTitle)
            assertEquals(NavHostActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        }
    }

    @Test
    fun silentPushOpensAppAndPackageEventsReachAppListener() {
        // The silent-push action, sent to this package, should open NavHostActivity.
        send(Intent("$PKG.action.ymp.SILENT_PUSH_RECEIVE").setPackage(PKG))
        assertEquals(NavHostActivity::class.java.name, started().component!!.className)
        val added = Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app"))
        // First confirms that an AppListener is registered for package-added intents. Sending the
        // intent then only has to not throw.
        assertTrue(shadowOf(app).getReceiversForIntent(added).any { it is AppListener })
        send(added)
    }

    private companion object {
        const val PKG = "com.teltator.cleaner.pwrcleaner"
    }
}
