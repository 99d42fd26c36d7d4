/*
 * Names one font and where its file comes from: a name, a source URL and a file extension, all
 * final strings stored as given.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Font used by the lesson's text.
 */
public class FontInfo {
    public final String mName;
    public final String mUrl;
    public final String mExtension;

    /**
     * All three parameters are Strings, so passing them out of order compiles and goes unnoticed.
     */
    public FontInfo(
            String name,
            String url,
            String extension) {
        this.mName = name;
        this.mUrl = url;
        this.mExtension = extension;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "FontInfo{" +
                "mName=" + mName +
                ",mUrl=" + mUrl +
                ",mExtension=" + mExtension +
        "}";
    }
}
