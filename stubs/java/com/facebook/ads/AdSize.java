// Stand-in for the Audience Network SDK's banner AdSize: the three banner heights the adapter
// offers (50, 90 and a 250-high rectangle), told apart by identity.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();

    private AdSize() {
    }
}
