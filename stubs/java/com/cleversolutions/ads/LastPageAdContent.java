// Stand-in for the CAS SDK's LastPageAdContent: the texts and URLs of a last-page ad. Null
// arguments become empty strings, so every getter returns a non-null string.
package com.cleversolutions.ads;

public final class LastPageAdContent {

    private final String headline;
    private final String adText;
    private final String imageURL;
    private final String iconURL;
    private final String destinationURL;

    public LastPageAdContent(String headline, String adText, String imageURL, String iconURL,
                             String destinationURL) {
        this.headline = headline == null ? "" : headline;
        this.adText = adText == null ? "" : adText;
        this.imageURL = imageURL == null ? "" : imageURL;
        this.iconURL = iconURL == null ? "" : iconURL;
        this.destinationURL = destinationURL == null ? "" : destinationURL;
    }

    public String getHeadline() {
        return headline;
    }

    public String getAdText() {
        return adText;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getDestinationURL() {
        return destinationURL;
    }
}
