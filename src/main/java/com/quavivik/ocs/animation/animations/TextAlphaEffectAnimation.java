/*
 * Builds a text transparency effect over a character range of a TextView, using a type given at
 * construction.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextAlphaEffect;

/**
 * 透明度动画
 *
 */
public class TextAlphaEffectAnimation extends BaseEffectAnimation {

    // 显示透明的type
    private int mType;
    // 作用位置开始下标
    private int mStart = -1;
    // 作用位置结束下标
    private int mEnd = -1;

    public TextAlphaEffectAnimation(int type, int start, int end) {
        mType = type;
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            mEffect = new TextAlphaEffect((TextView)mView, mType, mStart, mEnd);
        }
        return mEffect;
    }

}
