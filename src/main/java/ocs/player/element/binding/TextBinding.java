package ocs.player.element.binding;

import app.player.listener.TextCallback;

/**
 * Text element that can take text together with a completion callback.
 */
public interface TextBinding {

    /**
     * Binds the given text together with a callback.
     */
    void bindText(String text, TextCallback callback);

    CharSequence getText();
}
