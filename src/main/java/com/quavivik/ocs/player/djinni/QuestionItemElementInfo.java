/*
 * Pairs a type string with one text field that holds either content or a URL; nothing here checks
 * which of the two it is, and both values are returned exactly as passed to the constructor.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Question item info, such as item content(question description and options...)
 */
public class QuestionItemElementInfo {

    public final String mType;
    public final String mContentOrUrl;

    public QuestionItemElementInfo(
            String type,
            String contentOrUrl) {
        this.mType = type;
        this.mContentOrUrl = contentOrUrl;
    }

    public String getContentOrUrl() {
        return mContentOrUrl;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "QuestionItemElementInfo{" +
                "mType=" + mType +
                ",mContentOrUrl=" + mContentOrUrl +
                "}";
    }
}
