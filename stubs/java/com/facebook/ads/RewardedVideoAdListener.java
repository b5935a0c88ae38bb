// Stand-in for the Audience Network SDK's RewardedVideoAdListener: AdListener plus completion and
// closing of a shown rewarded video.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
