// Stand-in for the AdMob SDK's MobileAds entry point: no ad server here; initialize only reports
// completion, asynchronously on the main looper, the way the SDK does once it is ready.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {

    /** Told once initialization is done. The app's lambda takes no argument, so none is passed. */
    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }
}
