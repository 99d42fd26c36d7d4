/*
 * Lifecycle contract for an animation: start, cancel, pause, resume and reset it, and query its
 * state, direction, animator and play time.
 */
package com.quavivik.ocs.animation.interfaces;

import com.nineoldandroids.animation.Animator;

/**
 * 动画接口（anims 动画集）
 */
public interface IAnimation {

    void executeAnimation();

    void cancelAnimation();

    void pauseAnimation();

    void resumeAnimation();

    void resetAnimation();

    boolean isRunning();

    int getDirection();

    Animator getAnimator();

    long getCurrentTime();

    void setCurrentPlayTime();
}
