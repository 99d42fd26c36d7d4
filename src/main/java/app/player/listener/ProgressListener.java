/*
 * Generic event callback keyed by an integer id, with an untyped argument.
 */
package app.player.listener;

public interface ProgressListener {
    void onEvent(int eventId, Object args);
}
