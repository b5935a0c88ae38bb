// Stand-in for the CAS SDK's banner view: no ad server here, so it is an empty FrameLayout (the app
// only creates it and returns it, with no request).
package com.cleversolutions.ads.android;

import android.content.Context;
import android.widget.FrameLayout;

public class CASBannerView extends FrameLayout {

    public CASBannerView(Context context) {
        super(context);
    }
}
