/*
 * Checks FacebookAdapter and its agents against the Audience Network SDK classes on the test
 * classpath. It reads the static fields of AdSettings and AudienceNetworkAds through reflection.
 * Because those fields are static, resetSettings clears the four flags and dataProcessingOptions
 * before each test. The adapter helper runs prepareSettings and then initMain with the given demo
 * and privacy values. The tests cover placement ids, privacy flags, banner size choice and view
 * reuse, and the event order and error text of the interstitial and rewarded agents.
 */
package com.cleversolutions.adapters.audiencenet

import android.app.Activity
import android.os.Looper.getMainLooper
import com.cleversolutions.ads.mediation.ContextService
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.cleversolutions.ads.AdSize as CasSize

@RunWith(RobolectricTestRunner::class)
class FacebookAdapterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by the listener that watch installs. The assertions compare its exact order.
     */
    private val events = mutableListOf<String>()
    /**
     * Names of boolean static fields in AdSettings. Their order matches the expected lists
     * asserted below.
     */
    private val flags = listOf("testMode", "debugBuild", "sdkDebugger", "mixedAudience")

    private fun idle() = shadowOf(getMainLooper()).idle()
    /**
     * Makes a private declared field readable and writable.
     */
    private fun field(c: Class<*>, n: String) = c.getDeclaredField(n).apply { isAccessible = true }
    private fun ads(n: String): Any? = field(AdSettings::class.java, n).get(null)
    /**
     * The static id list is turned into strings and sorted, so the order of registration does not
     * matter.
     */
    private fun ids() = (field(AudienceNetworkAds::class.java, "placementIds").get(null) as List<*>).map { "$it" }.sorted()
    /**
     * Gives the agent an application context service and appends each event name to events. It
     * returns the agent for chaining.
     */
    private fun <T : MediationAgent> T.watch() = apply {
        contextService = ContextService(app)
        setListener { _, e, _ -> events += e }
    }

    @Before
    fun resetSettings() {
        // Static fields keep their values between tests, so the flags and the options are reset
        // here.
        flags.forEach { field(AdSettings::class.java, it).setBoolean(null, false) }
        field(AdSettings::class.java, "dataProcessingOptions").set(null, null)
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Applies the demo, CCPA and tagged-audience values before prepareSettings, which has to see
     * them. Every JSON used here yields loadingModeDefault 2.
     */
    private fun adapter(json: String, demo: Boolean = false, ccpa: Int = 0, tagged: Int = 0) = FacebookAdapter().apply {
        contextService = ContextService(app)
        isDemoAdMode = demo
        settings.ccpaStatus = ccpa
        settings.taggedAudience = tagged
        val info = MediationInfo(JSONObject(json), demo)
        prepareSettings(info)
        assertEquals(2, info.loadingModeDefault)
        initMain()
        idle()
    }

    @Test
    fun placementIdsFromSettingsReachInit() {
        // Banner and reward share "b", yet the ids hold it once: the result is ["b", "i"].
        val a = adapter("""{"banner_PlacementID":"b","inter_PlacementID":"i","reward_PlacementID":"b"}""")
        assertEquals(listOf("b", "i"), ids())
        assertTrue(a.isInitialized)
        // With no demo or privacy values, all four flags stay false and dataProcessingOptions
        // stays null.
        assertEquals(listOf(false, false, false, false, null), flags.map(::ads) + ads("dataProcessingOptions"))
        // A null result reads as "Internal error". A failed result gives its own message.
        a.onInitialized(null)
        assertEquals("Internal error", a.initError)
        a.onInitialized(AudienceNetworkAds.InitResult(false, "Bad id"))
        assertEquals("Bad id", a.initError)
    }

    @Test
    fun demoModeAndPrivacySettings() {
        adapter("""{"banner_PlacementID":"b"}""", demo = true, ccpa = 1, tagged = 1)
        // Demo mode replaces the configured ids with the single demo id and turns on all four
        // flags.
        assertEquals(listOf("YOUR_PLACEMENT_ID"), ids())
        assertEquals(listOf(true, true, true, true), flags.map(::ads))
        // ccpa 1 sets ["LDU"]. ccpa 2 sets an empty array, not null.
        assertArrayEquals(arrayOf("LDU"), ads("dataProcessingOptions") as Array<*>)
        adapter("{}", ccpa = 2)
        assertEquals(0, (ads("dataProcessingOptions") as Array<*>).size)
    }

    @Test
    fun bannerPicksSizeReusesViewAndDisposes() {
        val b = FacebookAdapter().initBanner(MediationInfo(null, false)).watch() as FacebookBannerAgent
        // Size mapping as asserted: 728x90 loads index 1, 320x50 loads index 0, and 300x40 gives
        // no view and ends in onAdWrongSize.
        b.size = CasSize(728, 90)
        b.requestAd()
        idle()
        assertEquals(1, b.loadedSizeIndex)
        val view = b.getView()!!
        assertTrue(b.isAdReady)
        b.requestAd()
        // A second request at the same size keeps the same view.
        assertSame(view, b.getView())
        b.size = CasSize(320, 50)
        b.requestAd()
        idle()
        assertEquals(0, b.loadedSizeIndex)
        // Switching size invalidates the old view and builds a new one.
        assertTrue(view.isAdInvalidated)
        val small = b.getView()!!
        assertTrue(small !== view && b.isAdReady)
        b.disposeAd()
        idle()
        // Disposing invalidates the current view, clears it and drops readiness.
        assertTrue(small.isAdInvalidated)
        assertNull(b.getView())
        assertFalse(b.isAdReady)
        b.size = CasSize(300, 40)
        b.requestAd()
        idle()
        assertNull(b.getView())
        assertEquals(listOf("onAdLoaded", "onAdLoaded", "onAdLoaded", "onAdWrongSize"), events)
    }

    @Test
    fun interstitialAndRewardedLoadShowAndFail() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val info = MediationInfo(null, false)
        val a = FacebookAdapter()
        // Pairs each agent with the events its show should add. Rewarded also reports
        // onAdCompleted.
        for ((agent, shown) in listOf(a.initInterstitial(info) to listOf("onAdShown"), a.initRewarded(info) to listOf("onAdShown", "onAdCompleted"))) {
            events.clear()
            // The first request runs before an activity context is set and fails. The second, with
            // the activity, loads.
            agent.watch().requestAd()
            idle()
            agent.context = activity
            agent.requestAd()
            idle()
            assertTrue(agent.isAdReady)
            agent.showAd()
            idle()
            // Showing uses up the ad, so it is no longer ready.
            assertFalse(agent.isAdReady)
            assertEquals(listOf("onAdFailedToLoad", "onAdLoaded") + shown + "onAdClosed", events)
            agent.requestAd()
            idle()
            agent.disposeAd()
            assertFalse(agent.isAdReady)
            (agent as AdListener).onError(null, AdError(1001, "No fill"))
            assertEquals("No fill Code 1001", agent.lastError)
            agent.onError(null, null)
            assertEquals("Error is NULL", agent.lastError)
        }
    }
}
