/*
 * Shows one of two toast messages chosen by the playback progress state code: code 2 picks the
 * widget message, any other code the answer tip.
 */
package app.ocs.playback;

import android.content.Context;

import com.quavivik.ocs.player.R;

import app.evaluation.DialogUtils;
import ocs.progress.PlayProgress;

/**
 * 根据播放进度状态显示对应的提示
 */
public class TipHelper {

    public static void showOcsTip(Context context) {
        int progressState = PlayProgress.getInstance().getStateCode();
        if (progressState == 2) {
            DialogUtils.showToastRes(context, R.string.ocs_widget_msg);
        } else {
            DialogUtils.showToastRes(context, R.string.ocs_tip_answer);
        }
    }
}
