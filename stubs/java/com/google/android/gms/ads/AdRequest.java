// Stand-in for the AdMob SDK's AdRequest: no ad server here, so a request carries no targeting;
// it only has to be built and handed to the loaders.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
