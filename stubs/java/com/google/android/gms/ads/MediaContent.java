// Stand-in for the AdMob SDK's MediaContent: the media of a native ad. No ad server here, so it
// never has video; it still hands out its VideoController.
package com.google.android.gms.ads;

public class MediaContent {

    private final VideoController videoController = new VideoController();

    public boolean hasVideoContent() {
        return false;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
