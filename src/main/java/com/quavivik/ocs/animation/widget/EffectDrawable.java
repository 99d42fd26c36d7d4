/*
 * Wraps another drawable and draws only the sector of it swept so far, for a clockwise or
 * anticlockwise wipe driven by setPercent. Bounds, alpha, color filter, intrinsic size and opacity
 * all pass straight to the wrapped drawable. Each setter invalidates the drawable, so the next
 * draw clips to the new sector.
 */
package com.quavivik.ocs.animation.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 扇形擦除：包装一个 Drawable，只画出按进度扫过的扇形部分
 */
public class EffectDrawable extends Drawable {

    private final Drawable mDrawable;

    /**
     * Defaults to clockwise; any value other than 5 also sweeps clockwise.
     */
    private int mDirection = 4;

    /**
     * 1 draws everything; a value between 0 and 1 draws that fraction of a full turn.
     */
    private float mPercent = 1;

    public EffectDrawable(Drawable drawable) {
        mDrawable = drawable;
        // Setting the wrapped drawable's bounds here calls onBoundsChange, which passes them back
        // to it, so both start aligned.
        setBounds(drawable.getBounds());
    }

    /**
     * @param direction 4 顺时针，5 逆时针
     */
    public void setDirection(int direction) {
        mDirection = direction;
        invalidateSelf();
    }

    public void setPercent(float percent) {
        mPercent = percent;
        invalidateSelf();
    }

    /**
     * The sector starts at twelve o'clock and sweeps 360 * percent degrees, clockwise for direction
     * 4 and anticlockwise for 5; its radius reaches the corners of the bounds.
     */
    static Path sectorPath(Rect bounds, int direction, float percent) {
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // Half the diagonal, so the circle reaches every corner; for example, 300 by 400 bounds
        // give r = 250.
        float r = (float) Math.hypot(bounds.width(), bounds.height()) / 2;
        // Example: percent 0.25 gives a 90 degree sweep, or -90 for direction 5.
        float sweep = 360 * percent * (direction == 5 ? -1 : 1);
        Path path = new Path();
        path.moveTo(cx, cy);
        // -90 degrees points to twelve o'clock, because Android arc angles start at three o'clock
        // and grow clockwise.
        path.arcTo(new RectF(cx - r, cy - r, cx + r, cy + r), -90, sweep);
        path.close();
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        // At 1 or above, or below 0, nothing is clipped and the whole drawable shows.
        if (mPercent >= 1 || mPercent < 0) {
            mDrawable.draw(canvas);
            return;
        }
        canvas.save();
        canvas.clipPath(sectorPath(getBounds(), mDirection, mPercent));
        mDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mDrawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }
}
