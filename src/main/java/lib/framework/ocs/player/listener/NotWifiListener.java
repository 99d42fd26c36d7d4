/*
 * One-method callback run when the user chooses to keep playing on a mobile network.
 */
package lib.framework.ocs.player.listener;

/**
 * The user chose to go on playing over a mobile network.
 */
public interface NotWifiListener {
    void onContinue();
}
