/*
 * Checks that the ads repository follows subscription state and remote config: a pending purchase
 * still gets AdMob ads, an owned purchase is acknowledged and gets none, and a false USE_ADMOB
 * flag switches to CAS. Purchases go through the billing stub's static ownedPurchases, which
 * tearDown empties; the test that turns the flag off sets it back to true.
 */
package com.teltator.cleaner.pwrcleaner

import android.app.Activity
import android.os.Looper.getMainLooper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.cleversolutions.ads.android.CASBannerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.teltator.cleaner.pwrcleaner.data.AdmobRepository
import com.teltator.cleaner.pwrcleaner.data.RemoteConfigRepository
import com.teltator.cleaner.pwrcleaner.util.SubscriptionHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    private val koin get() = GlobalContext.get()
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    /**
     * Count of interstitial close callbacks, and the last native ad delivered.
     */
    private var closes = 0
    private var native: NativeAd? = null

    @After
    fun tearDown() {
        BillingClient.ownedPurchases.clear()
        stopKoin()
    }

    private fun idle() = shadowOf(getMainLooper()).idle()

    /**
     * Idles the main looper first so queued callbacks have run, then asks for an interstitial and
     * a native ad.
     */
    private fun ads(): AdmobRepository = koin.get<AdmobRepository>().also {
        idle()
        it.showInter(activity) { closes++ }
        it.getNativeAd(activity) { ad -> native = ad }
    }

    /**
     * Reads the private adsLoading flag by reflection, so it depends on that field's name and
     * Boolean type.
     */
    private fun AdmobRepository.loading() =
        javaClass.getDeclaredField("adsLoading").apply { isAccessible = true }.getBoolean(this)

    private fun useAdmob(on: Boolean) {
        val rc = Firebase.remoteConfig
        val task = rc.setDefaultsAsync(mapOf(RemoteConfigRepository.USE_ADMOB to on))
        // setDefaultsAsync completes asynchronously; this polls at most 100 × 50 ms, idling the
        // looper each time, until the task is done and the flag reads back.
        repeat(100) { if (!task.isComplete || rc.getBoolean(RemoteConfigRepository.USE_ADMOB) != on) Thread.sleep(50).also { idle() } }
        assertEquals(on, rc.getBoolean(RemoteConfigRepository.USE_ADMOB))
    }

    @Test
    fun unpaidUserSeesAdmobAds() {
        // A pending, unacknowledged purchase does not count as a subscription.
        BillingClient.ownedPurchases += Purchase("month", "t", PurchaseState.PENDING, false)
        val ads = ads()
        assertFalse(koin.get<SubscriptionHelper>().checkHasSubscription())
        ads.preloadAds()
        assertFalse("a kept interstitial ends the preload", ads.loading())
        // The close callback waits for the main looper: zero before idling, one after.
        assertEquals(0, closes)
        idle()
        assertEquals(1, closes)
        assertNotNull(native)
        assertTrue(ads.getBanner(activity) is AdView)
    }

    @Test
    fun subscriberSkipsAds() {
        BillingClient.ownedPurchases += Purchase("year", "t", PurchaseState.PURCHASED, false)
        ads()
        assertTrue(koin.get<SubscriptionHelper>().checkHasSubscription())
        // The billing stub's acknowledgePurchase marks owned purchases whose token matches, and
        // this expects that to have happened.
        assertTrue(BillingClient.ownedPurchases[0].isAcknowledged)
        // For a subscriber the interstitial request closes without waiting for the looper.
        assertEquals(1, closes)
        idle()
        assertNull(native)
    }

    @Test
    fun remoteConfigWithoutAdmobUsesCas() {
        koin.get<RemoteConfigRepository>()
        useAdmob(true)
        useAdmob(false)
        try {
            val ads = ads()
            assertTrue(ads.getBanner(activity) is CASBannerView)
            assertEquals(0, closes)
            idle()
            assertEquals("complete and closed close once", 1, closes)
            assertFalse("the preload after a show loaded", ads.loading())
        } finally {
            useAdmob(true)
        }
    }
}
