/*
 * Holds the state shared by the view animations in this package: a target view, a duration, a type
 * code, a direction and one ObjectAnimator that the subclass builds. A setAnimationData overload
 * stores the values and then calls the subclass's initAnimation. That method builds anim and calls
 * addListener, so the listener fields have to be set before it runs. Pause records the play
 * position and cancels the animator; resume restarts it and seeks back to that position.
 */
package com.quavivik.ocs.animation.anims;

import android.view.View;

import com.quavivik.ocs.animation.interfaces.IAnimationListener;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class BaseAnimation {

  /**
   * Null until initAnimation runs; the control methods below check it before they use it.
   */
  public ObjectAnimator anim = null;
  public long duration = 1000;
  public int animType = -1;
  public View view;
  public int direction = -1;

  /**
   * Offset in milliseconds that the subclasses seek to right after starting their animator.
   */
  public long currentTime = 0;
  public boolean isPaused = false;
  /**
   * Play position saved by pause and restored by resume.
   */
  public long currentPlayTime = 0;

  public IAnimationListener ocsAnimationListener;
  public Animator.AnimatorListener animatorListener;

  public abstract void initAnimation();

  public void cancel() {
    if (anim != null && anim.isRunning()) {
      anim.cancel();
    }
  }

  public void setListener(IAnimationListener listener) {
    this.ocsAnimationListener = listener;
    addListener();
  }

  /**
   * Returns without attaching anything when anim is null, or when neither listener field is set.
   */
  public void addListener() {
    // A listener given through setAnimationData takes precedence over the wrapped OCS listener
    Animator.AnimatorListener listener = this.animatorListener;
    if (null == anim || listener == null) {
      if (null == anim || ocsAnimationListener == null) {
        return;
      }

      // Adapter that forwards start, end and cancel to the OCS listener and passes this wrapper
      // rather than the Animator; repeats are ignored.
      listener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          ocsAnimationListener.onStart(BaseAnimation.this);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          ocsAnimationListener.onComplete(BaseAnimation.this);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          ocsAnimationListener.onCancel(BaseAnimation.this);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      };
    }
    anim.addListener(listener);
  }

  /**
   * The fields are stored before initAnimation because subclasses read view and duration while
   * building anim.
   */
  public void setAnimationData(View view, long duration, int type) {

    this.view = view;
    this.animType = type;
    this.duration = duration;
    initAnimation();
  }

  public void setAnimationData(View view, long duration, int type, IAnimationListener listener) {
    this.view = view;
    this.animType = type;
    this.duration = duration;
    this.ocsAnimationListener = listener;
    initAnimation();
  }

  /**
   * A raw animator listener set here is attached by addListener in place of any OCS listener.
   */
  public void setAnimationData(View view, long duration, int type, Animator.AnimatorListener listener) {
    this.view = view;
    this.animType = type;
    this.duration = duration;
    this.animatorListener = listener;
    initAnimation();
  }

  public Animator getAnimator() {
    return this.anim;
  }

  public boolean isRunning() {

    if (null != anim) {
      return anim.isRunning();
    } else {
      return false;
    }
  }

  public int getAnimationType() {
    return this.animType;
  }

  public long getCurrentTime() {
    return this.currentTime;
  }

  public void setCurrentTime(long time) {
    this.currentTime = time;
  }

  /**
   * Does nothing here; ZoomInAnimation overrides it to seek its child animators to currentTime.
   */
  public void setCurrentPlayTime() {

  }

  /**
   * Pause works by saving the play position and then cancelling, so an attached listener receives
   * the cancel callback.
   */
  public void pause() {
    if (anim != null && anim.isRunning()) {
      isPaused = true;
      currentPlayTime = anim.getCurrentPlayTime();
      anim.cancel();
    }
  }

  public boolean isPaused() {
    return isPaused;
  }

  /**
   * Only a stopped animator is restarted; the seek after start moves it to where pause left off.
   */
  public void resume() {
    if (anim != null && !anim.isRunning()) {
      isPaused = false;
      anim.start();
      anim.setCurrentPlayTime(currentPlayTime);
    }
  }

  public View getView() {
    return view;
  }

  public int getDirection() {
    return this.direction;
  }
}
