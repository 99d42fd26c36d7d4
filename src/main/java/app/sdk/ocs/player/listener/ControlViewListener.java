package app.sdk.ocs.player.listener;

/**
 * What the player's controls ask of the screen that shows the player.
 */
public interface ControlViewListener {
    /**
     * Callbacks the controls raise on the hosting screen: leaving, going back, orientation changes
     * and paging.
     */
    void onExit();

    void onBackPressed();

    void onFullscreenChanged(boolean isLandscape);

    void onPageUp();

    void onPageDown();
}
