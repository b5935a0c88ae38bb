// Stand-in for the Audience Network SDK's AdSettings: no SDK to configure here, so each setter only
// records its value in a package-visible static field (tests in this package may read and reset
// them).
package com.facebook.ads;

import android.content.Context;

public final class AdSettings {

    static boolean testMode;
    static boolean debugBuild;
    static boolean sdkDebugger;
    static boolean mixedAudience;
    static String[] dataProcessingOptions;
    static int dataProcessingCountry;
    static int dataProcessingState;

    private AdSettings() {
    }

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    public static void setDebugBuild(boolean debugBuild) {
        AdSettings.debugBuild = debugBuild;
    }

    public static void turnOnSDKDebugger(Context context) {
        sdkDebugger = true;
    }

    /** Options with no country and state (both recorded as 0). */
    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options == null ? null : options.clone();
        dataProcessingCountry = country;
        dataProcessingState = state;
    }

    public static void setMixedAudience(boolean mixedAudience) {
        AdSettings.mixedAudience = mixedAudience;
    }
}
