/*
 * Builds a rotation effect that turns the view from an original angle to a target angle, both
 * fixed at construction.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.RotationEffect;

/**
 * 旋转，显示动画
 *
 */
public class RotationEffectAnimation extends BaseEffectAnimation {
    /**
     * 旋转角度
     */
    private float mRotation;
    private float mOriginalRotation;

    /**
     * With only a target angle, the original rotation stays at its default of 0.
     */
    public RotationEffectAnimation(float rotation) {
        super();
        this.mRotation = rotation;
    }

    public RotationEffectAnimation(float orignalRotation, float rotation) {
        super();
        this.mRotation = rotation;
        this.mOriginalRotation = orignalRotation;
    }
    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            mEffect = new RotationEffect(mView, mOriginalRotation, mRotation);
        }
        return mEffect;
    }

}
