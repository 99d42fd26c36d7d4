package download.listener;

import com.quavivik.download.model.DownloadInfo;

/**
 * 下载状态改变时的事件响应
 */
public interface DownloadListener2
{
    /**
     * 数据加载完成后通知更新
     * @param infos
     */
    void onListLoaded(DownloadInfo[] infos);
    
    /**
     * 具体某个下载任务更新后
     * @param info
     */
    void onTaskUpdated(DownloadInfo info);

    /**
     * 下载进度更新
     * @param complete
     * @param total
     * @param downloadId
     */
    void onProgress(long complete, long total, long downloadId);
}
