/*
 * Spins a view's rotation property from 0 to a target angle, 360 degrees unless another is given,
 * over the set duration.
 */
package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class RotationAnimation extends BaseAnimation implements IAnimation {

  /**
   * The start angle is fixed at 0, so the rotation is set absolutely rather than added to the
   * view's current angle.
   */
  private float currentRotation = 0.0f;
  private float rotation = 360.0f;

  public RotationAnimation() {
  }

  /**
   * The value is the end angle in degrees; a negative value turns the view the other way.
   */
  public RotationAnimation(float value) {
    this.rotation = value;
  }

  @Override
  public Animator getAnimator() {
    return this.anim;
  }

  @Override
  public void initAnimation() {

    anim = ObjectAnimator.ofFloat(this.view, "rotation", currentRotation, rotation);
    anim.setDuration(duration);
    addListener();
  }

  @Override
  public void executeAnimation() {
    // The seek follows start: currentTime 250 on a 1000 ms turn begins a quarter of the way
    // through the duration.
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
