/*
 * One-method callback through which the send dialog passes the BulletHell comment the user sent.
 */
package core.lib.ocs.feature.listener;

import app.danmaku.model.BulletHell;

/**
 * Told of a comment that the user has sent from the player's send dialog.
 */
public interface BarrageSendListener {

    void onSend(BulletHell bullethell);
}
