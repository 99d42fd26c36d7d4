/*
 * Receives the downloader's result for a batch of slices added together: on success it stores the
 * download id through SliceAddTask, and on failure it marks the download 196 with the framework
 * code.
 */
package app.download2;

import android.util.Log;

import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;

import app.async.TaskRunner;
import app.download.Matcher2;

class SliceAddCallback implements Matcher2<SliceDownloadInfo> {

    final SliceLoadCallback loadCallback;

    public SliceAddCallback(SliceLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public boolean accept(int frameworkErrorCode, SliceDownloadInfo[] items) {
        if (frameworkErrorCode == 0) {
            Log.d("OCSDownloadManager", "All slices onAddFinished ... ");
            //将对应的downloadId存入数据库，用于 OCSDownloadManager2- downloadCallback onUpdateDownloadStatus()
            TaskRunner.executeAsync(new SliceAddTask(this, items));
            return true;
        } else {
            //任务添加失败
            loadCallback.info.setDownloadStatus(196);
            loadCallback.info.setErrorCode(frameworkErrorCode);
            loadCallback.manager.downloadDb.updateInfo(loadCallback.info);
            loadCallback.manager.notifyInfo(loadCallback.info);
            return true;
        }
    }
}
