/*
 * Builds a FlickerEffect on the stored view. Only the view is passed in, so the parameter type is
 * not used here.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.FlickerEffect;

/**
 * 闪烁动画
 *
 */
public class FlickerEffectAnimation extends BaseEffectAnimation {
    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            mEffect = new FlickerEffect(mView);
        }
        return mEffect;
    }
}
