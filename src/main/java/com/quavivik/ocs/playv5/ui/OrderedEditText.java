/*
 * The label is drawn in onDraw after the normal text, inside the left padding that updateSizes
 * widens by the label's measured width. updateSizes runs again when the label changes and when the
 * width changes, so the text size and padding follow the player's scale.
 */
package com.quavivik.ocs.playv5.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.quavivik.ocs.player.R;

import app.ocs.playback.OcsPlayerUtils;

/**
 * An answer field with its order number drawn before the text, e.g. "1." for the first blank of a
 * fill-in question. Sizes follow the player's screen scale.
 */
public class OrderedEditText extends EditText {

    public String label;

    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OrderedEditText(Context context) {
        this(context, null);
    }

    public OrderedEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform's usual edit text look, which a bare super call
        // with a zero style would lose.
        super(context, attrs, android.R.attr.editTextStyle);
        updateSizes();
    }

    public void setLabel(String label) {
        this.label = label;
        updateSizes();
        invalidate();
    }

    /**
     * Scales the text and leaves room on the left for the label.
     */
    public void updateSizes() {
        float textSize = OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_option_text_size));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        labelPaint.setTextSize(textSize);
        // The color is taken once here, so a later text color change reaches the label only after
        // updateSizes runs again.
        labelPaint.setColor(getCurrentTextColor());
        int padding = OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_item_text_padding_left));
        // Measures one character more than is drawn: label "1" measures "1. " but draws "1.",
        // leaving a space before the text.
        int labelWidth = label == null ? 0 : Math.round(labelPaint.measureText(label + ". "));
        // The left padding is replaced, not added to, so repeated calls never grow it; top, right
        // and bottom are kept.
        setPadding(padding + labelWidth, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes rerun it; a change in height alone keeps the sizes.
        if (w != oldw) {
            updateSizes();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label != null && getLayout() != null) {
            int padding = OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_item_text_padding_left));
            // Uses the first line's baseline, so the label lines up with the first line even in
            // multiline text.
            float baseline = getExtendedPaddingTop() + getLayout().getLineBaseline(0);
            // Adding getScrollX cancels the canvas scroll, which keeps the label at the visible
            // left edge while the text scrolls.
            canvas.drawText(label + ".", getScrollX() + padding, baseline, labelPaint);
        }
    }
}
