// Stand-in for the Audience Network SDK's banner AdView: no ad server here, so it is an empty
// FrameLayout. loadAd reports onAdLoaded to the config's listener asynchronously on the main looper
// (nothing once destroyed); destroy invalidates it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private boolean invalidated;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public LoadAdConfig.Builder<AdListener> buildLoadAdConfig() {
        return new LoadAdConfig.Builder<>();
    }

    public void loadAd(LoadAdConfig<AdListener> config) {
        AdListener listener = config == null ? null : config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!invalidated && listener != null) listener.onAdLoaded(this);
        });
    }

    @Override
    public boolean isAdInvalidated() {
        return invalidated;
    }

    @Override
    public void destroy() {
        invalidated = true;
    }
}
