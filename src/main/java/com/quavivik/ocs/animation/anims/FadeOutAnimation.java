/*
 * Fades a view's alpha from 1 to 0 over the set duration, and can snap the view back to opaque.
 */
package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeOutAnimation extends BaseAnimation implements IAnimation {

  @Override
  public Animator getAnimator() {
    return this.anim;
  }

  @Override
  public void initAnimation() {

    // No interpolator is set, so the library default applies here, unlike the linear one in
    // FadeInAnimation.
    anim = ObjectAnimator.ofFloat(this.view, "alpha", 1f, 0f);
    anim.setDuration(duration);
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
    // A zero-duration 0-to-1 animator restores full opacity at once; it replaces anim, so later
    // pause, resume or cancel act on it.
    anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    anim.setDuration(0);
    anim.start();
  }

}
