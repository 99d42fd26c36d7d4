/*
 * Makes a view blink over one progress run: its alpha drops to zero at the midpoint and climbs
 * back to the level captured at the start, and the view is kept visible throughout.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

public class FlickerEffect extends BaseEffect {

	/**
	 * -1 means no alpha has been captured yet.
	 */
	private float mOriginalValue = -1;

	public FlickerEffect(View view) {
		super(view);
	}

	@Override
	public void update(Parameter param){
		// Recaptures alpha only when idle or finished, so a mid-run call does not take a dimmed
		// value as the baseline.
		if (mOriginalValue < 0 || mPercent <= 0 || mPercent >= 1) {
			mOriginalValue = mView.getAlpha();
		}
	}

	@Override
	public int getEffectType() {
		return 6;
	}

	@Override
	public void reset() {
		if (mStatus == 0) {
			return;
		}
		super.reset();
		setValue(mOriginalValue);
	}

	@Override
	public void setPercent(float percent) {
		if(mPercent == percent) {
			return;
		}

		if (percent > 0 && mOriginalValue == -1) {
			mOriginalValue = mView.getAlpha();
		}

		// Until a baseline exists, progress values at or below 0 are ignored.
		if(mOriginalValue < 0) {
			return;
		}

		super.setPercent(percent);
		// With a baseline of 1, percent 0.25 gives 0.5, 0.5 gives 0, and 0.75 gives 0.5 again.
		if (percent <= 0.5f) {
			setValue(mOriginalValue * (1 - 2 * percent));
		} else {
			setValue(mOriginalValue * (2 * percent - 1));
		}
		mView.setVisibility(View.VISIBLE);
	}

	public void setValue(float value) {
		mView.setAlpha(value);
	}

}
