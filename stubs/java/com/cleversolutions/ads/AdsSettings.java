// Stand-in for the CAS SDK's privacy settings as a mediation adapter reads them: the CCPA status
// and the tagged audience, both 0 until the host sets them.
package com.cleversolutions.ads;

public final class AdsSettings {

    private int ccpaStatus;
    private int taggedAudience;

    public int getCcpaStatus() {
        return ccpaStatus;
    }

    public void setCcpaStatus(int ccpaStatus) {
        this.ccpaStatus = ccpaStatus;
    }

    public int getTaggedAudience() {
        return taggedAudience;
    }

    public void setTaggedAudience(int taggedAudience) {
        this.taggedAudience = taggedAudience;
    }
}
