/*
 * Checks the two ways into the app: the launcher path through splash and loading to the paywall,
 * and a shortcut action that opens its section directly, both at a cold start and into the running
 * app.
 */
package com.teltator.cleaner.pwrcleaner

import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.teltator.cleaner.pwrcleaner.services.AppService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun launcherGoesThroughSplashAndLoadingToPaywall() {
        launch()
        assertEquals(R.id.splashFragment, dest)
        waitFor("loading") { dest == R.id.loadingFragment }
        waitFor("paywall") { dest == R.id.paywallFragment }
        // getBackStackEntry throws when the destination is not on the back stack, so a failure
        // means loading was popped.
        assertTrue("loading left the back stack", runCatching { nav.getBackStackEntry(R.id.loadingFragment) }.isFailure)
    }

    @Test
    fun shortcutOpensItsSectionAndCancelsItsNotification() {
        val nm = app.getSystemService(NotificationManager::class.java)
        // A notification with id 7 for the shortcut's extra to cancel.
        nm.notify(7, NotificationCompat.Builder(app, "c").setSmallIcon(R.mipmap.ic_launcher).build())
        launch("CPU") { putExtra(AppService.REMOVE_NOTIFICATION_ID, 7) }
        assertEquals(R.id.coolerFragment, dest)
        assertNull(shadowOf(nm).getNotification(7))
        assertTrue("splash popped", runCatching { nav.getBackStackEntry(R.id.splashFragment) }.isFailure)
        // A new intent delivered to the activity that is already running.
        ctl.newIntent(Intent("CLEANER"))
        idle()
        assertEquals("shortcut to the running app", R.id.cleanerFragment, dest)
    }
}
