/*
 * Interpolates each edge of a Rect linearly between two rects, which lets a rect-valued property
 * such as clip bounds be animated.
 */
package com.quavivik.ocs.animation.anims;

import android.graphics.Rect;

import com.nineoldandroids.animation.TypeEvaluator;

public class HJRectEvaluator implements TypeEvaluator<Rect> {

  /**
   * Optional rect reused as the result, saving one allocation per frame; when it is null, every
   * call returns a new Rect.
   */
  private Rect mRect;

  public HJRectEvaluator() {
	  
  }
  public HJRectEvaluator(Rect reuseRect) {
    mRect = reuseRect;
  }

  @Override
  public Rect evaluate(float fraction, Rect startValue, Rect endValue) {

    // The cast truncates toward zero: a left edge going from 0 to 100 at fraction 0.255 gives 25.
    int left = startValue.left + (int)((endValue.left - startValue.left) * fraction);
    int top = startValue.top + (int)((endValue.top - startValue.top) * fraction);
    int right = startValue.right + (int)((endValue.right - startValue.right) * fraction);
    int bottom = startValue.bottom + (int)((endValue.bottom - startValue.bottom) * fraction);

    Rect rect = mRect;
    if (rect == null) {
      return new Rect(left, top, right, bottom);
    } else {
      // Because the instance is shared, a caller that keeps the returned rect sees it change on
      // the next evaluate.
      rect.set(left, top, right, bottom);
      return rect;
    }
  }
}
