/*
 * Builds a blank-fill effect over a character range of a TextView. Only the view and the start and
 * end indices are passed to the effect.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextBlankFillEffect;

/**
 * 填空动画
 *
 */
public class TextBlankFillAnimation extends BaseEffectAnimation {
    // 作用位置开始下标
    private int mStart = -1;
    // 作用位置结束下标
    private int mEnd = -1;
    private int mType;

    public TextBlankFillAnimation(int type, int start, int end) {
        mType = type;
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            // Needs the stored view to be a TextView, or the cast fails.
            mEffect = new TextBlankFillEffect((TextView)mView, mStart, mEnd);
        }
        return mEffect;
    }
}
