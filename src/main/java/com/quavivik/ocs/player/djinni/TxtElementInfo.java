/*
 * Holds a text element's content and box styling: fill and border colours, border width and style,
 * corner radius, a scroll flag, an extend page id and a list of per-line integers. Every value is
 * stored as passed and returned unchanged by its getter. toString prints them all for logging.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Text element.
 */
public class TxtElementInfo {
    public final String mContent;
    public final String mExtendPageId;
    /**
     * Colours are kept as strings; no colour format is parsed or checked here, so a malformed
     * value passes straight through.
     */
    public final String mFillColor;
    public final String mBorderColor;
    /**
     * Border width and corner radius are floats taken as given; nothing clamps zero or negative
     * values.
     */
    public final float mBorderWidth;
    public final ElementShapeLineType mBorderStyle;
    public final float mRoundRadius;
    public final boolean mIsScroll;
    /**
     * The list holds boxed Integers, so an entry may be null, and the list itself is stored
     * without copying.
     */
    public final ArrayList<Integer> mLineLetterNumList;

    public TxtElementInfo(
            String content,
            String extendPageId,
            String fillColor,
            String borderColor,
            float borderWidth,
            ElementShapeLineType borderStyle,
            float roundRadius,
            boolean isScroll,
            ArrayList<Integer> lineLetterNumList) {
        this.mContent = content;
        this.mExtendPageId = extendPageId;
        this.mFillColor = fillColor;
        this.mBorderColor = borderColor;
        this.mBorderWidth = borderWidth;
        this.mBorderStyle = borderStyle;
        this.mRoundRadius = roundRadius;
        this.mIsScroll = isScroll;
        this.mLineLetterNumList = lineLetterNumList;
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

    public String getContent() {
        return mContent;
    }

    public String getExtendPageId() {
        return mExtendPageId;
    }

    public String getFillColor() {
        return mFillColor;
    }

    /**
     * The getter keeps the form getIsScroll rather than isScroll, which matters to any code that
     * finds accessors by name.
     */
    public boolean getIsScroll() {
        return mIsScroll;
    }

    public ArrayList<Integer> getLineLetterNumList() {
        return mLineLetterNumList;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    /**
     * A null content, colour or list prints as null instead of failing.
     */
    @Override
    public String toString() {
        return "TxtElementInfo{" +
                "mContent=" + mContent +
                ",mExtendPageId=" + mExtendPageId +
                ",mFillColor=" + mFillColor +
                ",mBorderColor=" + mBorderColor +
                ",mBorderWidth=" + mBorderWidth +
                ",mBorderStyle=" + mBorderStyle +
                ",mRoundRadius=" + mRoundRadius +
                ",mIsScroll=" + mIsScroll +
                ",mLineLetterNumList=" + mLineLetterNumList +
        "}";
    }
}
