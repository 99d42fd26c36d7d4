/*
 * Maps playback state events onto the player view's own hooks: play/pause goes to the
 * guide-on-play hook, page up and page down to guide-on-seek, settings dismissal to
 * guide-on-resume, seek backward to onSeekBack and a barrage to onDanmakuAdded. Subclasses
 * implement only the abstract hooks; a subclass that overrides one of these event methods again
 * bypasses its hook.
 */
package lib.framework.ocs.player.listener;

import app.danmaku.model.BulletHell;
import app.sdk.ocs.player.listener.PlaybackStateListener;

/**
 * What the player view does for the user's actions on the controls: a play, page or resume tap
 * may first show the guide; a rewind goes back five seconds; a sent bullet comment joins the
 * others.
 */
public abstract class ControlListener extends PlaybackStateListener {
    public abstract void onShowGuideOnSeek();

    public abstract void onShowGuideOnPlay();

    public abstract void onShowGuideOnResume();

    public abstract void onSeekBack();

    public abstract void onDanmakuAdded(BulletHell danmaku);

    public abstract void onReplay();

    @Override
    public void onPlayPause() {
        onShowGuideOnPlay();
    }

    @Override
    public void onPageUp() {
        onShowGuideOnSeek();
    }

    @Override
    public void onPageDown() {
        onShowGuideOnSeek();
    }

    @Override
    public void onSettingsDismissed() {
        onShowGuideOnResume();
    }

    @Override
    public void onSeekBackward() {
        onSeekBack();
    }

    @Override
    public void onBarrage(BulletHell content) {
        onDanmakuAdded(content);
    }
}
