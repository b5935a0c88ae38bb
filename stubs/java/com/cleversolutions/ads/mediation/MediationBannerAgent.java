// Stand-in for the CAS mediation SDK's MediationBannerAgent: a MediationAgent whose ad is a view.
// It keeps the requested size (settable by the host; 320x50 by default), picks the closest network
// size that fits it, and reports a size no network size fits.
package com.cleversolutions.ads.mediation;

import android.graphics.Point;
import android.view.View;

import com.cleversolutions.ads.AdSize;

public abstract class MediationBannerAgent extends MediationAgent {

    private AdSize size = new AdSize(320, 50);
    private AdSize loadedSize;
    private int loadedSizeIndex = -1;

    /** The banner view, or null when none is made yet. */
    public abstract View getView();

    public AdSize getSize() {
        return size;
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    /** The requested size the current loadedSizeIndex was picked for, or null. */
    public AdSize getLoadedSize() {
        return loadedSize;
    }

    public int getLoadedSizeIndex() {
        return loadedSizeIndex;
    }

    public void setLoadedSizeIndex(int loadedSizeIndex) {
        this.loadedSizeIndex = loadedSizeIndex;
    }

    /**
     * Picks, among the offered sizes that fit within getSize(), the one with the least leftover
     * space, stores its index as loadedSizeIndex and returns it. When none fits, reports
     * onAdWrongSize and returns -1.
     */
    public int findClosestSize(Point[] sizes) {
        AdSize requested = size;
        int best = -1;
        int bestGap = Integer.MAX_VALUE;
        for (int i = 0; i < sizes.length; i++) {
            Point candidate = sizes[i];
            if (candidate == null) continue;
            if (candidate.x > requested.getWidth() || candidate.y > requested.getHeight()) continue;
            int gap = (requested.getWidth() - candidate.x) + (requested.getHeight() - candidate.y);
            if (gap < bestGap) {
                best = i;
                bestGap = gap;
            }
        }
        loadedSizeIndex = best;
        loadedSize = best < 0 ? null : requested;
        if (best < 0) onAdWrongSize();
        return best;
    }

    /** The requested size suits none of the network's sizes: a load failure. */
    public void onAdWrongSize() {
        fail("onAdWrongSize", "No banner size fits " + size);
    }
}
