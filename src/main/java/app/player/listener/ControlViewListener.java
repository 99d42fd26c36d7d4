/*
 * Start, stop, end and enable-state callbacks; EmptyListener gives no-op versions of all four.
 */
package app.player.listener;

/**
 * 与Controller绑定的事件
 */
public interface ControlViewListener {

    void onStart();

    void onStop();

    void setEnabled(boolean enabled);

    void onEnd();
}
