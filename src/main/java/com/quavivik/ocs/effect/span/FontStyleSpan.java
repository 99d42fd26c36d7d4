/*
 * Applies fake bold and a slant to the text paint, in both measuring and drawing.
 */
package com.quavivik.ocs.effect.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.StyleSpan;

public class FontStyleSpan extends StyleSpan {

    /**
     * -1 keeps the paint's current setting, 0 turns the style off and any positive value turns it
     * on.
     */
    private int boldFlag = -1;
    private int italicFlag = -1;

    public FontStyleSpan(int bold, int italic) {
        super(Typeface.NORMAL);
        boldFlag = bold;
        italicFlag = italic;
    }

    private void applyCustomTypeFace(Paint paint) {
        // Antialiasing is switched on in every case.
        paint.setAntiAlias(true);
        if (boldFlag > -1) {
            paint.setFakeBoldText(boldFlag > 0);
        }
        if (italicFlag > -1) {
            // A negative skew slants glyphs to the right, like italic.
            paint.setTextSkewX(italicFlag > 0 ? -0.25f : 0.0f);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSpanTypeId() {
        return 8195;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Applying the style during measuring as well keeps text widths consistent with the bold
        // text that is drawn.
        applyCustomTypeFace(paint);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(boldFlag);
        dest.writeInt(italicFlag);
    }
}
