/*
 * Drives the whole app through the AppTest helpers to check what the paywall, no-ads, finish and
 * progress screens show and where their buttons lead. Prices are compared with texts built from
 * the billing client's product list. The progress tests check that a power mode is applied only
 * when the progress screen runs to its end.
 */
package com.teltator.cleaner.pwrcleaner

import android.provider.Settings
import android.view.View
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.entity.PowerMode
import com.teltator.cleaner.pwrcleaner.ui.finish.FinishFragmentArgs
import com.teltator.cleaner.pwrcleaner.ui.progress.ProgressFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class ScreensTest : AppTest() {

    @Test
    fun paywallShowsStoreMonthlyPriceAndCloseLeadsToBooster() {
        launch()
        open(R.id.paywallFragment)
        assertEquals("Then USD 4.99 per month", text(R.id.textSubHeader))
        click(R.id.btnClose)
        assertEquals(R.id.boosterFragment, dest)
    }

    @Test
    fun noAdsShowsPricesAndCountdownAndShowAdsLeadsBackToBooster() {
        launch()
        open(R.id.boosterFragment)
        click(R.id.noAdsButton)
        assertEquals(R.id.noAdsFragment, dest)
        assertEquals("$29.99 per year", text(R.id.yearlyPrice))
        assertEquals("USD 4.99 per month", text(R.id.monthlyPrice))
        val time = text(R.id.textTimer)
        // The time must be h:mm:ss with an hour of 1 or 2, so the countdown starts between 1:00:00
        // and 2:59:59; the time itself is the failure message.
        assertTrue(time, time.matches(Regex("[12]:[0-5]\\d:[0-5]\\d")))
        // One second of looper time must change the text, so the countdown is live.
        idle(1_000)
        assertNotEquals("countdown ticks", time, text(R.id.textTimer))
        click(R.id.btnShowAds)
        assertEquals(R.id.boosterFragment, dest)
    }

    @Test
    fun finishLinksEachTypeToItsScreensAndFillsNativeAd() {
        launch()
        val (boost, battery, cooler, cleaner) =
            listOf(R.id.boosterFragment, R.id.batteryFragment, R.id.coolerFragment, R.id.cleanerFragment)
        // Each finish type links to the other three sections, listed in the order of the three
        // selectors.
        val links = mapOf(
            ContentType.BOOST to listOf(battery, cooler, cleaner),
            ContentType.POWER to listOf(boost, cooler, cleaner),
            ContentType.CPU to listOf(boost, battery, cleaner),
            ContentType.CLEANER to listOf(boost, battery, cooler)
        )
        val selectors = listOf(R.id.firstFinishSelector, R.id.secondFinishSelector, R.id.thirdFinishSelector)
        links.forEach { (type, targets) ->
            targets.forEachIndexed { i, target ->
                open(R.id.finishFragment, FinishFragmentArgs(type).toBundle())
                click(selectors[i])
                assertEquals("$type link ${i + 1}", target, dest)
            }
        }
        open(R.id.finishFragment, FinishFragmentArgs(ContentType.BOOST).toBundle())
        assertEquals(View.VISIBLE, view<View>(R.id.adView).visibility)
        assertEquals(View.GONE, view<View>(R.id.adLoading).visibility)
        assertEquals("Sample ad", text(R.id.adHeadline))
    }

    @Test
    fun progressAppliesItsPowerModeAndEndsOnFinish() {
        launch()
        // POWER with EXTRA: ten seconds on, the task has ended on finish, with brightness set to
        // 20 and extreme mode saved.
        open(R.id.progressFragment, ProgressFragmentArgs(ContentType.POWER, PowerMode.EXTRA).toBundle())
        idle(10_000)
        assertEquals(R.id.finishFragment, dest)
        assertEquals(ContentType.POWER, finishType())
        assertEquals(20, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1))
        assertTrue(prefs.hasExtremeMode())
    }

    @Test
    fun progressLeftBeforeItsEndAppliesNothing() {
        launch()
        open(R.id.boosterFragment)
        // With the choreographer paused, frame callbacks do not run on their own while the
        // progress screen opens and back is pressed; finally unpauses it so later tests get frames
        // again.
        ShadowChoreographer.setPaused(true)
        try {
            open(R.id.progressFragment, ProgressFragmentArgs(ContentType.POWER, PowerMode.EXTRA).toBundle())
            activity.onBackPressed()
            idle(10_000)
        } finally {
            ShadowChoreographer.setPaused(false)
        }
        assertEquals(R.id.boosterFragment, dest)
        assertFalse(prefs.hasExtremeMode())
    }
}
