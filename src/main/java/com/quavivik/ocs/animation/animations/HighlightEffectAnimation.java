/*
 * Builds a highlight effect in a given colour over a character range of a TextView.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.HighLightEffect;

/**
 * 高亮动画
 *
 */
public class HighlightEffectAnimation extends BaseEffectAnimation {
    // 颜色
    private int mColor;
    // 作用位置开始下标
    private int mStart = -1;
    // 作用位置结束下标
    private int mEnd = -1;

    /**
     * Start and end -1 are passed through to the effect as the range when none is given.
     */
    public HighlightEffectAnimation(int color) {
        this(color, -1, -1);
    }

    public HighlightEffectAnimation(int color, int start, int end) {
        mColor = color;
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            // The stored view must be a TextView, or this cast throws ClassCastException during
            // setAnimationParameter.
            mEffect = new HighLightEffect((TextView)mView, mColor, mStart, mEnd);
        }
        return mEffect;
    }
}
