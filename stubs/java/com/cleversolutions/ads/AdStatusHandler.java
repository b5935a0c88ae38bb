// Stand-in for the CAS SDK's AdStatusHandler: the handle passed to AdCallback.onShown. The app only
// passes it on, so it holds nothing.
package com.cleversolutions.ads;

public final class AdStatusHandler {
}
