/*
 * Loads Audience Network banners of three height classes (50, 90 and 250) into one reusable AdView
 * held by this agent. requestAd first matches the requested size to a class and destroys the old
 * view when the class changes. A still-valid view is reported as loaded without a new request.
 * Otherwise the view is created if needed and loaded with this agent as listener, whose callbacks
 * forward to the base events. disposeAd resets the class index and destroys the view on the main
 * thread.
 */
package com.cleversolutions.adapters.audiencenet

import android.graphics.Point
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

class FacebookBannerAgent(private val placementId: String) : MediationBannerAgent(), AdListener {

    private var adView: AdView? = null

    override fun getVersionInfo(): String {
        return "6.3.0"
    }

    override fun isAdReady(): Boolean {
        // A null view makes the safe call yield null, and null == false is false, so there is no
        // ready state without a view.
        return super.isAdReady() && view?.isAdInvalidated == false
    }

    override fun getView() = adView

    override fun requestAd() {
        // Validating current ad size
        if (loadedSize != size || loadedSizeIndex < 0) {
            // Kept so the class chosen below can be compared with the previous one.
            val lastSizeIndex = loadedSizeIndex
            val width = size.width
            // For a width of 320, the candidates are 320x50, 320x90 and 320x250. A negative result
            // returns without loading anything.
            if (findClosestSize(
                            arrayOf(
                                    Point(width, 50),
                                    Point(width, 90),
                                    Point(width, 250)
                            )
                    ) < 0) return
            // A view made for another height class is dropped, so a new one gets the new size.
            if (loadedSizeIndex != lastSizeIndex) {
                destroyMainThread(getView())
                setView(null)
            }
        }

        if (isAdReady()) {
            onAdLoaded()
            return
        }

        var adView = getView()
        if (adView == null) {
            // The indices follow the order of the candidate array above, so 0, 1 and 2 map to
            // heights 50, 90 and 250. Any other index is reported as a wrong size.
            val adSize: AdSize = when (loadedSizeIndex) {
                0 -> AdSize.BANNER_HEIGHT_50
                1 -> AdSize.BANNER_HEIGHT_90
                2 -> AdSize.RECTANGLE_HEIGHT_250
                else -> {
                    onAdWrongSize()
                    return
                }
            }
            // The view is built once and reused by later loads of the same size class. It falls
            // back to the service context when the agent has none.
            adView = AdView(
                    context ?: contextService.context,
                    placementId,
                    adSize
            )
            setView(adView)
        }
        // A reused view is loaded again on every request that reaches here, always with this agent
        // as listener.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(this).build())
        super.requestAd()
    }

    fun setView(adView: AdView?) {
        this.adView = adView
    }

    /**
     * A null error is reported with its message only. A real error passes its message and code,
     * plus the 180f argument.
     */
    override fun onError(ad: Ad?, e: AdError?) {
        if (e == null)
            onAdFailedToLoad("Error is NULL")
        else
            onAdFailedToLoad(e.errorMessage + " Code " + e.errorCode, 180f)
    }

    override fun onAdClicked(ad: Ad?) = onAdClicked()
    /**
     * Banner impressions trigger no base event.
     */
    override fun onLoggingImpression(ad: Ad?) {}
    override fun onAdLoaded(ad: Ad?) = onAdLoaded()


    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Only AdView targets get the SDK destroy call, on top of the base handling.
        if (target is AdView) target.destroy()
    }

    override fun disposeAd() {
        super.disposeAd()
        // Because -1 is below zero, the next requestAd revalidates the size even if it has not
        // changed.
        loadedSizeIndex = -1
        destroyMainThread(getView())
        setView(null)
    }
}
