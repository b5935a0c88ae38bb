/*
 * Shared helpers for Robolectric tests of NavHostActivity. idle and waitFor move the main looper,
 * with waitFor also waiting in real time for work on other threads. The AppTest base launches the
 * activity from an intent and exposes its nav controller, current destination, views and the Koin
 * PreferencesProvider. Subclasses call launch first, since every getter goes through ctl. stop
 * clears owned purchases and Koin after each test.
 */
package com.teltator.cleaner.pwrcleaner

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import com.android.billingclient.api.BillingClient
import com.teltator.cleaner.pwrcleaner.ui.finish.FinishFragmentArgs
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the main looper's due work, moving its clock on by [ms]. */
fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Waits in real time (the app's Timer threads) while idling the main looper, until [done]. */
fun waitFor(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
    // Uses the real clock, because the app's Timer threads do not follow the looper's clock.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idles every round, so results those threads post to the main looper are delivered before
        // done is checked. The 50 ms sleep gives the threads time to run.
        idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(50)
    }
}

/** Launches NavHostActivity and reads its screens; stops Koin after each test. */
abstract class AppTest {
    lateinit var ctl: ActivityController<NavHostActivity>
    /**
     * These getters are re-read on each use, so they follow ctl and the current back stack.
     */
    val activity get() = ctl.get()
    val app: Application get() = RuntimeEnvironment.getApplication()
    val nav get() = Navigation.findNavController(activity, R.id.nav_host_fragment)
    val dest get() = nav.currentDestination?.id
    /**
     * Valid only while Koin is started, which happens once the app is running.
     */
    val prefs get() = GlobalContext.get().get<PreferencesProvider>()

    /** Without an action, the launcher's intent from the manifest. */
    fun launch(action: String? = null, extras: Intent.() -> Unit = {}) {
        val intent = if (action == null) app.packageManager.getLaunchIntentForPackage(app.packageName)!! else Intent(action)
        // The launcher intent must name NavHostActivity. An action-only intent has no component,
        // so the fallback lets the check pass.
        assertEquals(NavHostActivity::class.java.name, intent.component?.className ?: NavHostActivity::class.java.name)
        // setup drives the activity through create, start and resume.
        ctl = Robolectric.buildActivity(NavHostActivity::class.java, intent.apply(extras)).setup()
        idle()
    }

    fun open(id: Int, args: Bundle? = null) {
        nav.navigate(id, args)
        idle()
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)
    fun text(id: Int) = view<TextView>(id).text.toString()
    fun color(id: Int) = ContextCompat.getColor(app, id)
    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /**
     * Reads the FinishFragment arguments of the current back-stack entry.
     */
    fun finishType() = FinishFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!).contentTye

    fun broadcast(key: String, value: Int) {
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(key, value))
        idle()
    }

    @After
    fun stop() {
        // Cleared so a purchase made in one test does not leave the next test subscribed.
        BillingClient.ownedPurchases.clear()
        stopKoin()
    }
}
