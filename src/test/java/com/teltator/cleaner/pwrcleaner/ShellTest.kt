/*
 * Checks the shell shared by the sections: the section bar picks the screen and its status line,
 * and an owned subscription restored on the paywall hides the no-ads button and the banner.
 */
package com.teltator.cleaner.pwrcleaner

import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellTest : AppTest() {

    @Test
    fun sectionBarSelectionDrivesStatus() {
        launch()
        open(R.id.boosterFragment)
        assertEquals("Needs attention", text(R.id.statusText))
        // Cooled is saved before switching, so the cooler reads Good in the normal color while the
        // cleaner, not cleaned, stays in danger.
        prefs.saveIsCooled()
        click(R.id.menuCooler)
        assertEquals(R.id.coolerFragment, dest)
        assertEquals("Good", text(R.id.statusText))
        assertEquals(color(R.color.normal_text), view<TextView>(R.id.statusText).currentTextColor)
        click(R.id.menuCleaner)
        assertEquals(R.id.cleanerFragment, dest)
        assertEquals("Needs attention", text(R.id.statusText))
        assertEquals(color(R.color.danger_text), view<TextView>(R.id.statusText).currentTextColor)
    }

    @Test
    fun subscriberRestoringOnPaywallLosesNoAdsButtonAndBanner() {
        // Owned before launch, so the billing stub reports it from the app's first query.
        BillingClient.ownedPurchases.add(Purchase("month", "token", Purchase.PurchaseState.PURCHASED, true))
        launch()
        open(R.id.paywallFragment)
        click(R.id.restoreText)
        assertEquals(R.id.boosterFragment, dest)
        assertEquals(View.GONE, view<View>(R.id.noAdsButton).visibility)
        assertEquals(View.GONE, view<View>(R.id.bannerContainer).visibility)
    }
}
