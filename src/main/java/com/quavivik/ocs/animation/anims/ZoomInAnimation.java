/*
 * Pulses a view's scale on both axes up to a factor and back to 1, using an AnimatorSet that holds
 * two ObjectAnimators. The set, not anim, is the Animator this class exposes, and anim stays null.
 * For that reason listener, pause, resume, cancel and isRunning are overridden to act on the set
 * or its two children. OCSAnimationSet seeks the children through setCurrentPlayTime.
 */
package com.quavivik.ocs.animation.anims;

import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomInAnimation extends BaseAnimation implements IAnimation {

  private ObjectAnimator scaleXAnim = null;
  private ObjectAnimator scaleYAnim = null;
  /**
   * Peak scale factor; 3 triples the view's size at the middle keyframe.
   */
  private float scale = 3.0f;

  private AnimatorSet animatorSet = new AnimatorSet();

  public ZoomInAnimation() {
  }

  public ZoomInAnimation(float value) {
    this();
    this.scale = value;
  }

  @Override
  public Animator getAnimator() {
    return this.animatorSet;
  }

  @Override
  public void initAnimation() {

    // A fresh set is built on each call, so a repeated initAnimation keeps no old children or
    // listeners.
    animatorSet = new AnimatorSet();

    // Keyframes 1, scale, 1: with scale 3 and linear timing the view is 3x at half the duration
    // and back to 1x at the end.
    scaleXAnim = ObjectAnimator.ofFloat(this.view, "scaleX", 1.0f, scale, 1.0f);

    scaleYAnim = ObjectAnimator.ofFloat(this.view, "scaleY", 1.0f, scale, 1.0f);

    scaleXAnim.setDuration(duration);
    scaleYAnim.setDuration(duration);

    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.play(scaleXAnim).with(scaleYAnim);
    addListener();
  }

  @Override
  public void addListener() {

    Animator.AnimatorListener listener = this.animatorListener;
    // Wraps the OCS listener when no raw listener was given; unlike the base version, cancel is
    // not forwarded.
    if (null == animatorSet || listener == null) {
      if (null == ocsAnimationListener) {
        return;
      }
      listener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
          ocsAnimationListener.onStart(ZoomInAnimation.this);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
          ocsAnimationListener.onComplete(ZoomInAnimation.this);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

      };
    }
    // The listener is on the set, so its start and end events cover both axes together.
    animatorSet.addListener(listener);
  }

  @Override
  public boolean isRunning() {
    return animatorSet.isRunning();
  }

  @Override
  public void executeAnimation() {
    // Each child is seeked separately after the set starts, because the offset applies per
    // animator.
    this.animatorSet.start();
    scaleXAnim.setCurrentPlayTime(this.currentTime);
    scaleYAnim.setCurrentPlayTime(this.currentTime);
  }

  @Override
  public void pauseAnimation() {

    pause();
  }

  @Override
  public void pause() {
    // The state of scaleX is checked for both children, since they run together and are cancelled
    // together.
    if (scaleXAnim != null && scaleXAnim.isRunning()) {
      currentPlayTime = scaleXAnim.getCurrentPlayTime();
      scaleXAnim.cancel();
      scaleYAnim.cancel();
    }
  }

  @Override
  public void resume() {
    if (scaleXAnim != null && !scaleXAnim.isRunning()) {
      // Restarting the set starts both children from zero; the seeks then move them back to the
      // saved position.
      animatorSet.start();
      scaleXAnim.setCurrentPlayTime(currentPlayTime);
      scaleYAnim.setCurrentPlayTime(currentPlayTime);
    }
  }

  @Override
  public void cancel() {
    if (scaleXAnim != null && scaleXAnim.isRunning()) {
      scaleXAnim.cancel();
      scaleYAnim.cancel();
    }
  }

  @Override
  public void resumeAnimation() {
    resume();
  }

  @Override
  public void cancelAnimation() {
    cancel();
  }

  @Override
  public void resetAnimation() {
  }

  /**
   * Called by OCSAnimationSet when this animation's Animator appears as an AnimatorSet child of
   * its set.
   */
  @Override
  public void setCurrentPlayTime() {
    scaleXAnim.setCurrentPlayTime(this.currentTime);
    scaleYAnim.setCurrentPlayTime(this.currentTime);
  }
}
