/*
 * Declares step playback, clearing, ending and pausing calls for an animation.
 */
package ocs.player.element;

/**
 * 动画控制器
 */
public interface AnimationController {

    void playStep(int step);

    void clear();

    void endAnimation();

    void pauseAnimation();

}
