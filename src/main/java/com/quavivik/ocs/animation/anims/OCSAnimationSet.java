/*
 * Groups animations so that they start, pause, resume and cancel together. Added animations go
 * into one of two lists. The typewriter, underline, highlight and WipeAnimationEx types drive
 * themselves through executeAnimation. The rest have their Animators played together in one
 * AnimatorSet. start plays the set, seeks each child to its animation's currentTime, and then
 * starts the self-driven ones.
 */
package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.anims.textanims.HighLightAnimation;
import com.quavivik.ocs.animation.anims.textanims.TypeWriterAnimation;
import com.quavivik.ocs.animation.anims.textanims.UnderlineAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class OCSAnimationSet {

  private ArrayList<IAnimation> mAnimations = new ArrayList<IAnimation>();
  /**
   * Animations that drive their own progress; they are started one by one and never placed in the
   * AnimatorSet.
   */
  private ArrayList<IAnimation> mAnimationsEx = new ArrayList<IAnimation>();
  private AnimatorSet mAnimatorSet = new AnimatorSet();

  /**
   * Sorted by runtime type; any type not listed goes to mAnimations, and its getAnimator result is
   * what start plays in the set.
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
   * Applies to the AnimatorSet and so to every child in it; the self-driven list keeps its own
   * durations.
   */
  public void setDuration(long duration) {
    if (mAnimatorSet != null) {
      mAnimatorSet.setDuration(duration);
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
   * Pairs child i of the set with entry i of mAnimations, which relies on the set keeping the
   * order passed to playTogether. For a child that is itself an AnimatorSet, as in
   * ZoomInAnimation, the seek goes through the animation's own setCurrentPlayTime.
   */
  public void setCurrentTime(AnimatorSet animatorSet) {

    ArrayList<Animator> animators = animatorSet.getChildAnimations();
    for (int i = 0; i < animators.size(); ++i) {
      IAnimation animation = mAnimations.get(i);
      Animator animator = animators.get(i);
      if (animator instanceof ObjectAnimator) {
        ((ObjectAnimator) animator).setCurrentPlayTime(animation.getCurrentTime());
      } else if (animator instanceof AnimatorSet) {
        animation.setCurrentPlayTime();
      }
    }
  }

  public AnimatorSet getAnimatorSet() {

    return this.mAnimatorSet;
  }

  public void start() {

    if (mAnimations.size() > 0) {
      Animator[] animations = new Animator[mAnimations.size()];
      for (int i = 0; i < mAnimations.size(); ++i) {
        animations[i] = mAnimations.get(i).getAnimator();
      }
      mAnimatorSet.playTogether(animations);
      // The seek runs after start so that each child begins at its animation's currentTime offset.
      mAnimatorSet.start();
      setCurrentTime(mAnimatorSet);
    }

    // Self-driven animations start after the set, each applying its own currentTime inside
    // executeAnimation.
    if (mAnimationsEx.size() > 0) {
      for (IAnimation aniamtion : mAnimationsEx) {
        aniamtion.executeAnimation();
      }
    }
  }

}
