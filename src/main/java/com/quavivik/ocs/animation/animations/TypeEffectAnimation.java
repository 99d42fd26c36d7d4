/*
 * Builds a typing effect that writes the TextView's text in a mode chosen at construction.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TypeEffect;

/**
 * 打字动画效果
 *
 */
public class TypeEffectAnimation extends BaseEffectAnimation {
    // 模式，正序或者倒序
    private int mode;

    /**
     * Leaves mode at its default of 0.
     */
    public TypeEffectAnimation() {
    }

    public TypeEffectAnimation(int mode) {
        this.mode = mode;
    }

    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            mEffect = new TypeEffect((TextView)mView, mode);
        }
        return mEffect;
    }
}
