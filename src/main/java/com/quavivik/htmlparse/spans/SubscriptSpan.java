/*
 * Lowers text like the platform subscript span, then shrinks it to two thirds. The parent sets the
 * baseline shift first, while the size is still full, and measuring applies the same shrink so
 * widths match the drawing.
 */
package com.quavivik.htmlparse.spans;

/**
 * HTML subscript text: shifted and drawn at two thirds of the size.
 */
public class SubscriptSpan extends android.text.style.SubscriptSpan {

    @Override
    public void updateDrawState(android.text.TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setTextSize(textPaint.getTextSize() * 2 / 3);
    }

    @Override
    public void updateMeasureState(android.text.TextPaint textPaint) {
        super.updateMeasureState(textPaint);
        textPaint.setTextSize(textPaint.getTextSize() * 2 / 3);
    }
}
