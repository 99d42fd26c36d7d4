/*
 * Paints an optional fill and a rectangle outline behind each line that a bordered block covers,
 * and writes its two colors into a Parcel. The layout calls drawBackground once per line, so each
 * line gets its own box. The shared paint is borrowed for this and its color and style are put
 * back afterwards.
 */
package com.quavivik.htmlparse.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.style.LineBackgroundSpan;

/**
 * Draws the border (and background) of a bordered HTML block around the lines it covers.
 */
public class BorderSpan implements LineBackgroundSpan, ParcelableSpan {

    private final int mBorderColor;

    private final int mBackgroundColor;

    public BorderSpan(int borderColor, int backgroundColor) {
        mBorderColor = borderColor;
        mBackgroundColor = backgroundColor;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        // A background color of 0 (fully transparent) skips the fill, so only the outline is
        // drawn.
        if (mBackgroundColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mBackgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mBorderColor);
        // The right and bottom edges are pulled in by one pixel so the stroked outline stays
        // within the line's area.
        canvas.drawRect(left, top, right - 1, bottom - 1, paint);
        // Restores the paint, because the text and other spans draw with the same paint after
        // this.
        paint.setStyle(style);
        paint.setColor(color);
    }

    @Override
    public int getSpanTypeId() {
        return getSpanTypeIdInternal();
    }

    public int getSpanTypeIdInternal() {
        return 8201;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelInternal(dest, flags);
    }

    /**
     * Writes the border color and then the background color; a reader must take them back in the
     * same order.
     */
    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeInt(mBorderColor);
        dest.writeInt(mBackgroundColor);
    }
}
