/*
 * Holds one audio element: its AudioType mode, its URL and the auto-flip flag. The fields are
 * public and final, so a getter and a direct field read give the same value. The constructor
 * accepts nulls, and toString prints them as null.
 */
package com.quavivik.ocs.player.djinni;

/**
 * 音频元素
 */
public class AudioElementInfo {
    public final AudioType mMode;
    public final String mUrl;
    public final boolean mIsAutoFlip;

    public AudioElementInfo(
            AudioType mode,
            String url,
            boolean isAutoFlip) {
        this.mMode = mode;
        this.mUrl = url;
        this.mIsAutoFlip = isAutoFlip;
    }

    /**
     * @return 是否自动翻页
     */
    public boolean getIsAutoFlip() {
        return mIsAutoFlip;
    }

    /**
     * @return 模式
     */
    public AudioType getMode() {
        return mMode;
    }

    /**
     * @return 音频url
     */
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "AudioElementInfo{" +
                "mMode=" + mMode +
                "," + "mUrl=" + mUrl +
                "," + "mIsAutoFlip=" + mIsAutoFlip +
                "}";
    }
}
