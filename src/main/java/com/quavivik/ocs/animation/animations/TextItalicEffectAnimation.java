/*
 * Builds an italic effect over a character range of a TextView, using the inherited type from
 * setAnimationParameter.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextItalicEffect;

/**
 * 文字斜体效果
 *
 */
public class TextItalicEffectAnimation extends BaseEffectAnimation {
    // 作用位置开始下标
    private int mStart = -1;
    // 作用位置结束下标
    private int mEnd = -1;

    /**
     * With no range, start and end stay -1 when passed to the effect.
     */
    public TextItalicEffectAnimation() {

    }

    public TextItalicEffectAnimation(int start, int end) {
        this.mStart = start;
        this.mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            mEffect = new TextItalicEffect((TextView)mView, mType, mStart, mEnd);
        }
        return mEffect;
    }
}
