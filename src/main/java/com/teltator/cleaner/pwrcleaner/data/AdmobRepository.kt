/*
 * Shows interstitial ads, supplies native ads and builds banner views, reading a remote flag on
 * each call to choose between AdMob and CAS. Subscribers get no ads. preloadAds and the show path
 * share two pieces of state. adsLoading blocks overlapping preloads and is cleared by each preload
 * callback. interAdmob holds one ready AdMob interstitial until it appears on screen. Both SDKs
 * start when the object is built, and MobileAds' completion triggers the first preload. Callers
 * pass showInter an onClose action that runs when the ad ends, fails to show, or is skipped for a
 * subscriber.
 */
package com.teltator.cleaner.pwrcleaner.data

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.teltator.cleaner.pwrcleaner.util.SubscriptionHelper
import com.yandex.metrica.YandexMetrica

class AdmobRepository(
    private val context: Context,
    private val subscriptionHelper: SubscriptionHelper,
    private val remoteConfigRepository: RemoteConfigRepository
) {

    /**
     * Set to true when a preload starts and back to false in that preload's load callback. While
     * it is true, every further preloadAds call returns at once.
     */
    private var adsLoading = false
    /**
     * One request object is built once and reused for every AdMob interstitial and native load in
     * this class.
     */
    private val adRequest = AdRequest.Builder().build()
    /**
     * The AdMob interstitial that is ready to show. It is set on a successful load and cleared
     * once the ad appears on screen, so the next show needs a fresh load.
     */
    private var interAdmob: InterstitialAd? = null
    /**
     * Built eagerly when the object is constructed, before the init block runs, with the package
     * name as the manager id. The cast requires the context's applicationContext to be an
     * Application, otherwise construction throws.
     */
    private val casManager: MediationManager =
        CAS.buildManager()
                .withManagerId(context.applicationInfo.packageName)
                .withInitListener { success, error ->
                    Log.d("!!!", "CAS INITIALIZED success: $success, error: $error")
                }
                // bitmask of enabled ad types
                .withEnabledAdTypes(15)
                .withTestAdMode(false)
                .initialize(context.applicationContext as Application)


    /**
     * MobileAds initialises asynchronously; preloading waits for its completion callback so the
     * first AdMob request is made with the SDK ready.
     */
    init {
        MobileAds.initialize(context) {
            preloadAds()
        }
    }

    /**
     * Subscription is checked first, so a subscriber never sets adsLoading. The network flag is
     * read on every call, so a config change between calls switches which SDK is preloaded.
     */
    fun preloadAds() {
        if (subscriptionHelper.checkHasSubscription()) return
        if (adsLoading) return
        adsLoading = true
        if (remoteConfigRepository.isUseAdmob()) {
            preloadAdsAdmob()
        } else {
            preloadAdsCas()
        }
    }


    private fun preloadAdsAdmob() {
        YandexMetrica.reportEvent("admob_preload")
        // An interstitial that is loaded but not yet shown is kept instead of being requested
        // again, and the preload ends there.
        if (interAdmob != null) {
            adsLoading = false
            return
        }
        // On success the loaded ad is kept in interAdmob for showInterAdmob; on failure the error
        // code is reported and the next preloadAds call may try again.
        InterstitialAd.load(
            context,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    reportYandexAdmobError(adError)
                    interAdmob = null
                    adsLoading = false
                }

                override fun onAdLoaded(admobAd: InterstitialAd) {
                    YandexMetrica.reportEvent("admob_loaded")
                    interAdmob = admobAd
                    adsLoading = false
                }
            })
    }

    /**
     * CAS keeps the loaded interstitial inside casManager, so a successful load here sets only the
     * loading flag and leaves interAdmob untouched.
     */
    private fun preloadAdsCas() {
        YandexMetrica.reportEvent("cas_preload")
        casManager.loadInterstitial()
        // This event is shared by all ad types, so only interstitial results are handled here;
        // the callback serves this one preload and then removes itself.
        casManager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdFailedToLoad(type: AdType, error: String?) {
                if (type == AdType.Interstitial) {
                    YandexMetrica.reportEvent("casinter_failed")
                    interAdmob = null
                    adsLoading = false
                    casManager.onAdLoadEvent.remove(this)
                }
            }

            override fun onAdLoaded(type: AdType) {
                if (type == AdType.Interstitial) {
                    YandexMetrica.reportEvent("casinter_loaded")
                    adsLoading = false
                    casManager.onAdLoadEvent.remove(this)
                }
            }
        })
    }


    /**
     * If the activity is null, finishing or destroyed, this returns without calling onClose. For a
     * subscriber, onClose runs at once. The flag is read again here, so it can pick a different
     * network than the one that was preloaded.
     */
    fun showInter(activity: Activity?, onClose: () -> Unit) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        if (subscriptionHelper.checkHasSubscription()){
            onClose.invoke()
            return
        }
        if (remoteConfigRepository.isUseAdmob()) {
            showInterAdmob(activity, onClose)
        } else {
            showInterCas(activity, onClose)
        }
    }

    private fun showInterCas(activity: Activity, onClose: () -> Unit) {
        casManager.showInterstitial(activity, object : AdCallback {
            // onComplete and onClosed both come for one show; the caller's action runs once.
            private var closed = false

            override fun onClicked() {
                super.onClicked()
            }

            override fun onShown(statusHandler: AdStatusHandler) {
                super.onShown(statusHandler)
            }

            // A failed show still hands control back through onClose, but it does not start a new
            // preload.
            override fun onShowFailed(message: String) {
                YandexMetrica.reportEvent("cas_inter_failed")
                super.onShowFailed(message)
                onClose.invoke()
            }

            // Both this and onClosed close the ad; whichever comes first invokes onClose.
            override fun onComplete() {
                YandexMetrica.reportEvent("cas_inter_complete")
                if (!closed) onClose()
                closed = true
                // Starts loading the next interstitial after a completed show. This does nothing
                // if a preload is already marked as running.
                preloadAds()
            }

            override fun onClosed() {
                YandexMetrica.reportEvent("cas_inter_closed")
                super.onClosed()
                if (!closed) onClose.invoke()
                closed = true
            }
        })
        YandexMetrica.reportEvent("cas_show_inter")
    }


    /**
     * Works in two passes. With nothing cached, it loads on demand, and on success it re-enters
     * through showInter. That re-checks the activity and the subscription, then reaches the cached
     * branch below. This on-demand load never touches adsLoading. If the load fails, onClose runs
     * so the caller is not left waiting.
     */
    private fun showInterAdmob(activity: Activity, onClose: () -> Unit) {
        if (interAdmob == null) {
            YandexMetrica.reportEvent("admob_load")
            InterstitialAd.load(
                context,
                "ca-app-pub-0000000000000000/0000000000",
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        reportYandexAdmobError(adError)
                        interAdmob = null
                        onClose.invoke()
                    }

                    override fun onAdLoaded(admobAd: InterstitialAd) {
                        YandexMetrica.reportEvent("admob_loaded")
                        interAdmob = admobAd
                        showInter(activity, onClose)
                    }
                }
            )
            return
        }
        // The callback must be attached before show is called so that dismissal and failure reach
        // onClose.
        interAdmob?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                onClose.invoke()
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                // Clearing the ad here means a later showInter loads a new ad instead of reusing
                // one that was already shown.
                interAdmob = null
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                onClose.invoke()
            }
        }
        YandexMetrica.reportEvent("admob_show_inter")
        interAdmob?.show(activity)
    }


    private fun reportYandexAdmobError(adError: LoadAdError) {
        // Only the listed error codes are reported; any other code sends no event.
        when (adError.code) {
            0 -> YandexMetrica.reportEvent("admob_failed_internal_error")
            1 -> YandexMetrica.reportEvent("admob_failed_invalid_request")
            2 -> YandexMetrica.reportEvent("admob_failed_network_error")
            3 -> YandexMetrica.reportEvent("admob_failed_no_fill")
            8 -> YandexMetrica.reportEvent("admob_failed_appid_missing")
            9 -> YandexMetrica.reportEvent("admob_failed_mediation_no_fill")
            10 -> YandexMetrica.reportEvent("admob_failed_id_mismatch")
        }
    }

    /**
     * Each call builds a new loader using the passed context, not the field. adListener is called
     * for a loaded ad. A failed load is only logged, so the listener is never called. Subscribers
     * get no load at all.
     */
    fun getNativeAd(
        context: Context,
        adListener: (nativeAD: NativeAd) -> Unit
    ) {
        if (subscriptionHelper.checkHasSubscription()) return
        AdLoader.Builder(context, "ca-app-pub-0000000000000000/1111111111")
            .forNativeAd { nativeAd ->
                adListener(nativeAd)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("!!!", "Loading nativeAd was error")
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build().loadAd(adRequest)
    }


    /**
     * The type is picked by the current flag and does not depend on subscription. The view is only
     * constructed here; no ad unit or load request is set on it.
     */
    fun getBanner(context: Context): View {
        return if (remoteConfigRepository.isUseAdmob()) {
            AdView(context)
        } else {
            CASBannerView(context)
        }
    }
}
