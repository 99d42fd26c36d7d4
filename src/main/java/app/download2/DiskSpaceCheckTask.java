/*
 * Checks free space beside a downloaded zip, unzips it into its own directory and hands it on to
 * decoding, recording each outcome as a status and error code through the manager.
 */
package app.download2;

import com.quavivik.ocs.download.OCSDownloadInfo;

import app.storage.StorageUtils;
import app.util.FileUtils2;

class DiskSpaceCheckTask implements Runnable {

    final OCSDownloadInfo info;

    final OCSDownloadManager2 manager;

    public DiskSpaceCheckTask(OCSDownloadManager2 manager, OCSDownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        // Status 301 is written first, so requeueTask only dequeues any repeat request while this
        // check runs.
        manager.updateTaskStatus(info, 301, 0);

        long spaceAvailable = StorageUtils.getFreeSpace(FileUtils2.getDirectory(info.getFilePath()));
        long spaceNeeded = ZipUtils.getUncompressedSize(info.getFilePath());
        // 解压需预留两倍于解压后大小的空间
        long spaceReserved = spaceNeeded * 2;
        // Twice the uncompressed size is reserved; 500 bytes needed with 800 free gives 800 - 1000
        // = -200, so status 303 with error 9 is recorded.
        long spaceLeft = spaceAvailable - spaceReserved;

        if (!StorageUtils.isMounted()) {
            // 外存不存在
            manager.updateTaskStatus(info, 303, 8);

        } else if (spaceNeeded > 0) {
            if (spaceLeft <= 0) {
                // 空间不足
                manager.updateTaskStatus(info, 303, 9);
            } else {
                // 空间足够
                String lessonPath = info.getFilePath();
                String dirLesson = FileUtils2.getDirectory(info.getFilePath());
                try {
                    ZipUtils.unzip(lessonPath, dirLesson);

                    manager.updateTaskStatus(info, 302, 0);

                    // Decoding is posted to the manager's handler, and decodeTask accepts 302
                    // because it is at least 302 and not 304.
                    manager.handler.post(new DecodeRetryTask(this));

                } catch (final Exception e) {
                    e.printStackTrace();
                    manager.updateTaskStatus(info, 303, 11);
                }
            }
        } else {
            // 文件错误，解压的时候压缩包损坏
            manager.updateTaskStatus(info, 303, 11);
        }
    }
}
