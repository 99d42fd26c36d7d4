package com.quavivik.ocs.animation.anims;

import android.view.View;

import com.quavivik.ocs.animation.interfaces.IAnimationListener;

import e.o.a.a;
import e.o.a.i_2;

public abstract class BaseAnimation {

  public i_2 anim = null;
  public long duration = 1000;
  public int animType = -1;
  public View view;
  public int direction = -1;

  public long currentTime = 0;
  public boolean isPaused = false;
  public long currentPlayTime = 0;

  public IAnimationListener ocsAnimationListener;
  public a.a_2 animatorListener;

  public abstract void initAnimation();

  public void cancel() {
    if (anim != null && anim.e()) {
      anim.cancel();
    }
  }

  public void setListener(IAnimationListener listener) {
    this.ocsAnimationListener = listener;
    addListener();
  }

  /**
   * Attaches nothing when anim is null, so it must run after initAnimation has built the animator;
   * each subclass calls it at the end of initAnimation.
   */
  public void addListener() {
    // A listener given through setAnimationData takes precedence over the wrapped OCS listener
    a.a_2 listener = this.animatorListener;
    if (null == anim || listener == null) {
      if (null == anim || ocsAnimationListener == null) {
        return;
      }

      listener = new a.a_2() {
        @Override
        public void onAnimationStart(a animation) {
          ocsAnimationListener.onStart(BaseAnimation.this);
        }

        @Override
        public void onAnimationEnd(a animation) {
          ocsAnimationListener.onComplete(BaseAnimation.this);
        }

        @Override
        public void onAnimationCancel(a animation) {
          ocsAnimationListener.onCancel(BaseAnimation.this);
        }

        @Override
        public void onAnimationRepeat(a animation) {

        }
      };
    }
    // Calling this again adds another listener rather than replacing the first, so setListener
    // after init can leave two listeners on the same animator.
    anim.a(listener);
  }

  public void setAnimationData(View view, long duration, int type) {

    this.view = view;
    this.animType = type;
    this.duration = duration;
    initAnimation();
  }

  /**
   * These overloads rebuild the animator on every call, so any listener or state held by the
   * previous anim is dropped.
   */
  public void setAnimationData(View view, long duration, int type, IAnimationListener listener) {
    this.view = view;
    this.animType = type;
    this.duration = duration;
    this.ocsAnimationListener = listener;
    initAnimation();
  }

  public void setAnimationData(View view, long duration, int type, a.a_2 listener) {
    this.view = view;
    this.animType = type;
    this.duration = duration;
    this.animatorListener = listener;
    initAnimation();
  }

  public a getAnimator() {
    return this.anim;
  }

  public boolean isRunning() {

    if (null != anim) {
      return anim.e();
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

  public void setCurrentPlayTime() {

  }

  /**
   * Pausing is done by saving the play time and cancelling, so a pause also fires the listener's
   * onCancel.
   */
  public void pause() {
    if (anim != null && anim.e()) {
      isPaused = true;
      currentPlayTime = anim.z();
      anim.cancel();
    }
  }

  public boolean isPaused() {
    return isPaused;
  }

  /**
   * Start first, then seek: the saved play time only takes effect on an animator that has been
   * started.
   */
  public void resume() {
    if (anim != null && !anim.e()) {
      isPaused = false;
      anim.i();
      anim.C(currentPlayTime);
    }
  }

  public View getView() {
    return view;
  }

  public int getDirection() {
    return this.direction;
  }
}
