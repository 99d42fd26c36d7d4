package app.player.listener;

public interface ValueChangeListener {
    /**
     * Receives one key and value pair, both as strings.
     */
    void onPair(String key, String value);
}
