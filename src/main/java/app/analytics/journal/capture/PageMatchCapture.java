/*
 * Acts as the onResult step of a JournalWorker: it pairs page-start records with matching page-end
 * records and tags other records with a log type. Start and resume records are stamped with the
 * current time and held in a static queue shared by every instance. An end or pause record with
 * the same activity name takes the held start time and becomes an ACTIVITY record, and the held
 * record is removed.
 */
package app.analytics.journal.capture;

import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;

import bisdk.journal.BiLogger;
import journal.capture.JournalWorker;
import journal.handler.TaskCounter;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PageMatchCapture extends JournalWorker<BIJournalData> {

    public PageMatchCapture(TaskCounter counter, ResultListener onResultListener) {
        super(counter, onResultListener);

        BiLogger.logError("capture init.");
    }

    public static ConcurrentLinkedQueue<BIJournalData> pendingPages = new ConcurrentLinkedQueue<>();

    /**
     * add page for activity or fragment
     *
     * @param data
     */
    public final synchronized void addPage(BIJournalData data) {

        // This time is the start time later copied onto the matching end record.
        data.setTimeStamp(System.currentTimeMillis());
        boolean add = pendingPages.add(data);
        BiLogger.logError("match: add page->" + data.getActivityName() + ",add:" + add + ", size:" + pendingPages.size());
    }

    /**
     * find matched data
     *
     * @param data
     * @return
     */
    public final synchronized BIJournalData findMatchingPage(BIJournalData data) {

        // The first match in insertion order wins: with MainActivity starts held at 1000 and 2000,
        // an end record takes 1000.
        for (BIJournalData temp : pendingPages) {

            if (TextUtils.equals(temp.getActivityName(), data.getActivityName())) {
                return temp;
            }
        }

        BiLogger.logError("onMatchError:" + data.getActivityName());
        return null;
    }

    /**
     * match activity or fragment
     *
     * @param data
     */
    public final synchronized void matchPageEnd(BIJournalData data) {

        BIJournalData page = findMatchingPage(data);
        if (page != null) {

            // The end record keeps the start's time stamp, so a resume at 1000 and a later pause
            // both end up with 1000; no duration is computed here.
            data.setTimeStamp(page.getTimeStamp());
            data.setLogType(BILogType.ACTIVITY);
            removePage(page);
        } else {

            // An unmatched end record gets no log type from this method.
            BiLogger.logError("onMatchError.");
        }
    }

    /**
     * remove page
     *
     * @param data
     */
    public final synchronized void removePage(BIJournalData data) {

        boolean remove = pendingPages.remove(data);
        BiLogger.logError("match: remove page->" + data.getActivityName() + ",remove:" + remove + ", size:" + pendingPages.size());
    }

    @Override
    public void onResult(BIJournalData data) {

        BiLogger.logError("onHandleCaptureEvent.");
        BILogType logType = null;
        switch (data.getBIAction()) {

            case ON_PAGE_START:
            case ON_RESUME:

                addPage(data);
                // Start records return without a log type; they only wait in the queue.
                return;

            case ON_PAGE_END:
            case ON_PAUSE:

                matchPageEnd(data);
                return;

            case ON_ERROR:
            case ON_ERROR_CODE:

                logType = BILogType.ERROR;
                break;
            case ON_EVENT:

                logType = BILogType.EVENT;
                break;
            case ON_START_UP:

                logType = BILogType.CLIENT;
                break;
            case ON_UPLOAD_FILE:

                logType = BILogType.UPLOAD_FILE;
                break;
        }

        // Actions outside these cases leave the record's log type as it was.
        if (logType != null) {
            data.setLogType(logType);
        }
    }
}
