/*
 * Describes an image element: its source URL, a link URL, an extended page id and whether it may
 * be enlarged. All of these are final and stored as given.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Image element.
 */
public class ImageElementInfo {
    public final String mUrl;
    public final String mLinkUrl;
    public final String mExtendPageId;
    public final boolean mEnlargeable;

    /**
     * url and linkUrl are both Strings in adjacent positions, so swapping them compiles. The
     * constructor checks none of the values, including null ones.
     */
    public ImageElementInfo(
            String url,
            String linkUrl,
            String extendPageId,
            boolean enlargeable) {
        this.mUrl = url;
        this.mLinkUrl = linkUrl;
        this.mExtendPageId = extendPageId;
        this.mEnlargeable = enlargeable;
    }

    public boolean getEnlargeable() {
        return mEnlargeable;
    }

    public String getExtendPageId() {
        return mExtendPageId;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "ImageElementInfo{" +
                "mUrl=" + mUrl +
                ",mLinkUrl=" + mLinkUrl +
                ",mExtendPageId=" + mExtendPageId +
                ",mEnlargeable=" + mEnlargeable +
        "}";
    }
}
