/*
 * Wraps a single image string for a camera element; the value is stored unchecked and reported by
 * getImage and toString.
 */
package com.quavivik.ocs.player.djinni;

/**
 * camera element
 */
public class CameraElementInfo {
    public final String mImage;

    public CameraElementInfo(
            String image) {
        this.mImage = image;
    }

    public String getImage() {
        return mImage;
    }

    @Override
    public String toString() {
        return "CameraElementInfo{" +
                "mImage=" + mImage +
                "}";
    }
}
