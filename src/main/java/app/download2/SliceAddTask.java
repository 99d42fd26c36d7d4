/*
 * Looks up the download row named by the first slice's group id, stores that id as its download
 * id, and on the foreground marks it 190 and notifies.
 */
package app.download2;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;

import app.async.AsyncJob;

class SliceAddTask extends AsyncJob<SliceDownloadInfo[], OCSDownloadInfo> {

    private final SliceAddCallback callback;

    public SliceAddTask(SliceAddCallback callback, SliceDownloadInfo[] input) {
        super(input);
        this.callback = callback;
    }

    @Override
    public OCSDownloadInfo onDoInBackground(SliceDownloadInfo[] input) {
        // Every slice of the batch carries the same group id, the row id set in SliceLoadCallback,
        // so the first one stands for all.
        long id = input[0].getGroupId();
        OCSDownloadInfo information = callback.loadCallback.manager.downloadDb.queryById(id);
        // With no row for that id, null is returned and no notification is sent.
        if (information == null) {
            return null;
        }
        information.setDownloadId(id);
        callback.loadCallback.manager.downloadDb.updateInfo(information);
        return information;
    }

    @Override
    public void onPostExecuteForeground(OCSDownloadInfo input) {
        if (input != null) {
            input.setDownloadStatus(190);
            callback.loadCallback.manager.notifyInfo(input);
        }
    }
}
