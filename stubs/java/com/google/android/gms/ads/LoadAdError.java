// Stand-in for the AdMob SDK's LoadAdError: a failed load, whose cause (may be null) holds the code.
// The stand-in loaders never fail on their own; tests can build one to drive the failure paths.
package com.google.android.gms.ads;

public class LoadAdError {

    private final AdError cause;

    public LoadAdError(AdError cause) {
        this.cause = cause;
    }

    public AdError getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "LoadAdError(cause=" + cause + ")";
    }
}
