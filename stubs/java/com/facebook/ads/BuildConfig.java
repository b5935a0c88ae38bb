// Stand-in for the Audience Network SDK's BuildConfig: FacebookAdapter.getVersionAndVerify reads
// VERSION_NAME by reflection; the value is the version the adapter asks for.
package com.facebook.ads;

public final class BuildConfig {

    public static final String VERSION_NAME = "6.3.0";

    private BuildConfig() {
    }
}
