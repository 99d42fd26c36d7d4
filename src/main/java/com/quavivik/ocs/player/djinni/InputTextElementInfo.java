/*
 * Describes an input box element: its initial text, placeholder, maximum length, font size and
 * whether it takes text or numbers.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Input text element.
 */
public class InputTextElementInfo {
    public final String mText;
    public final String mPlaceHolderText;
    /**
     * An int with no range check here, so zero or negative values are stored as given.
     */
    public final int mMaxLength;
    /**
     * Held as a double, while LayoutAttributes uses floats for its measures.
     */
    public final double mFontSize;
    /**
     * Chooses between the TEXT and NUMBER kinds.
     */
    public final InputContentType mType;

    public InputTextElementInfo(
            String text,
            String placeHolderText,
            int maxLength,
            double fontSize,
            InputContentType type) {
        this.mText = text;
        this.mPlaceHolderText = placeHolderText;
        this.mMaxLength = maxLength;
        this.mFontSize = fontSize;
        this.mType = type;
    }

    public double getFontSize() {
        return mFontSize;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public String getPlaceHolderText() {
        return mPlaceHolderText;
    }

    public String getText() {
        return mText;
    }

    public InputContentType getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "InputTextElementInfo{" +
                "mText=" + mText +
                ",mPlaceHolderText=" + mPlaceHolderText +
                ",mMaxLength=" + mMaxLength +
                ",mFontSize=" + mFontSize +
                ",mType=" + mType +
        "}";
    }
}
