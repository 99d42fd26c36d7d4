/*
 * Reveals a view by animating its clip bounds from a start rectangle to the view's full visible
 * rectangle. The direction code chooses the edge the wipe starts from, and HJRectEvaluator
 * interpolates each edge. The visible rect is read once in initAnimation, so later size changes
 * are not reflected in the animation.
 */
package com.quavivik.ocs.animation.anims;

import android.graphics.Rect;
import android.util.Log;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class WipeAnimation extends BaseAnimation implements IAnimation {

  public WipeAnimation() {

    this.direction = 0;
  }

  public WipeAnimation(int direction) {

    this.direction = direction;
  }

  @Override
  public Animator getAnimator() {
    return this.anim;
  }

  @Override
  public void initAnimation() {

    Rect rect = new Rect();
    // Local coordinates, so for a fully shown view this is (0, 0, width, height).
    view.getLocalVisibleRect(rect);
    Rect startRect = new Rect(rect);
    Rect endRect = new Rect(rect);

    // Any other direction animates from the full visible rect
    switch (this.direction) {
    // Case 2 grows a zero-height strip at the bottom upward: for a 200x100 view the clip goes from
    // (0,100,200,100) to (0,0,200,100).
    case 2:
      startRect.left = 0;
      startRect.top = rect.height();
      startRect.right = rect.width();
      startRect.bottom = rect.height();
      break;
    // Case 3 for a 200x100 view goes from (-200,-100,200,0) to (0,0,200,100), so the bottom edge
    // moves down from the top.
    case 3:
      startRect.left = -rect.width();
      startRect.top = -rect.height();
      startRect.right = rect.width();
      startRect.bottom = 0;
      break;
    // Case 0 widens a zero-width strip at the right edge leftward, to the full width.
    case 0:
      startRect.left = rect.width();
      startRect.top = 0;
      startRect.right = rect.width();
      startRect.bottom = rect.height();
      break;
    // Case 1 moves the right edge from 0 out to the width, revealing from the left.
    case 1:
      startRect.left = -rect.width();
      startRect.top = -rect.height();
      startRect.right = 0;
      startRect.bottom = rect.height();
      break;
    }

    // The clipBounds property is set through the view's setClipBounds, which the platform offers
    // from API level 18.
    anim = ObjectAnimator.ofObject(this.view, "clipBounds", new HJRectEvaluator(), startRect, endRect);
    anim.setDuration(duration);
    addListener();
  }

  @Override
  public void executeAnimation() {

    Log.d("janedoe", "executeAnimation WipeAnimation:");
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

  @Override
  public int getDirection() {
    return this.direction;
  }

}
