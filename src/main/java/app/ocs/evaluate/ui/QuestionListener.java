/*
 * A single callback, onQuestionChanged, that hands a PlaybackStateListener to the implementer.
 */
package app.ocs.evaluate.ui;

import app.sdk.ocs.player.listener.PlaybackStateListener;

/**
 * A control overlay that reports what the user does on it to a listener.
 */
public interface QuestionListener {
    void onQuestionChanged(PlaybackStateListener listener);
}
