/*
 * Loads and shows one Audience Network rewarded video, built the same way as the interstitial
 * agent. Each main-thread request creates a RewardedVideoAd for the found activity, loads it with
 * this agent as listener and stores it. Readiness requires the stored ad to be loaded and not
 * invalidated. SDK callbacks map to the base events, with video completion reported as
 * onAdCompleted for the reward, and disposeAd destroys and clears the ad.
 */
package com.cleversolutions.adapters.audiencenet

import com.cleversolutions.ads.mediation.MediationAgent
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

class FacebookRewardedAgent(private val placementId: String) : MediationAgent(), RewardedVideoAdListener {

    private var rewardedVideoAd: RewardedVideoAd? = null

    override fun getVersionInfo(): String {
        return "6.3.0"
    }

    override fun isAdCached(): Boolean {
        // An ad object only needs to exist here, even if it has not finished loading. Full
        // readiness is checked separately below.
        return super.isAdCached() && rewardedVideoAd != null
    }

    override fun isAdReady(): Boolean {
        return super.isAdReady() && checkAdReadyMainThread()
    }

    override fun isAdReadyMainThread(): Boolean {
        // No ad gives false, and a loaded but invalidated ad also gives false.
        return rewardedVideoAd?.let { it.isAdLoaded && !it.isAdInvalidated } ?: false
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // Any throwable from building or loading becomes a load failure. The field is updated only
        // after loadAd returns, so on failure the earlier ad is kept.
        try {
            val newVideoAd = RewardedVideoAd(findActivity(), placementId)
            newVideoAd.loadAd(
                    newVideoAd.buildLoadAdConfig()
                            .withAdListener(this)
                            .build()
            )
            rewardedVideoAd = newVideoAd
        } catch (e: Throwable) {
            onAdFailedToLoad(e.toString())
        }
    }

    override fun showAd() {
        rewardedVideoAd!!.show()
    }

    /**
     * Completion is the reward signal. Closing is reported separately and can arrive without
     * completion.
     */
    override fun onRewardedVideoCompleted() = onAdCompleted()
    override fun onRewardedVideoClosed() = onAdClosed()

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is RewardedVideoAd) target.destroy()
    }

    override fun onError(ad: Ad?, e: AdError?) {
        if (e == null)
            onAdFailedToLoad("Error is NULL")
        else
            onAdFailedToLoad(e.errorMessage + " Code " + e.errorCode, 180f)
    }

    /**
     * Unlike the interstitial agent, this SDK listener has no displayed callback, so the logged
     * impression is reported as the shown event.
     */
    override fun onLoggingImpression(ad: Ad?) = onAdShown()
    override fun onAdLoaded(ad: Ad?) = onAdLoaded()
    override fun onAdClicked(ad: Ad?) = onAdClicked()

    override fun disposeAd() {
        super.disposeAd()
        // The instance is queued for destruction on the main thread before the reference is
        // dropped.
        destroyMainThread(rewardedVideoAd)
        rewardedVideoAd = null
    }
}
