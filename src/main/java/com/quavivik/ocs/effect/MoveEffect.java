/*
 * Moves a view by translation from an original point toward a target point, or in steps along a
 * list of points, as progress rises. Progress is first reshaped by the interpolator chosen in the
 * parameter. Translation is always measured from the original point, and reset returns it to zero.
 */
package com.quavivik.ocs.effect;

import android.graphics.PointF;
import android.view.View;

import com.quavivik.ocs.animation.parameter.MoveParameter;
import com.quavivik.ocs.animation.parameter.Parameter;

import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class MoveEffect extends BaseEffect {

	private PointF	mOriginalPoint;
	private List<PointF> mPoints;

	public MoveEffect(View view, PointF originalPoint, List<PointF> points) {
		super(view);
		mPoints = points;
		mOriginalPoint = originalPoint;
	}

	@Override
	public void update(Parameter param){
		// Replacing the points and origin takes effect at once at the current progress.
		if (param instanceof MoveParameter) {
			MoveParameter p = (MoveParameter) param;
			PointF originalPoint = p.originalPoint;
			List<PointF> points = p.points;

			mPoints = points;
			mOriginalPoint = originalPoint;
			setValue();
		}
	}

	@Override
	public int getEffectType() {
		return 14;
	}

	@Override
	public void reset() {
		if (mStatus == 0) {
			return;
		}
		super.reset();
		ViewHelper.setTranslationX(mView, 0);
		ViewHelper.setTranslationY(mView, 0);
	}

	@Override
	public void setPercent(float percent) {
		// Eases the percent before use. 0 is linear, 1 is ease-in (0.5 becomes 0.25), 2 is
		// ease-out (0.5 becomes 0.75), and 3 is cosine ease-in-out (0.5 stays 0.5). Other values
		// stay linear.
		switch (interpolator) {
			case 0:
				break;
			case 1:
				percent = percent * percent;
				break;
			case 2:
				percent = 1 - ((percent -1) * (percent - 1));
				break;
			case 3:
				percent =  (float) (0.5 * Math.cos((percent + 1) * Math.PI)) + 0.5f;
				break;
		}

		// The comparison uses the eased value, so the stored progress is the eased one, not the
		// raw input.
		if (mPercent == percent) {
			return;
		}

		super.setPercent(percent);
		setValue();
	}

	public void setValue() {
		float TransX = 0;
		float TransY = 0;
		int pointSize = mPoints.size();
		// With one point, the view slides in a straight line, in proportion to progress.
		if (pointSize == 1) {
			PointF p = mPoints.get(0);
			TransX = (p.x - mOriginalPoint.x)*mPercent;
			TransY = (p.y - mOriginalPoint.y)*mPercent;
		}else {
			// With several points, the view jumps from point to point. With 4 points, percent 0.5
			// picks index 1, while 0.1 gives -1 and no offset. An empty list also lands here with
			// zero offset.
			int index = Math.round(mPoints.size()*mPercent) - 1;
			if (index >= 0) {
				PointF p = mPoints.get(index);
				TransX = p.x - mOriginalPoint.x;
				TransY = p.y - mOriginalPoint.y;
			}
		}

		ViewHelper.setTranslationX(mView, TransX);
		ViewHelper.setTranslationY(mView, TransY);
	}
}
