/*
 * Dips a view's alpha from currentAlpha down to 0 and back within one duration, easing with a
 * decelerating curve.
 */
package com.quavivik.ocs.animation.anims;

import android.view.animation.DecelerateInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FlickerAnimation extends BaseAnimation implements IAnimation {

  /**
   * Both end values of the flicker; nothing in this class changes it, so each flicker starts and
   * ends fully opaque.
   */
  private float currentAlpha = 1.0f;

  @Override
  public Animator getAnimator() {
    return this.anim;
  }

  @Override
  public void initAnimation() {

    // Three keyframes put alpha 0 at fraction 0.5; the decelerating interpolator reaches that
    // fraction before half the duration has passed.
    anim = ObjectAnimator.ofFloat(this.view, "alpha", currentAlpha, 0.0f, currentAlpha);
    anim.setDuration(this.duration);
    anim.setInterpolator(new DecelerateInterpolator());
    addListener();
  }

  @Override
  public void executeAnimation() {
    this.anim.start();
    this.anim.setCurrentPlayTime(this.currentTime);
  }

  @Override
  public void cancelAnimation() {
    cancel();
  }

  @Override
  public void pauseAnimation() {
    pause();
  }

  @Override
  public void resumeAnimation() {
    resume();
  }

  @Override
  public void resetAnimation() {
  }
}
