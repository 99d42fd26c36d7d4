/*
 * An abstract RelativeLayout base for question elements that can be stopped. It also declares the
 * completion and playback state callbacks that audio views use.
 */
package ocs.element.view;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseQuestionView extends RelativeLayout {
    // 音频播放完成回调接口
    public interface CompletionCallback {
        void onPlayFinished();
    }

    // 音频播放状态监听接口
    public interface StateListener {
        void onStart();

        void onPause();

        void onCompleted();
    }

    public BaseQuestionView(Context context) {
        super(context);
    }

    public abstract void stop();
}
