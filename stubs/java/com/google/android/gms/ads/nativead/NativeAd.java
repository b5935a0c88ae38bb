// Stand-in for the AdMob SDK's NativeAd: no ad server here, so an ad has only a headline and media
// content; every optional asset (body, call to action, icon, price, store, star rating,
// advertiser) is null.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {

    /** Receives a loaded native ad (AdLoader.Builder.forNativeAd). */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset, such as the icon. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private final String headline;
    private final MediaContent mediaContent;

    public NativeAd(String headline, MediaContent mediaContent) {
        this.headline = headline;
        this.mediaContent = mediaContent;
    }

    public String getHeadline() {
        return headline;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }
}
