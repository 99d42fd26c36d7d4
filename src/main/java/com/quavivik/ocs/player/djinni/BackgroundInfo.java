/*
 * Holds a background as an image URL plus a color string. Both are kept exactly as passed, with no
 * parsing or null checks, and toString prints them as BackgroundInfo{mUrl=...,mColor=...}.
 */
package com.quavivik.ocs.player.djinni;

/**
 * 背景信息
 */
public class BackgroundInfo {
    public final String mUrl;
    public final String mColor;

    public BackgroundInfo(
            String url,
            String color) {
        this.mUrl = url;
        this.mColor = color;
    }

    /**
     * @return to get color
     */
    public String getColor() {
        return mColor;
    }

    /**
     * @return background image url
     */
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "BackgroundInfo{" +
                "mUrl=" + mUrl +
                "," + "mColor=" + mColor +
                "}";
    }
}
