package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.anims.textanims.HighLightAnimation;
import com.quavivik.ocs.animation.anims.textanims.TypeWriterAnimation;
import com.quavivik.ocs.animation.anims.textanims.UnderlineAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;

import e.o.a.a;
import e.o.a.c_2;
import e.o.a.i_2;

import java.util.ArrayList;

public class OCSAnimationSet {

  private ArrayList<IAnimation> mAnimations = new ArrayList<IAnimation>();
  private ArrayList<IAnimation> mAnimationsEx = new ArrayList<IAnimation>();
  private c_2 mAnimatorSet = new c_2();

  /**
   * Text and drawable effects go to the Ex list and are run on their own; everything else is
   * played together through the shared animator set.
   */
  public void addAnimation(IAnimation animation) {
    if (animation instanceof TypeWriterAnimation) {
      mAnimationsEx.add(animation);
    } else if (animation instanceof UnderlineAnimation) {
      mAnimationsEx.add(animation);
    } else if (animation instanceof HighLightAnimation) {
      mAnimationsEx.add(animation);
    } else if (animation instanceof WipeAnimationEx) {
      mAnimationsEx.add(animation);
    } else {
      mAnimations.add(animation);
    }
  }

  public boolean hasAnimations() {
    return mAnimations.size() > 0 || mAnimationsEx.size() > 0;
  }

  public void cancel() {

    for (IAnimation aniamtion : mAnimations) {
      aniamtion.cancelAnimation();
    }

    for (IAnimation aniamtion : mAnimationsEx) {
      aniamtion.cancelAnimation();
    }
  }

  public ArrayList<IAnimation> getAnimations() {
    return this.mAnimations;
  }

  public ArrayList<IAnimation> getAnimationsEx() {
    return this.mAnimationsEx;
  }

  /**
   * Applies to the set as a whole and overrides the children's own durations; the Ex animations
   * are not affected.
   */
  public void setDuration(long duration) {
    if (mAnimatorSet != null) {
      mAnimatorSet.g(duration);
    }
  }

  public void pause() {
    for (IAnimation aniamtion : mAnimations) {
      aniamtion.pauseAnimation();
    }

    for (IAnimation aniamtion : mAnimationsEx) {
      aniamtion.pauseAnimation();
    }
  }

  public void resume() {
    for (IAnimation aniamtion : mAnimations) {
      aniamtion.resumeAnimation();
    }

    for (IAnimation aniamtion : mAnimationsEx) {
      aniamtion.resumeAnimation();
    }
  }

  /**
   * Matches the set's children to mAnimations by index, so both must be in the same order and the
   * same size.
   */
  public void setCurrentTime(c_2 animatorSet) {

    ArrayList<a> animators = animatorSet.p();
    for (int i = 0; i < animators.size(); ++i) {
      IAnimation animation = mAnimations.get(i);
      a animator = animators.get(i);
      if (animator instanceof i_2) {
        ((i_2) animator).C(animation.getCurrentTime());
      } else if (animator instanceof c_2) {
        // A nested set is seeked by the animation itself, for example ZoomInAnimation seeking both
        // scale animators.
        animation.setCurrentPlayTime();
      }
    }
  }

  public c_2 getAnimatorSet() {

    return this.mAnimatorSet;
  }

  public void start() {

    if (mAnimations.size() > 0) {
      a[] animations = new a[mAnimations.size()];
      for (int i = 0; i < mAnimations.size(); ++i) {
        animations[i] = mAnimations.get(i).getAnimator();
      }
      // Each start adds the current animators to the set again, and a child whose getAnimator is
      // null is included as well.
      mAnimatorSet.r(animations);
      // Starting before setCurrentTime is needed so that the seek applies to running animators.
      mAnimatorSet.i();
      setCurrentTime(mAnimatorSet);
    }

    if (mAnimationsEx.size() > 0) {
      for (IAnimation aniamtion : mAnimationsEx) {
        aniamtion.executeAnimation();
      }
    }
  }

}
