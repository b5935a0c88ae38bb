// Stand-in for the Audience Network SDK's RewardedVideoAd: no ad server here (see FullScreenAd);
// show reports onRewardedVideoCompleted then onRewardedVideoClosed.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
    }

    @Override
    void reportShown(RewardedVideoAdListener listener) {
        listener.onRewardedVideoCompleted();
    }

    @Override
    void reportClosed(RewardedVideoAdListener listener) {
        listener.onRewardedVideoClosed();
    }
}
