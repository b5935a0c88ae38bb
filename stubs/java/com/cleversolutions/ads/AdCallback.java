// Stand-in for the CAS SDK's AdCallback: what a shown ad reports to. Every method is an empty
// default, so implementations may override any of them and call super.
package com.cleversolutions.ads;

public interface AdCallback {

    default void onShown(AdStatusHandler statusHandler) {
    }

    default void onShowFailed(String message) {
    }

    default void onClicked() {
    }

    default void onComplete() {
    }

    default void onClosed() {
    }
}
