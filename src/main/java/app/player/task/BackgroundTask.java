/*
 * BaseOCSTask subclass with empty success and failure handlers, so subclasses override only the
 * handlers they use.
 */
package app.player.task;

import com.quavivik.ocs.playv5.core.task.BaseOCSTask;

/**
 * 背景任务
 */
public abstract class BackgroundTask extends BaseOCSTask {

    @Override
    public void onSuccess(Object value) {
    }

    @Override
    public void onFailure(int errorCode, String message) {
    }
}
