package com.quavivik.ocs.animation.anims;

import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import e.o.a.a;
import e.o.a.c_2;
import e.o.a.i_2;

public class ZoomInAnimation extends BaseAnimation implements IAnimation {

  private i_2 scaleXAnim = null;
  private i_2 scaleYAnim = null;
  private float scale = 3.0f;

  /**
   * This set stands in for anim, so the base methods that use anim do nothing here and are
   * overridden.
   */
  private c_2 animatorSet = new c_2();

  public ZoomInAnimation() {
  }

  public ZoomInAnimation(float value) {
    this();
    this.scale = value;
  }

  @Override
  public a getAnimator() {
    return this.animatorSet;
  }

  @Override
  public void initAnimation() {

    animatorSet = new c_2();

    // Scales up to scale and back to 1 within one duration, e.g. 1 to 3 to 1 over 1000 ms.
    scaleXAnim = i_2.O(this.view, "scaleX", 1.0f, scale, 1.0f);

    scaleYAnim = i_2.O(this.view, "scaleY", 1.0f, scale, 1.0f);

    scaleXAnim.Q(duration);
    scaleYAnim.Q(duration);

    // Only the set has an interpolator; the two children keep their own defaults.
    animatorSet.h(new LinearInterpolator());
    // Plays both axes together so the view grows evenly.
    animatorSet.q(scaleXAnim).a(scaleYAnim);
    addListener();
  }

  @Override
  public void addListener() {

    a.a_2 listener = this.animatorListener;
    // When animatorListener is null and ocsAnimationListener is set, a wrapper is attached;
    // cancels are not reported to the OCS listener, unlike the base class.
    if (null == animatorSet || listener == null) {
      if (null == ocsAnimationListener) {
        return;
      }
      listener = new a.a_2() {
        @Override
        public void onAnimationStart(a animator) {
          ocsAnimationListener.onStart(ZoomInAnimation.this);
        }

        @Override
        public void onAnimationEnd(a animator) {
          ocsAnimationListener.onComplete(ZoomInAnimation.this);
        }

        @Override
        public void onAnimationCancel(a animator) {
        }

        @Override
        public void onAnimationRepeat(a animator) {

        }

      };
    }
    animatorSet.a(listener);
  }

  @Override
  public boolean isRunning() {
    return animatorSet.e();
  }

  @Override
  public void executeAnimation() {
    // Starts the set, then seeks both children by the same time so the axes stay in step.
    this.animatorSet.i();
    scaleXAnim.C(this.currentTime);
    scaleYAnim.C(this.currentTime);
  }

  @Override
  public void pauseAnimation() {

    pause();
  }

  /**
   * Checks only the X animator and assumes Y is in the same state, since both are always started
   * and cancelled together.
   */
  @Override
  public void pause() {
    if (scaleXAnim != null && scaleXAnim.e()) {
      currentPlayTime = scaleXAnim.z();
      scaleXAnim.cancel();
      scaleYAnim.cancel();
    }
  }

  @Override
  public void resume() {
    if (scaleXAnim != null && !scaleXAnim.e()) {
      scaleXAnim.i();
      scaleYAnim.i();
      scaleXAnim.C(currentPlayTime);
      scaleYAnim.C(currentPlayTime);
    }
  }

  @Override
  public void cancel() {
    if (scaleXAnim != null && scaleXAnim.e()) {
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
   * Called by OCSAnimationSet to seek a nested set, which cannot be seeked as a single animator.
   */
  @Override
  public void setCurrentPlayTime() {
    scaleXAnim.C(this.currentTime);
    scaleYAnim.C(this.currentTime);
  }
}
