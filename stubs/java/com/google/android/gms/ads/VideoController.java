// Stand-in for the AdMob SDK's VideoController: holds the video lifecycle callbacks. No video is
// ever played here, so they are stored and never called.
package com.google.android.gms.ads;

public final class VideoController {

    /** Empty defaults, so the app may override any of them (or none). */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    private VideoLifecycleCallbacks videoLifecycleCallbacks;

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return videoLifecycleCallbacks;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.videoLifecycleCallbacks = callbacks;
    }
}
