// Stand-in for the AdMob SDK's banner AdView: no ad server here, so it is an empty FrameLayout
// (the app only creates it and returns it, with no ad unit and no request).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
