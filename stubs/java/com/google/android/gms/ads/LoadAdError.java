// Stand-in for the AdMob SDK's LoadAdError: a failed load, an AdError with its code and message.
// The stand-in loaders never fail on their own; tests can build one to drive the failure paths.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
