/*
 * Turns a view from a starting angle by a fixed amount, in proportion to progress, and puts the
 * starting angle back on reset.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

public class RotationEffect extends BaseEffect {

	/**
	 * Angle restored on reset and used as the base for every progress step.
	 */
	private float mOriginalRotation;
	
	private final float mRotation;
	
	public RotationEffect(View view) {
		// Defaults to one full turn of 360 degrees.
		this(view, 360);
	}

	public RotationEffect(View view, float rotation) {
		// Takes the view's rotation at construction time as the starting angle.
		this(view, view.getRotation(), rotation);
	}
	
	public RotationEffect(View view, float originalRotation, float rotation) {
		super(view);
		mOriginalRotation = originalRotation;
		mRotation = rotation;
	}

	@Override
	public void update(Parameter param){
	}

	@Override
	public int getEffectType() {
		return 5;
	}
	
	@Override
	public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        setValue(mOriginalRotation);
    }

	@Override
	public void setPercent(float percent) {
		if(mPercent == percent) {
			return;
		}
		super.setPercent(percent);
		// For example, a start of 30 with a rotation of 360 gives 210 degrees at percent 0.5.
		setValue(mOriginalRotation + mRotation * percent);
	}

	public void setValue(float value) {
		mView.setRotation(value);
	}

}
