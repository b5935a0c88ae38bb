// Stand-in for the Audience Network SDK's Ad: the common face of its ads (banner view, interstitial,
// rewarded video), passed back to listeners.
package com.facebook.ads;

public interface Ad {

    boolean isAdInvalidated();

    void destroy();
}
