package app.common.ocs.player.command;

/**
 * Takes the player commands (1000 toggle the controls, 1002 play or pause, ...) of the player's
 * layers.
 */
public interface QuestionListener {
    void onCommand(int command, int[] params, Object data);
}
