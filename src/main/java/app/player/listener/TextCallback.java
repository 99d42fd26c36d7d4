/*
 * Receives a CharSequence once the text is ready.
 */
package app.player.listener;

public interface TextCallback {
    void onTextReady(CharSequence cc);
}
