/*
 * Scales and fades a view as the animation percent changes, and reports the type it was built with
 * as its effect type. Type 3 shrinks the view at its original alpha, and type 4 fades it in with a
 * small swell in scale. Any other type changes nothing.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

public class ZoomEffect extends BaseEffect {

    private int mType;

    private float mScaleX;

    private float mScaleY;

    /**
     * 生成缩放效果
     * 
     * @param baseView 目标视图
     * @param type 效果类型
     */
    public ZoomEffect(View baseView, int type) {
        super(baseView);

        mType = type;
        // The starting scales are only checked for zero, in type 3.
        mScaleX = baseView.getScaleX();
        mScaleY = baseView.getScaleY();
    }

    @Override
    public int getEffectType() {
        return mType;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }

        // BaseEffect is reset first. After that, setPercent(0) restores the start values unless
        // the percent is already 0.
        super.reset();
        setPercent(0);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }

        super.setPercent(percent);

        if (mType == 3) {
            // A view that starts at zero scale stays at zero instead of growing.
            if (mScaleX == 0 || mScaleY == 0) {
                setValue(0, mOriginalAlpha);
            } else {
                setValue(1 - percent, mOriginalAlpha);
            }
        } else if (mType == 4) {
            // Scale rises from 1.0 to 1.1 at percent 0.5 and returns to 1.0 at percent 1. Both
            // branches give 1.1 at 0.5. Alpha climbs linearly up to the original alpha.
            if (percent <= 0.5) {
                setValue(1 + 0.2f * percent, percent * mOriginalAlpha);
            } else {
                setValue(1.2f - 0.2f * percent, percent * mOriginalAlpha);
            }
        }
    }

    @Override
    public void update(Parameter parameter) {
        // Do nothing.
    }

    public void setValue(float scale, float alpha) {
        setValue(scale, scale, alpha);
    }

    public void setValue(float scaleX, float scaleY, float alpha) {
        mView.setScaleX(scaleX);
        mView.setScaleY(scaleY);
        mView.setAlpha(alpha);
    }
}
