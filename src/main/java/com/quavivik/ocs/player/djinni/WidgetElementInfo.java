/*
 * Holds an H5 widget element: a key and the two display flags mPauseOnDisplay and
 * mHidePipViewOnDisplay, all final and read back through getters unchanged.
 */
package com.quavivik.ocs.player.djinni;

/**
 * H5 widget element.
 */
public class WidgetElementInfo {
    /**
     * Stored as given; a null key is not rejected and prints as null in toString.
     */
    public final String mKey;
    public final boolean mPauseOnDisplay;
    public final boolean mHidePipViewOnDisplay;

    public WidgetElementInfo(
            String key,
            boolean pauseOnDisplay,
            boolean hidePipViewOnDisplay) {
        this.mKey = key;
        this.mPauseOnDisplay = pauseOnDisplay;
        this.mHidePipViewOnDisplay = hidePipViewOnDisplay;
    }

    public boolean getHidePipViewOnDisplay() {
        return mHidePipViewOnDisplay;
    }

    public String getKey() {
        return mKey;
    }

    public boolean getPauseOnDisplay() {
        return mPauseOnDisplay;
    }

    @Override
    public String toString() {
        return "WidgetElementInfo{" +
                "mKey=" + mKey +
                ",mPauseOnDisplay=" + mPauseOnDisplay +
                ",mHidePipViewOnDisplay=" + mHidePipViewOnDisplay +
        "}";
    }
}
