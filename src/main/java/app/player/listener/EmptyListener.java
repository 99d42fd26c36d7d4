/*
 * Implements ControlViewListener with empty bodies and adds empty show, hide, index, info and
 * clear hooks, so a subclass can override just the callbacks it needs.
 */
package app.player.listener;

import app.danmaku.model.BulletHell;

/**
 * 空的监听事件
 */
public class EmptyListener implements ControlViewListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void setVisible(boolean visible) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onIndex(int index) {
    }

    public void onInfo(BulletHell info) {
    }

    @Override
    public void onEnd() {
    }

    public void onClear() {
    }

}
