/*
 * Draws a TextView's text either whole or clipped to a sector that grows with progress.
 * setDirection and setPercent only store a value and invalidate, and onDraw reads both each time
 * it runs. With the defaults, direction 4 and progress 1, the view draws like a plain TextView.
 */
package com.quavivik.ocs.animation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 支持扇形擦除的文字控件：进度在 0~1 之间时只画出扫过的扇形部分
 */
public class EffectTextView extends TextView {

    private int mDirection = 4;

    private float mPercent = 1;

    public EffectTextView(Context context) {
        super(context);
    }

    public EffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param direction 4 顺时针，5 逆时针
     */
    public void setDirection(int direction) {
        mDirection = direction;
        invalidate();
    }

    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    public float getPercent() {
        return mPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress of 1 or more, or any negative value such as -1, skips clipping and draws
        // everything; a value like 0.25 draws only the sector.
        if (mPercent >= 1 || mPercent < 0) {
            super.onDraw(canvas);
            return;
        }
        // save and restore bracket the clip, so it does not carry over to later drawing on the
        // same canvas.
        canvas.save();
        canvas.clipPath(EffectDrawable.sectorPath(new Rect(0, 0, getWidth(), getHeight()), mDirection, mPercent));
        super.onDraw(canvas);
        canvas.restore();
    }
}
