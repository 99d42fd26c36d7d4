/*
 * Makes a Frame for the given context and tells, from the shared PlayerModel, whether the current
 * lesson is a video.
 */
package app.common.ocs.player.core;

import android.content.Context;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import ocs.PlayerModel;
import ocs.player.core.Frame;

/**
 * Makes the media player for a lesson's main track.
 */
public class PlayerFactory {
    public static Frame createPlayer(Context context, OCSPlayerConfig config) {
        return new Frame(context);
    }

    /** The lesson's main media is a video. */
    public static boolean isVideoLesson() {
        LessonInfo info = PlayerModel.getInstance().getLessonInfo();
        // This is false while PlayerModel has no lesson info yet, and for any media type other
        // than VIDEO.
        return info != null && info.getLessonMediaType() == MediaType.VIDEO;
    }
}
