// Stand-in for the AdMob SDK's AdLoader: no ad server here; loadAd delivers, asynchronously on the
// main looper, a plain native ad (a headline and media content without video, no optional assets)
// to the forNativeAd listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {

    static final String HEADLINE = "Sample ad";

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void loadAd(AdRequest request) {
        if (nativeAdListener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                nativeAdListener.onNativeAdLoaded(new NativeAd(HEADLINE, new MediaContent())));
    }

    public static final class Builder {

        private NativeAd.OnNativeAdLoadedListener nativeAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        /** Accepted; with no server a load never fails, so the listener is never called. */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        /** Accepted; the plain ad delivered here has nothing the options could change. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener);
        }
    }
}
