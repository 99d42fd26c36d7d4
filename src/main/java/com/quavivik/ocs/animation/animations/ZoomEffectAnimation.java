/*
 * Builds a zoom effect from the stored view and the type that setAnimationParameter copies from
 * the parameter.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.ZoomEffect;

/**
 * 缩放，显示动画
 *
 */
public class ZoomEffectAnimation extends BaseEffectAnimation {
    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            mEffect = new ZoomEffect(mView, mType);
        }
        return mEffect;
    }
}
