/*
 * Drives a view effect with an ObjectAnimator that animates the effect's percent property from 0
 * to 1. setAnimationParameter must run first: it stores view, duration and type, asks the
 * subclass's initAnimation for a BaseEffect, then builds and configures mAnim. The play, pause,
 * resume, end and cancel methods only act on mAnim and mEffect, and all of them do nothing while
 * these are null. If initAnimation returns null, mAnim is never built and the animation stays
 * inert.
 */
package com.quavivik.ocs.animation.animations;

import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimatorListener;
import com.quavivik.ocs.animation.interfaces.IEffectAnimation;
import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.effect.BaseEffect;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 动画基类
 *
 */
public abstract class BaseEffectAnimation implements IEffectAnimation {
    // 动画
    public ObjectAnimator mAnim = null;
    /**
     * 记录动画作用的view
     */
    public View mView;
    /**
     * 转场动画效果
     */
    public BaseEffect mEffect = null;
    /**
     * 动画执行时间
     */
    public long mDuration = 1000;

    /**
     * 动画类型
     */
    public int mType = -1;

    /**
     * 播放时间
     */
    public long currentPlayTime = 0;

    /**
     * Delegates the match to the effect and returns false when no effect exists yet.
     */
    @Override
    public boolean compare(Parameter parameter) {
        if (null != mEffect && mEffect.compare(parameter)) {
            return true;
        }
        return false;
    }

    @Override
    public void resetAnimation() {
        if (null != mAnim) {
            mAnim.cancel();
        }
        if (null != mEffect) {
            mEffect.reset();
        }
    }

    /**
     * 执行动画
     */
    @Override
    public void executeAnimation() {
        if (mAnim != null) {
            mAnim.start();
        }
    }

    /**
     * 跳转到动画结束位置
     */
    @Override
    public void endAnimation() {
        if (mAnim != null) {
            mAnim.setCurrentPlayTime(mDuration);
        }
    }

    /**
     * 取消动画，还原为原始状态
     */
    @Override
    public void cancelAnimation() {
        if (mAnim != null) {
            mAnim.cancel();
        }
        if (mEffect != null) {
            mEffect.reset();
        }
    }

    /**
     * 暂停动画
     */
    @Override
    public void pauseAnimation() {
        // Pausing cancels the animator after saving its play time, since the animator has no pause
        // call of its own.
        if (null != mAnim && mAnim.isRunning()) {
            currentPlayTime = mAnim.getCurrentPlayTime();
            mAnim.cancel();
        }
    }

    /**
     * 恢复动画
     */
    @Override
    public void resumeAnimation() {
        if (null != mAnim && !mAnim.isRunning()) {
            mAnim.start();
            // Applied after start so the restarted animator jumps to the saved time instead of
            // playing from zero.
            mAnim.setCurrentPlayTime(currentPlayTime);
        }

    }

    /**
     * 动画是否运行中
     *
     * @return true 运行中，反之，false
     */
    @Override
    public boolean isAnimationRunning() {
        return null != mAnim && mAnim.isRunning();
    }

    /**
     * 动画是否结束
     *
     * @return true 结束，反之，false
     */
    @Override
    public boolean isAnimationEnd() {
        // The end state is read from the effect's percent, not from the animator, so a run that is
        // cancelled before reaching 1 reports false.
        return null != mEffect && mEffect.getPercent() == 1;
    }

    /**
     * 设置动画参数
     *
     * @param v 动画作用域
     * @param parameter {@link Parameter}
     * @param animatorListener {@link IAnimatorListener} 动画监听器
     */
    @Override
    public void setAnimationParameter(View v, Parameter parameter, IAnimatorListener animatorListener) {
        mView = v;
        mDuration = parameter.duration;
        mType = parameter.type;
        // Subclasses create the effect only while mEffect is null, so calling this again reuses
        // the effect built with the first view and constructor arguments.
        mEffect = initAnimation();
        if (null != mEffect) {
            mEffect.id = parameter.id;
            mEffect.interpolator = parameter.interpolator;
            // 记录动画起始透明度
            mEffect.setOriginalAlpha(parameter.alpha);
            mAnim = ObjectAnimator.ofFloat(mEffect,  "percent", 0, 1);
            if (null != animatorListener) {
                // The listener gets the parameter before it is attached, so it can read it in its
                // callbacks.
                animatorListener.setParameter(parameter);
                mAnim.addListener(animatorListener);
            }
            mAnim.setDuration(mDuration);
            mAnim.setStartDelay(parameter.startDelay);
            // With reverse, the count becomes repeatCount * 2 + 1. For example, repeatCount 1
            // gives 3 repeats, which is 4 plays: forward, back, forward, back.
            mAnim.setRepeatCount(parameter.isReverse?parameter.repeatCount * 2 + 1:parameter.repeatCount);
            // 重复模式：2 为反向，1 为重新开始
            mAnim.setRepeatMode(parameter.isReverse?2:1);
            // The animator's fraction stays linear; the parameter's interpolator is stored on the
            // effect instead.
            mAnim.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * 具体执行动画的view动作
     *
     * @return {@link BaseEffect}
     */
    public abstract BaseEffect initAnimation();

    @Override
    public Animator getAnimator() {
        return mAnim;
    }

    public int getType() {
        return mType;
    }

    /**
     * 更新对象渲染参数
     * @param  parameter {@link Parameter}
     */
    @Override
    public void updateAnimation(Parameter parameter) {
        if (mEffect != null) {
            mEffect.update(parameter);
        }
    }
}
