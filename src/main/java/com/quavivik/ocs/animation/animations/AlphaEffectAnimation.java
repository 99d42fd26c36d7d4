/*
 * Builds an alpha effect for the animation framework, creating an AlphaEffect from the view and
 * type that setAnimationParameter stored in the base class.
 */
package com.quavivik.ocs.animation.animations;

import android.view.View;

import com.quavivik.ocs.effect.AlphaEffect;
import com.quavivik.ocs.effect.BaseEffect;

/**
 * 浮入，显示动画
 *
 */
public class AlphaEffectAnimation extends BaseEffectAnimation {

    public AlphaEffectAnimation() {
    }

    // 参数未被使用，视图与类型通过 setAnimationParameter 设置
    public AlphaEffectAnimation(View view, int type) {
    }

    @Override
    public BaseEffect initAnimation() {
        // The effect is created only once; later calls return the same instance.
        if (null == mEffect) {
            mEffect = new AlphaEffect(mView, mType);
        }
        return mEffect;
    }

}
