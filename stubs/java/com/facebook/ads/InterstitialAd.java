// Stand-in for the Audience Network SDK's InterstitialAd: no ad server here (see FullScreenAd);
// show reports onInterstitialDisplayed then onInterstitialDismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
    }

    @Override
    void reportShown(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
    }

    @Override
    void reportClosed(InterstitialAdListener listener) {
        listener.onInterstitialDismissed(this);
    }
}
