/*
 * Fades a view's alpha from 0 to 1 at a linear rate over the set duration, and can snap the view
 * back to transparent.
 */
package com.quavivik.ocs.animation.anims;

import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeInAnimation extends BaseAnimation implements IAnimation {

  @Override
  public Animator getAnimator() {
    return this.anim;
  }

  @Override
  public void initAnimation() {

    // Starts from fully transparent whatever the view's current alpha is.
    anim = ObjectAnimator.ofFloat(this.view, "alpha", 0f, 1f);
    anim.setDuration(duration);
    anim.setInterpolator(new LinearInterpolator());
    addListener();
  }

  @Override
  public void executeAnimation() {
    // The seek follows start so that a nonzero currentTime begins partway: 500 on a 1000 ms fade
    // starts at alpha 0.5.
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
    // Replaces anim with a zero-length 1-to-0 animator that runs at once; the listener attached in
    // initAnimation is not on this new animator.
    anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    anim.setDuration(0);
    anim.start();
  }
}
