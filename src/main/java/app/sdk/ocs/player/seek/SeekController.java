/*
 * A lazily created singleton that turns a position, a page mark or the first unanswered question
 * into a seek on PlayerController's shared instance.
 */
package app.sdk.ocs.player.seek;

import com.quavivik.ocs.player.entity.OCSPageTime;

import app.ocs.page.PlayerController;
import ocs.PlayerModel;
import ocs.progress.PlayProgress;

/**
 * Seeks the lesson's main media for the controls.
 */
public class SeekController {
    public static SeekController instance;

    public static SeekController getInstance() {
        if (instance == null) {
            instance = new SeekController();
        }
        return instance;
    }

    public void seekToPosition(int position) {
        PlayerController.getInstance().seek(position);
    }

    public void seekToPageTime(OCSPageTime pageTime) {
        // A null mark is ignored; otherwise the page's startTime is the target position.
        if (pageTime != null) {
            seekToPosition(pageTime.startTime);
        }
    }

    /**
     * To the first page whose question is not answered yet.
     */
    public void showPendingQuestion() {
        int page = PlayProgress.getInstance().getNextQuestion();
        // A negative page from getNextQuestion is taken to mean no question is pending, and the
        // position stays as it is.
        if (page >= 0) {
            seekToPosition(PlayerModel.getInstance().getPageTime(page).startTime);
        }
    }
}
