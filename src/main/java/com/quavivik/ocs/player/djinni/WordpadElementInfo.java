/*
 * Holds a wordpad element's look: background image URL and colour, border colour, width and style,
 * and the painter's colour and width. Each value is final, set once in the constructor and
 * returned unchanged by its getter; toString prints them all.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Wordpad element.
 */
public class WordpadElementInfo {
    public final String mBackgroundUrl;
    public final String mBackgroundColor;
    public final String mBorderColor;
    /**
     * Border and painter widths are floats taken as given; nothing clamps zero or negative values.
     */
    public final float mBorderWidth;
    /**
     * Uses the same ElementShapeLineType as TxtElementInfo, so both element kinds describe border
     * style with the same values.
     */
    public final ElementShapeLineType mBorderStyle;
    /**
     * Colours are plain strings that are neither parsed nor validated here, so a bad value reaches
     * whoever draws the element.
     */
    public final String mPainterColor;
    public final float mPainterWidth;

    public WordpadElementInfo(
            String backgroundUrl,
            String backgroundColor,
            String borderColor,
            float borderWidth,
            ElementShapeLineType borderStyle,
            String painterColor,
            float painterWidth) {
        this.mBackgroundUrl = backgroundUrl;
        this.mBackgroundColor = backgroundColor;
        this.mBorderColor = borderColor;
        this.mBorderWidth = borderWidth;
        this.mBorderStyle = borderStyle;
        this.mPainterColor = painterColor;
        this.mPainterWidth = painterWidth;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public String getBackgroundUrl() {
        return mBackgroundUrl;
    }

    public String getBorderColor() {
        return mBorderColor;
    }

    public ElementShapeLineType getBorderStyle() {
        return mBorderStyle;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public String getPainterColor() {
        return mPainterColor;
    }

    public float getPainterWidth() {
        return mPainterWidth;
    }

    @Override
    public String toString() {
        return "WordpadElementInfo{" +
                "mBackgroundUrl=" + mBackgroundUrl +
                ",mBackgroundColor=" + mBackgroundColor +
                ",mBorderColor=" + mBorderColor +
                ",mBorderWidth=" + mBorderWidth +
                ",mBorderStyle=" + mBorderStyle +
                ",mPainterColor=" + mPainterColor +
                ",mPainterWidth=" + mPainterWidth +
        "}";
    }
}
