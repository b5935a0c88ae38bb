// Stand-in for the AdMob SDK's AdListener as the native-ad loader uses it: an empty default
// failure report, so overrides may call super.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
