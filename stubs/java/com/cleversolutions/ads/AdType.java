// Stand-in for the CAS SDK's AdType: which kind of ad a load or show report is about.
package com.cleversolutions.ads;

public enum AdType {
    Banner,
    Interstitial,
    Rewarded
}
