/*
 * Builds a move effect that carries the view from an original point through a list of points. The
 * points and the original point are fixed at construction and handed to MoveEffect when the effect
 * is first created.
 */
package com.quavivik.ocs.animation.animations;

import android.graphics.PointF;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.MoveEffect;

import java.util.List;

/**
 * 飞入，显示动画
 *
 */
public class MoveEffectAnimation extends BaseEffectAnimation {
    // move停留的点
    private List<PointF> mPoints;
    private PointF mOriginalPoint;

    public MoveEffectAnimation(PointF orignalPoint, List<PointF> points) {
        super();
        this.mOriginalPoint = orignalPoint;
        this.mPoints = points;
    }

    @Override
    public BaseEffect initAnimation() {
        if (null == mEffect) {
            mEffect = new MoveEffect(mView, mOriginalPoint, mPoints);
        }
        return mEffect;
    }

    /**
     * Extends the base reset. The second reset has no null check, so setAnimationParameter must
     * have created the effect before this is called.
     */
    @Override
    public void resetAnimation() {
        super.resetAnimation();
        mEffect.reset();
    }
}
