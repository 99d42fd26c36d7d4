/*
 * Keeps a list of download listeners and delivers info updates to them on the main thread,
 * whichever thread calls notifyInfo or notifyInfos. Subclasses inherit the list and the handler.
 */
package app.download2;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DownloadEventDispatcher {
    /**
     * Copy-on-write list, so the main thread can iterate it while other threads add or remove
     * listeners.
     */
    public List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();
    /**
     * Posting through this handler runs every callback on the main looper, after the notify call
     * has already returned.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public void notifyInfos(final OCSDownloadInfo... infos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onInfos(infos);
                }
            }
        });
    }

    public void notifyInfo(final OCSDownloadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onInfo(info);
                }
            }
        });
    }

    public void addListener(DownloadListener2 listener) {
        // Null is ignored, and a listener already present by equals is not added again, so it
        // receives each event only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    public static interface DownloadListener2<Data> {
        void onInfo(Data data);

        void onInfos(Data[] data);
    }
}
