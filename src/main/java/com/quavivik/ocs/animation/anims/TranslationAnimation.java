/*
 * Moves a view along one axis by animating translationX or translationY from currentX to offset.
 * The axis comes from a direction code given to the constructor, and the default is the X axis
 * with an offset of 360.
 */
package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TranslationAnimation extends BaseAnimation implements IAnimation {

  private String propertyName = "translationX";
  public float currentX = 0.0f;
  /**
   * Private to this class and separate from BaseAnimation's direction field, which is the one the
   * inherited getDirection returns.
   */
  private int direction = 0;
  /**
   * End value in pixels, used as is for every direction code; codes 0 and 1 both map to
   * translationX, so the sign of offset decides which way the view moves.
   */
  private float offset = 360.0f;

  public TranslationAnimation() {
  }

  public TranslationAnimation(int direction, float offset) {

    this.direction = direction;
    this.offset = offset;

    // Codes 0 and 1 select the X axis and codes 2 and 3 the Y axis; any other code keeps the
    // default translationX.
    switch (direction) {
    case 0:
      propertyName = "translationX";
      break;
    case 1:
      propertyName = "translationX";
      break;
    case 2:
      propertyName = "translationY";
      break;
    case 3:
      propertyName = "translationY";
      break;
    }
  }

  @Override
  public Animator getAnimator() {

    return this.anim;
  }

  @Override
  public void initAnimation() {

    // Starts from currentX, which is 0 unless a caller sets this public field, so the view jumps
    // to that position before it moves.
    anim = ObjectAnimator.ofFloat(this.view, this.propertyName, currentX, offset);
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
  }
}
