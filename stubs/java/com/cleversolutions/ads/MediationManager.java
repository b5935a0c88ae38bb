// Stand-in for the CAS SDK's MediationManager: no ad server here. loadInterstitial reports
// onAdLoaded(AdType.Interstitial) to every callback in getOnAdLoadEvent(); showInterstitial shows
// the loaded ad once, reporting onShown, onComplete and onClosed, or onShowFailed when none is
// loaded. All reports arrive asynchronously on the main looper.
package com.cleversolutions.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediationManager {

    private final Collection<AdLoadCallback> onAdLoadEvent = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean interstitialLoaded;

    /** Load results for every ad type; add a callback to receive them. */
    public Collection<AdLoadCallback> getOnAdLoadEvent() {
        return onAdLoadEvent;
    }

    public void loadInterstitial() {
        main.post(() -> {
            interstitialLoaded = true;
            for (AdLoadCallback callback : onAdLoadEvent) {
                callback.onAdLoaded(AdType.Interstitial);
            }
        });
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        main.post(() -> {
            if (!interstitialLoaded) {
                if (callback != null) callback.onShowFailed("Interstitial is not ready");
                return;
            }
            // A shown ad is used up; the next show needs a new load.
            interstitialLoaded = false;
            if (callback == null) return;
            callback.onShown(new AdStatusHandler());
            main.post(callback::onComplete);
            main.post(callback::onClosed);
        });
    }
}
