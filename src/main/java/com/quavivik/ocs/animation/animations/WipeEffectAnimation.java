/*
 * Chooses a wipe effect from the direction given at construction. Directions 0 to 3 create a
 * straight WipeEffect, and 4 to 5 create a sector-shaped WipeSectorEffect.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.WipeEffect;
import com.quavivik.ocs.effect.WipeSectorEffect;

/**
 * 切入，显示动画
 *
 */
public class WipeEffectAnimation extends BaseEffectAnimation {

    /**
     * 切入，显示动画 方向Top->Bottom   
     * 切入，显示动画 方向Left->Right  
     * 切入，显示动画 方向Bottom->Top
     * 切入，显示动画 方向Right->Left 
     * 切入，显示动画 扇形Top->Middel 
     * 切入，显示动画 扇形bottom->Middel 
     */
    private int mDirection;
    /**
     * Direction defaults to 0, which selects the straight wipe.
     */
    public WipeEffectAnimation() {
        super();
    }
    public WipeEffectAnimation(int direction) {
        super();
        this.mDirection = direction;
    }
    @Override
    public BaseEffect initAnimation() {
        // Any other direction leaves mEffect null, so the base class builds no animator and every
        // control call does nothing.
        if (null == mEffect) {
            if (mDirection >= 0 && mDirection <= 3) {// 方向切入动画
                mEffect = new WipeEffect(mView, mDirection);
            } else if (mDirection >= 4 && mDirection <= 5) {//扇形切入动画
                mEffect = new WipeSectorEffect(mView, mDirection);
            }
        }
        return mEffect;
    }

}
