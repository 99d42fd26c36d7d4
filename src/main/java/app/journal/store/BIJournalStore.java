/*
 * Routes each journal record passed through this filter by log type: client, event, activity and
 * error records are inserted into the analytics database for a later upload, while upload-file
 * records are handed straight to FileUploader.
 */
package app.journal.store;

import android.content.Context;

import com.quavivik.bisdk.api.model.BIJournalData;

import app.analytics.journal.db.AnalyticsDatabase;
import bisdk.journal.BiLogger;
import bisdk.journal.FileUploader;
import journal.filter.FilterOptions;
import journal.filter.FilterTask;
import journal.handler.TaskCounter;

/**
 * 埋点数据存储类，用于将埋点数据存储到数据库中。
 */
public class BIJournalStore extends FilterTask<BIJournalData> {

    private final AnalyticsDatabase database;
    private Context context;

    public BIJournalStore(Context context, TaskCounter taskCounter, FilterOptions options, FilterCallback callback) {
        super(taskCounter, options, callback);
        BiLogger.logError("store init.");
        this.context = context;
        database = AnalyticsDatabase.getInstance(context);
    }

    @Override
    public boolean filter(BIJournalData biJournalData, FilterOptions filterOptions) {
        BiLogger.logError("onHandleStoreEvent.");
        if (null == biJournalData) {
            BiLogger.logInfo("onHandleStoreEvent: biJournalData is null.");
        }

        // A null record or one with no log type is only logged and skipped; types outside the
        // listed cases fall to the default branch and are dropped.
        if (null != biJournalData && null != biJournalData.getLogType()) {
            switch (biJournalData.getLogType()) {
                case CLIENT:
                case EVENT:
                case ACTIVITY:
                case ERROR:
                    database.insert(biJournalData);
                    break;
                case UPLOAD_FILE:
                    FileUploader.uploadFile(context, biJournalData);
                    break;
                default:
                    break;
            }
        }

        // Returns false for every input, whether the record was stored, uploaded or ignored.
        return false;
    }

}
