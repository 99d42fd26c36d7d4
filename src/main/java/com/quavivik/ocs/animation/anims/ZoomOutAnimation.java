/*
 * Shrinks a view from full size to a chosen scale by running X and Y scale animators together in
 * one AnimatorSet over the inherited duration. initAnimation must run before executeAnimation,
 * pause, resume or setCurrentPlayTime, because it creates the two animators those methods use and
 * attaches the listener to the set. Pausing records the X animator's play time and cancels both
 * animators. Resuming restarts the set and seeks both animators back to that time. resetAnimation
 * returns the view to full size through a separate zero-length set.
 */
package com.quavivik.ocs.animation.anims;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 缩小动画
 */
public class ZoomOutAnimation extends BaseAnimation implements IAnimation {

    private AnimatorSet animatorSet;

    // x轴方向变换动画
    private ObjectAnimator scaleXAnim = null;
    // y轴方向变换动画
    private ObjectAnimator scaleYAnim = null;

    /**
     * Target scale for both axes; the no-argument constructor leaves it at 0, so the view shrinks
     * until it vanishes.
     */
    private float scale = 0;

    public ZoomOutAnimation() {
        animatorSet = new AnimatorSet();
    }

    public ZoomOutAnimation(float scale) {
        this();
        this.scale = scale;
    }

    @Override
    public void executeAnimation() {
        // Starting the set and then seeking both animators to the inherited currentTime lets
        // playback begin partway: with scale 0.5, currentTime 300 of a 1000 ms duration under the
        // linear interpolator jumps straight to 0.85.
        animatorSet.start();
        scaleXAnim.setCurrentPlayTime(currentTime);
        scaleYAnim.setCurrentPlayTime(currentTime);
    }

    @Override
    public void cancelAnimation() {
        cancel();
    }

    @Override
    public void resumeAnimation() {
        resume();
    }

    @Override
    public void pauseAnimation() {
        pause();
    }

    @Override
    public void resetAnimation() {
        // A fresh set with zero-duration animators from 0 to 1 lands both axes at 1 as soon as it
        // starts, leaving the main set and its listener untouched; the animator fields then point
        // at these reset animators.
        AnimatorSet reAnimatorSet = new AnimatorSet();
        scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1f);
        scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1f);
        scaleXAnim.setDuration(0);
        scaleYAnim.setDuration(0);
        reAnimatorSet.setInterpolator(new DecelerateInterpolator());
        reAnimatorSet.play(scaleXAnim).with(scaleYAnim);
        reAnimatorSet.start();
    }

    @Override
    public void initAnimation() {
        // 创建x方向的变换动画
        scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scale);

        // 创建y方向的变换动画
        scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scale);

        scaleXAnim.setDuration(duration);
        scaleYAnim.setDuration(duration);

        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleYAnim).with(scaleXAnim);

        addListener();
    }

    @Override
    public void setCurrentPlayTime() {
        scaleXAnim.setCurrentPlayTime(currentTime);
        scaleYAnim.setCurrentPlayTime(currentTime);
    }

    @Override
    public void addListener() {
        // An external animatorListener takes precedence: when one is present it is attached alone,
        // and ocsAnimationListener is not wrapped.
        if (animatorSet != null && animatorListener != null) {
            animatorSet.addListener(animatorListener);
            return;
        }

        // Without either listener nothing is attached, so start and end go unreported.
        if (ocsAnimationListener == null) {
            return;
        }

        // 新建的监听只注册到动画集合上，不保存到字段
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                ocsAnimationListener.onStart(ZoomOutAnimation.this);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                ocsAnimationListener.onComplete(ZoomOutAnimation.this);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        };

        animatorSet.addListener(listener);
    }

    @Override
    public void cancel() {
        if (scaleXAnim != null && scaleXAnim.isRunning()) {
            scaleXAnim.cancel();
            scaleYAnim.cancel();
        }
    }

    @Override
    public void pause() {
        if (scaleXAnim != null && scaleXAnim.isRunning()) {
            // Reading only the X animator is enough because both animators share one duration and
            // start together.
            currentPlayTime = scaleXAnim.getCurrentPlayTime();
            scaleXAnim.cancel();
            scaleYAnim.cancel();
        }
    }

    @Override
    public void resume() {
        // Acts only when the animators are stopped, so a resume without a prior pause does not
        // restart a playing animation.
        if (scaleXAnim != null && !scaleXAnim.isRunning()) {
            animatorSet.start();
            scaleXAnim.setCurrentPlayTime(currentPlayTime);
            scaleYAnim.setCurrentPlayTime(currentPlayTime);
        }
    }

    @Override
    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    @Override
    public Animator getAnimator() {
        return animatorSet;
    }
}
