// Stand-in for what the Audience Network SDK's InterstitialAd and RewardedVideoAd share: no ad
// server here. loadAd marks the ad loaded and reports onAdLoaded; show (only when loaded and not
// destroyed) uses it up, logs its impression and reports its two show events; destroy invalidates
// it. Reports arrive asynchronously on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd<L extends AdListener> implements Ad {

    private final Handler main = new Handler(Looper.getMainLooper());
    private L listener;
    private boolean loaded;
    private boolean invalidated;

    /** Reports the ad's first show event (displayed, or completed for rewarded video). */
    abstract void reportShown(L listener);

    /** Reports the ad's last show event (dismissed, or closed for rewarded video). */
    abstract void reportClosed(L listener);

    public LoadAdConfig.Builder<L> buildLoadAdConfig() {
        return new LoadAdConfig.Builder<>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        listener = config == null ? null : config.listener;
        main.post(() -> {
            if (invalidated) return;
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        return invalidated;
    }

    /** Returns false, reporting nothing, when there is no loaded ad to show. */
    public boolean show() {
        if (!loaded || invalidated) return false;
        loaded = false;
        main.post(() -> {
            if (listener == null) return;
            listener.onLoggingImpression(this);
            reportShown(listener);
        });
        main.post(() -> {
            if (listener != null) reportClosed(listener);
        });
        return true;
    }

    @Override
    public void destroy() {
        invalidated = true;
        loaded = false;
    }
}
