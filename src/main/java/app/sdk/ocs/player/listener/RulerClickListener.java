package app.sdk.ocs.player.listener;

import com.quavivik.ocs.player.entity.OCSPageTime;

/**
 * A tap on one of the seek bar's page marks.
 */
public interface RulerClickListener {
    /**
     * Gets the OCSPageTime of the tapped mark, which SeekController.seekToPageTime can take
     * directly.
     */
    void onRuleClick(OCSPageTime pageTime);
}
