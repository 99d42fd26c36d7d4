/*
 * Image span that centres its drawable on the text line's glyph box instead of resting it on the
 * baseline.
 */
package com.quavivik.supermenu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan{

    public CenterImageSpan(Drawable d){
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint of ascent and descent about baseline y, less half the drawable height: y 100,
        // ascent -40, descent 10 and bottom 30 give 70.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2; //计算y方向的位移
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
