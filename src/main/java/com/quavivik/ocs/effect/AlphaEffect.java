/*
 * Fades a view's alpha in or out in step with a progress value between 0 and 1. The level is
 * scaled against the mOriginalAlpha baseline, which the effect manager copies from the animation
 * parameter.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

public class AlphaEffect extends BaseEffect {

    private int mType;

    public AlphaEffect(View view, int type) {
        super(view);
        mType = type;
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
        // Puts alpha back to the starting point for the type before the base reset runs: 0 for
        // fade-in, the full baseline for fade-out.
        setPercent(0);
        super.reset();
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);
        // 1: alpha in, 2: alpha out
        if (mType == 1) {
            // For example, a baseline of 0.8 at percent 0.5 gives 0.4. Any type other than 1 or 2
            // stores the percent but leaves alpha unchanged.
            setValue(mOriginalAlpha * percent);
        } else if (mType == 2) {
            setValue(mOriginalAlpha * (1 - percent));
        }
    }

    public void setValue(float value) {
        mView.setAlpha(value);
    }

    @Override
    public void update(Parameter param) {

    }
}
