/*
 * Redeclares RequestResultListener's result callback with a result code, an int array and an extra
 * object.
 */
package app.player.listener;

import player.ui.RequestResultListener;

public interface QuestionListener extends RequestResultListener {

    @Override
    void onRequestResult(int resultCode, int[] data, Object extra);
}
