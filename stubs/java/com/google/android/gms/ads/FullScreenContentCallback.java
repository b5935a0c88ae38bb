// Stand-in for the AdMob SDK's FullScreenContentCallback: what a shown interstitial reports to.
// Every method is an empty default, so overrides may call super.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
