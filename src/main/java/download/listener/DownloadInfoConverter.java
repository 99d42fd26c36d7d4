/*
 * Maps slice download tasks and groups onto the generic DownloadInfo model, and answers status
 * questions about them. The two to-DownloadInfo methods copy fields one way. The other methods are
 * pure checks on the values passed in. No state is kept between calls.
 */
package download.listener;

import android.text.TextUtils;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceGroupInfo;

import app.util.ParseUtils;

/**
 * DownloadInfo转换器
 */
public class DownloadInfoConverter {

    /**
     * SliceGroupInfo 转化为 DownloadInfo，为null时返回空的DownloadInfo
     */
    public static DownloadInfo groupToDownloadInfo(SliceGroupInfo info) {
        // A null group yields a blank DownloadInfo rather than null, so callers can read the
        // result without a null check.
        if (info == null) {
            return new DownloadInfo();
        }

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setTotalBytes(info.getTotalSize());
        downloadInfo.setDownloadedBytes(info.getDownloadedSize());
        downloadInfo.setStatus(info.getStatus());
        // The group id is kept as a string in plusInfo1 via ParseUtils; taskToDownloadInfo fills
        // the same field with String.valueOf.
        downloadInfo.setPlusInfo1(ParseUtils.longToString(info.getGroupId()));
        downloadInfo.setErrorCode(info.getErrorCode());
        downloadInfo.setHttpStatus(info.getHttpStatus());
        // TextUtils.isEmpty is true for null as well as "", so the task URL stored here is never
        // null.
        downloadInfo.setTaskUrl(TextUtils.isEmpty(info.getTaskUrl()) ? "" : info.getTaskUrl());
        return downloadInfo;
    }

    /**
     * 计算一组下载的总大小
     */
    public static long sumTotalBytes(SliceDownloadInfo... infos) {

        long result = 0;
        // Calling with no arguments returns 0; every element must be non-null, since each one's
        // getTotalBytes is read.
        for (SliceDownloadInfo info : infos) {
            result += info.getTotalBytes();
        }

        return result;
    }

    /**
     * 判断当前状态是否是有效的状态
     */
    public static boolean isValidStatus(int status) {
        // Only these four status codes count as valid; any other value, including 0, returns
        // false.
        return status == 188 ||
                status == 190 ||
                status == 191 ||
                status == 192;
    }


    /**
     * 判断下载是否完成
     */
    public static boolean isFinishedDownload(SliceDownloadInfo info) {
        // Both parts must hold: downloaded bytes not above total (or total 0), and a status in the
        // listed four. Example: downloaded 500, total 400, status 193 gives false, because 500 >
        // 400 and total is not 0.
        return (info.getDownloadedBytes() <= info.getTotalBytes()
                || info.getTotalBytes() == 0)
                && (info.getStatus() == 196 || info.getStatus() == 193 || info.getStatus() == -1 || info.getStatus() == 204);
    }


    /**
     * 判断下载组是否完成
     */
    public static boolean isGroupFinished(SliceGroupInfo info) {
        // Same rule as isFinishedDownload, applied to the group's downloaded and total sizes.
        return (info.getDownloadedSize() <= info.getTotalSize()
                || info.getTotalSize() == 0)
                && (info.getStatus() == 196 || info.getStatus() == 193 || info.getStatus() == -1 || info.getStatus() == 204);
    }


    /**
     * The task id goes into DownloadInfo's id, not the row _id; error code and HTTP status are not
     * copied, and a null info is not guarded.
     */
    public static DownloadInfo taskToDownloadInfo(SliceDownloadInfo info) {
        DownloadInfo downloadinfo = new DownloadInfo();
        downloadinfo.setId(info.getTaskId());
        downloadinfo.setPlusInfo1(String.valueOf(info.getGroupId()));
        downloadinfo.setTaskUrl(info.getTaskUrl());
        downloadinfo.setStatus(info.getStatus());
        downloadinfo.setMd5(info.getMd5());
        downloadinfo.setFilename(info.getFileName());
        downloadinfo.setFilePath(info.getFilePath());
        downloadinfo.setTotalBytes(info.getTotalBytes());
        downloadinfo.setDownloadedBytes(info.getDownloadedBytes());
        return downloadinfo;
    }


}
