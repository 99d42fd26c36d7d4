/*
 * Pops a view by scaling it up to a peak factor of x at half progress and back to normal size at
 * full progress.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

public class PopEffect extends BaseEffect {

	private int	mType;

	/**
	 * Peak scale reached at percent 0.5. It is public, so it can be changed before a run.
	 */
	public float x = 1.5f;

	public PopEffect(View view, int type) {
		super(view);
		mType = type;
	}

	@Override
	public void update(Parameter param){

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
		super.reset();
		setPercent(0);
	}

	@Override
	public void setPercent(float percent) {
		if(mPercent == percent) {
			return;
		}
		super.setPercent(percent);
		// With x at 1.5, percent 0.25 gives 1.25, 0.5 gives 1.5, 0.75 gives 1.25, and 1 gives 1.
		if(percent <= 0.5)
			setValue((x-1)*percent*2+1);
		else
			setValue(x-(x-1)*((percent-0.5f)*2));
	}

	private void setValue(float value) {
		mView.setScaleX(value);
		mView.setScaleY(value);
	}
}
