/*
 * Holds a video element's settings: its URL, a snapshot URL, the autoplay flag and time, auto
 * flip, and whether the control bar shows. Each is stored once by the constructor and read back
 * unchanged through a getter.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Video element.
 */
public class VideoElementInfo {
    public final String mUrl;
    public final String mSnapshotUrl;
    public final boolean mIsAutoPlay;
    /**
     * A double kept as given and independent of mIsAutoPlay here, so a time can be set while
     * autoplay is off.
     */
    public final double mAutoPlayTime;
    public final boolean mIsAutoFlip;
    public final boolean mControlBarVisible;

    public VideoElementInfo(
            String url,
            String snapshotUrl,
            boolean isAutoPlay,
            double autoPlayTime,
            boolean isAutoFlip,
            boolean controlBarVisible) {
        this.mUrl = url;
        this.mSnapshotUrl = snapshotUrl;
        this.mIsAutoPlay = isAutoPlay;
        this.mAutoPlayTime = autoPlayTime;
        this.mIsAutoFlip = isAutoFlip;
        this.mControlBarVisible = controlBarVisible;
    }

    public double getAutoPlayTime() {
        return mAutoPlayTime;
    }

    public boolean getControlBarVisible() {
        return mControlBarVisible;
    }

    public boolean getIsAutoFlip() {
        return mIsAutoFlip;
    }

    public boolean getIsAutoPlay() {
        return mIsAutoPlay;
    }

    public String getSnapshotUrl() {
        return mSnapshotUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Prints every field for logging; a null URL prints as null.
     */
    @Override
    public String toString() {
        return "VideoElementInfo{" +
                "mUrl=" + mUrl +
                ",mSnapshotUrl=" + mSnapshotUrl +
                ",mIsAutoPlay=" + mIsAutoPlay +
                ",mAutoPlayTime=" + mAutoPlayTime +
                ",mIsAutoFlip=" + mIsAutoFlip +
                ",mControlBarVisible=" + mControlBarVisible +
        "}";
    }
}
