package app.sdk.ocs.player.listener;

import app.danmaku.model.BulletHell;

/**
 * What the user did on the player's controls. Every event is ignored here; listeners override the
 * ones they want.
 */
public class PlaybackStateListener {
    /**
     * Every body is empty, so a subclass overrides only the events it needs, and adding an event
     * here needs no change in existing listeners.
     */
    public void onPlayPause() {
    }

    public void onSeekTo(int position) {
    }

    public void onSeekBackward() {
    }

    public void onPageUp() {
    }

    public void onPageDown() {
    }

    public void onLockChanged(boolean locked) {
    }

    public void onFullscreenChanged(boolean isLandscape) {
    }

    public void onExit() {
    }

    public void onBarrage(BulletHell content) {
    }

    public void onSettingsDismissed() {
    }
}
