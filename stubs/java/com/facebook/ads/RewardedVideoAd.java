// Stand-in for the Audience Network SDK's RewardedVideoAd: no ad server here. loadAd marks it loaded
// and reports onAdLoaded; show (only when loaded and not destroyed) uses it up and reports
// onRewardedVideoCompleted then onRewardedVideoClosed; destroy invalidates it. Reports arrive
// asynchronously on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public LoadAdConfig.Builder<RewardedVideoAdListener> buildLoadAdConfig() {
        return new LoadAdConfig.Builder<>();
    }

    public void loadAd(LoadAdConfig<RewardedVideoAdListener> config) {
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
            if (listener != null) listener.onRewardedVideoCompleted();
        });
        main.post(() -> {
            if (listener != null) listener.onRewardedVideoClosed();
        });
        return true;
    }

    @Override
    public void destroy() {
        invalidated = true;
        loaded = false;
    }
}
