/*
 * Builds a colour-change effect that applies a colour to a character range of a TextView.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextColorEffect;

/**
 * 文字变色动画
 *
 */
public class TextColorEffectAnimation extends BaseEffectAnimation {
    // 颜色
    private int mColor;

    // 作用位置开始下标
    private int mStart = -1;
    // 作用位置结束下标
    private int mEnd = -1;

    public TextColorEffectAnimation(int color, int start, int end) {
        mColor = color;
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            // The colour and range are fixed at construction, and the stored view must be a
            // TextView.
            mEffect = new TextColorEffect((TextView)mView, mColor, mStart, mEnd);
        }
        return mEffect;
    }
}
