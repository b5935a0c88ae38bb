// Stand-in for the CAS SDK's AdLoadCallback: the load results MediationManager reports for every
// ad type.
package com.cleversolutions.ads;

public interface AdLoadCallback {

    void onAdLoaded(AdType type);

    void onAdFailedToLoad(AdType type, String error);
}
