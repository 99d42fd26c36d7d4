/*
 * Observer base for DownloadInfo whose onProgress does nothing; subclasses still implement onItem
 * and onItems.
 */
package app.download;

import com.quavivik.download.model.DownloadInfo;

public abstract class DownloadObserverAdapter implements Notifier.Observer2<DownloadInfo> {

    public void onProgress(long adapterItem, long downloadedBytes, long totalBytes) {
        // On downloading.
    }
}
