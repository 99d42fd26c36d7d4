/*
 * Builds an underline effect over a character range of a TextView, given start and end indices.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.UnderlineEffect;

/**
 * 下划线动画
 *
 */
public class UnderlineEffectAnimation extends BaseEffectAnimation {
    // 作用位置开始下标
    private int mStart = -1;
    // 作用位置结束下标
    private int mEnd = -1;

    /**
     * Without indices, the range stays -1 to -1 when passed to the effect.
     */
    public UnderlineEffectAnimation() {
        super();
    }

    public UnderlineEffectAnimation(int start, int end) {
        this.mStart = start;
        this.mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            mEffect = new UnderlineEffect((TextView)mView, mStart, mEnd);
        }
        return mEffect;
    }
}
