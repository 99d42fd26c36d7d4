/*
 * Reports a changed string value together with its string key.
 */
package app.player.listener;

public interface ValueChangeListener {
    void onValueChanged(String key, String value);
}
