/*
 * Four shared string keys; they are not final, so a reassignment is seen by every reader.
 */
package app.player.config;

public class PlayerConfigKeys {
    public static String playerConfigKey = "key_player_config";
    public static String callbackKey = "key_callback";
    public static String configCallbackKey = "key_config_callback";
    public static String playingBackgroundKey = "key_player_playing_background";
}
