/*
 * Raises text like the platform superscript span and shrinks it to two thirds; for example, 24px
 * text becomes 16px. Measuring does the same, so line widths agree with what is drawn.
 */
package com.quavivik.htmlparse.spans;

/**
 * HTML superscript text: shifted and drawn at two thirds of the size.
 */
public class SuperscriptSpan extends android.text.style.SuperscriptSpan {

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
