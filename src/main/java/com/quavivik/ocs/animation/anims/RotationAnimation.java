package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import e.o.a.a;
import e.o.a.i_2;

public class RotationAnimation extends BaseAnimation implements IAnimation {

  private float currentRotation = 0.0f;
  private float rotation = 360.0f;

  public RotationAnimation() {
  }

  /**
   * value is the end angle in degrees; the animation always starts from 0.
   */
  public RotationAnimation(float value) {
    this.rotation = value;
  }

  @Override
  public a getAnimator() {
    return this.anim;
  }

  @Override
  public void initAnimation() {

    // Animates from 0 to rotation, e.g. 0 to 360 for one full turn, regardless of the view's
    // current rotation.
    anim = i_2.O(this.view, "rotation", currentRotation, rotation);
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
  }

}
