/*
 * Callback contract that receives the BaseAnimation instance when an animation starts, is
 * cancelled or completes.
 */
package com.quavivik.ocs.animation.interfaces;

import com.quavivik.ocs.animation.anims.BaseAnimation;

/**
 * 动画事件监听
 */
@SuppressWarnings("squid:S1214")
public interface IAnimationListener {

    void onStart(BaseAnimation animation);

    void onCancel(BaseAnimation animation);

    void onComplete(BaseAnimation animation);
}
