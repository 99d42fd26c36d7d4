/*
 * Single callback with no arguments, signalling that something has finished.
 */
package app.player.listener;

public interface FinishListener {
    void onFinish();
}
