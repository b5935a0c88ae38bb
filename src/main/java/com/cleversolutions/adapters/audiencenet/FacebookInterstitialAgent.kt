/*
 * Loads and shows one Audience Network interstitial. requestAd moves the work to the main thread,
 * where a fresh InterstitialAd is built for the found activity, loaded with this agent as listener
 * and then stored in place of any earlier one. Readiness is checked against the stored ad on the
 * main thread. SDK callbacks forward to the base events, and disposeAd destroys and clears the ad.
 */
package com.cleversolutions.adapters.audiencenet

import com.cleversolutions.ads.mediation.MediationAgent
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class FacebookInterstitialAgent(private val placementId: String) : MediationAgent(), InterstitialAdListener {

    private var interstitialAd: InterstitialAd? = null

    override fun getVersionInfo(): String {
        return "6.3.0"
    }

    override fun isAdReady(): Boolean {
        // Both the base state and the SDK's own loaded and valid state must agree.
        return super.isAdReady() && checkAdReadyMainThread()
    }

    override fun isAdReadyMainThread(): Boolean {
        // No ad gives false, and a loaded but invalidated ad also gives false.
        return interstitialAd?.let { it.isAdLoaded && !it.isAdInvalidated } ?: false
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // Any throwable from building or loading is reported as a load failure. Because the field
        // is set only after loadAd returns, it keeps the previous ad in that case.
        try {
            val newInterstitial = InterstitialAd(findActivity(), placementId)
            newInterstitial.loadAd(
                    newInterstitial.buildLoadAdConfig()
                            .withAdListener(this)
                            .build()
            )
            interstitialAd = newInterstitial
        } catch (e: Throwable) {
            onAdFailedToLoad(e.toString())
        }
    }

    override fun showAd() {
        interstitialAd!!.show()
    }

    /**
     * Display and dismissal map to the base shown and closed events.
     */
    override fun onInterstitialDismissed(ad: Ad?) = onAdClosed()
    override fun onInterstitialDisplayed(ad: Ad?) = onAdShown()

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is InterstitialAd) target.destroy()
    }

    override fun onError(ad: Ad?, e: AdError?) {
        if (e == null)
            onAdFailedToLoad("Error is NULL")
        else
            onAdFailedToLoad(e.errorMessage + " Code " + e.errorCode, 180f)
    }

    override fun onAdLoaded(ad: Ad?) = onAdLoaded()
    /**
     * Impressions are ignored here, since the shown event comes from onInterstitialDisplayed.
     */
    override fun onLoggingImpression(ad: Ad?) {}
    override fun onAdClicked(ad: Ad?) = onAdClicked()

    override fun disposeAd() {
        super.disposeAd()
        // The current instance is handed to the main-thread destroy before the field is cleared.
        destroyMainThread(interstitialAd)
        interstitialAd = null
    }
}
