/*
 * Turns a parsed slice list into downloader tasks for one download: every slice gets the row id as
 * group id, a file name from its URL and a local path built by buildSliceUrl.
 */
package app.download2;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;

import app.slice.parse.ParseCallback;
import app.util.StringUtils;
import download.listener.SliceDownloadManager;

import java.util.List;

class SliceLoadCallback implements ParseCallback<SliceDownloadInfo> {

    final OCSDownloadInfo info;

    final OCSDownloadManager2 manager;

    public SliceLoadCallback(OCSDownloadManager2 manager, OCSDownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void onParsed(List<SliceDownloadInfo> outputs) {
        final int sliceCount = outputs.size();
        // The row id doubles as the group id, which SliceAddTask later uses to find the row again.
        final long downloadId = info.getId();
        final String url = info.getFilePath();

        final SliceDownloadInfo[] infos = new SliceDownloadInfo[sliceCount];
        for (int index = 0; index < sliceCount; index++) {
            final SliceDownloadInfo sliceDown = outputs.get(index);
            sliceDown.setGroupId(downloadId);
            sliceDown.setFileName(StringUtils.fileNameFromUrl(sliceDown.getUrl()));
            // 本地存储路径 = 课件目录 + 远程路径
            sliceDown.setFilePath(manager.buildSliceUrl(sliceDown, url));
            infos[index] = sliceDown;
        }
        // All slices are added in one call, and SliceAddCallback handles the single result for the
        // whole batch.
        SliceDownloadManager.getInstance().addTasks(new SliceAddCallback(this), infos);
    }
}
