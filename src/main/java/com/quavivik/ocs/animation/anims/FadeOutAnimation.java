package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import e.o.a.a;
import e.o.a.i_2;

public class FadeOutAnimation extends BaseAnimation implements IAnimation {

  @Override
  public a getAnimator() {
    return this.anim;
  }

  @Override
  public void initAnimation() {

    // No interpolator is set here, unlike FadeInAnimation, so the animator's default applies.
    anim = i_2.O(this.view, "alpha", 1f, 0f);
    anim.Q(duration);
    addListener();
  }

  @Override
  public void executeAnimation() {
    this.anim.i();
    this.anim.C(this.currentTime);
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
    // A zero-duration run restores alpha to 1 at once, undoing the fade-out.
    anim = i_2.O(view, "alpha", 0f, 1f);
    anim.Q(0);
    anim.i();
  }

}
