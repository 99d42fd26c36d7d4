/*
 * Holds one whiteboard or laser element: numeric id and type, colour, pen, a points string, text,
 * font size, and draw and erase times. Values are stored exactly as given; nothing here parses the
 * points string or checks the type.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Whiteboard or laser element.
 */
public class WbElementInfo {
    public final int mId;
    /**
     * mType and mPen are raw ints; this class gives no names or ranges for them.
     */
    public final int mType;
    public final String mColor;
    public final int mPen;
    /**
     * The points stay one unparsed String in this class; a null or empty value is kept as it is.
     */
    public final String mPoints;
    public final String mText;
    public final float mFont;
    /**
     * Draw and erase times are doubles stored without checking their order, so an erase time
     * earlier than the draw time is kept unchanged.
     */
    public final double mDrawTime;
    public final double mEraseTime;

    public WbElementInfo(
            int id,
            int type,
            String color,
            int pen,
            String points,
            String text,
            float font,
            double drawTime,
            double eraseTime) {
        this.mId = id;
        this.mType = type;
        this.mColor = color;
        this.mPen = pen;
        this.mPoints = points;
        this.mText = text;
        this.mFont = font;
        this.mDrawTime = drawTime;
        this.mEraseTime = eraseTime;
    }

    public String getColor() {
        return mColor;
    }

    public double getDrawTime() {
        return mDrawTime;
    }

    public double getEraseTime() {
        return mEraseTime;
    }

    public float getFont() {
        return mFont;
    }

    public int getId() {
        return mId;
    }

    public int getPen() {
        return mPen;
    }

    public String getPoints() {
        return mPoints;
    }

    public String getText() {
        return mText;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "WbElementInfo{" +
                "mId=" + mId +
                ",mType=" + mType +
                ",mColor=" + mColor +
                ",mPen=" + mPen +
                ",mPoints=" + mPoints +
                ",mText=" + mText +
                ",mFont=" + mFont +
                ",mDrawTime=" + mDrawTime +
                ",mEraseTime=" + mEraseTime +
        "}";
    }
}
