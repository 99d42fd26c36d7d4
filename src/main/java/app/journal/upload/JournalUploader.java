/*
 * Drains stored journal rows to the server in rounds driven by a LooperHandler. onReport picks an
 * immediate or a 30-second delayed handler message from the upload policy and network; the handler
 * sets uploading and runs uploadNext, which in the background finishes earlier status updates,
 * deletes uploaded rows and loads pending rows for one app key. One row goes to its type-specific
 * endpoint, several go as one batch, and each response releases the ids and calls
 * continueNextTask, which starts another round while rows remain. The uploading flag and both id
 * queues are shared by the background job, the handler and the network callbacks.
 */
package app.journal.upload;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import com.quavivik.journalbi.journal.model.upload.BIBatchUploadData;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;
import app.util.JsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.bi.model.BIResponse;
import app.async.AsyncJob;
import app.util.NetworkUtils;
import app.analytics.journal.db.AnalyticsDatabase;
import app.bi.device.BiDeviceInfo;
import bisdk.journal.BiLogger;
import journal.handler.LooperHandler;
import journal.handler.TaskCounter;
import journal.handler.TaskUtils;
import journal.report.ReportConfig;
import journal.report.ReportTask;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 埋点数据上传类，用于将数据库中的埋点数据上传到服务器。
 */
public class JournalUploader extends ReportTask<BIJournalData> {

    private final AnalyticsDatabase database;
    private final Context context;

    /**
     * Consecutive failed uploads, reset to 0 by any success; continueNextTask reads it before
     * updating it, so the outcome of one round only affects the decision in the next.
     */
    private volatile int failCount = 0;
    /**
     * True from the moment a handler message starts a round until continueNextTask or an empty
     * query clears it; while it is set, neither schedule method posts anything.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Ids of rows handed to an upload and not yet answered; filterPending adds them, and both the
     * fail and success paths take them out so the rows can be picked again.
     */
    private ConcurrentLinkedQueue<Long> pendingIds = new ConcurrentLinkedQueue<>();
    /**
     * Ids whose UPLOADED status update returned -1; they are retried at the start of each round
     * and kept out of new uploads until the update goes through.
     */
    private ConcurrentLinkedQueue<Long> uploadedIds = new ConcurrentLinkedQueue<>();

    /**
     * Every message code is handled the same way; the codes 0, 1 and 2 only let hasMessage tell a
     * pending immediate run from a pending delayed one. As a field initializer this runs after the
     * super constructor call.
     */
    private LooperHandler handler = new LooperHandler(getTaskCounter()) {
        @Override
        public void onMessage(Message msg) {
            super.onMessage(msg);
            uploading.set(true);
            uploadNext();
        }
    };

    public JournalUploader(Context context, TaskCounter taskCounter, ReportConfig config, ReportListener listener) {
        super(taskCounter, config, listener);
        BiLogger.logError("uploadSingleData init.");
        this.context = context;
        database = AnalyticsDatabase.getInstance(context);
        // Starts a first round 6 * 1000 ms after construction even if onReport is never called, so
        // rows already stored in the database get sent.
        handler.sendDelayed(2, 6 * 1000);
    }

    /**
     * Ends one upload round. If fewer than six failures were counted before this one, it clears
     * uploading and asks onReport for another round while the database holds rows; otherwise
     * uploading stays set and nothing is scheduled here. Example: with failCount 5 a failure still
     * reschedules and raises it to 6, and the next failure sees 6, skips the reschedule and raises
     * it to 7.
     */
    private void continueNextTask(boolean isTaskSuccess) {
        BiLogger.logError("continuousNextTask: isLastTaskSuccessful=>" + isTaskSuccess);
        if (failCount < 6) {
            uploading.set(false);

            long count = database.getCount();
            BiLogger.logError("db count: " + count);
            //database is not empty, call onHandleUploadEvent
            if (count > 0) {
                onReport(getOptions());
            }
        }

        failCount = isTaskSuccess ? 0 : failCount + 1;
    }

    /**
     * Claims rows for this round. It scans from the end so removals never shift unvisited indices:
     * an id not yet in pendingIds is added and kept, while an id already there is dropped from the
     * list and also taken out of the queue. Example: with the queue [7, 5], a list of ids [5, 7,
     * 9] keeps only 9 and leaves the queue as [9].
     */
    private synchronized CopyOnWriteArrayList<BIJournalDBData> filterPending(CopyOnWriteArrayList<BIJournalDBData> pendingList) {
        if (null != pendingList) {
            for (int i = pendingList.size() - 1; i >= 0; i--) {
                if (pendingIds.remove(pendingList.get(i).getId())) {
                    pendingList.remove(i);
                } else {
                    BIJournalDBData journalDBData = pendingList.get(i);
                    pendingIds.add(journalDBData.getId());
                }
            }
        }

        return pendingList;
    }

    /**
     * Drops rows whose ids still wait in uploadedIds, so a row the server accepted is not sent
     * again while its status update waits for a retry; it scans backwards for the same index
     * reason as filterPending.
     */
    private CopyOnWriteArrayList<BIJournalDBData> filterUploaded(CopyOnWriteArrayList<BIJournalDBData> pendingList) {
        if (null != pendingList) {
            for (int i = pendingList.size() - 1; i >= 0; i--) {
                BIJournalDBData data = pendingList.get(i);
                if (uploadedIds.contains(data.getId())) {
                    pendingList.remove(i);
                }
            }
        }
        return pendingList;
    }

    /**
     * If fromJson yields null the result is an empty string, which uploadNext then replaces with
     * the user agent.
     */
    private String parseAppKey(BIJournalDBData data) {
        BICommonData commonData = JsonUtils.fromJson(data.getContent(), BICommonData.class);
        return commonData != null ? commonData.getAppKey() : "";
    }

    private void uploadNext() {
        // A one-element array, so the anonymous job can set the key in the background and the
        // foreground callback can read it for the batch.
        final String[] appKey = {""};

        TaskUtils.executeTask(
                getTaskCounter(),
                new AsyncJob<Void, CopyOnWriteArrayList<BIJournalDBData>>(null) {

                    // Runs in the background. It first retries the status update for ids left in
                    // uploadedIds and deletes UPLOADED rows, then takes the app key of one pending
                    // row and loads pending rows for that key only, so each batch carries a single
                    // app key.
                    @Override
                    public CopyOnWriteArrayList<BIJournalDBData> onDoInBackground(Void data) {
                        //update uploaded record to UPLOADED
                        markQueuedUploaded(uploadedIds);

                        //delete all UPLOADED record
                        database.deleteUploaded();

                        //get unUploaded records
                        CopyOnWriteArrayList<BIJournalDBData> journalDBDataList = database.queryPending(1);
                        if (null != journalDBDataList && journalDBDataList.size() > 0) {
                            appKey[0] = parseAppKey(journalDBDataList.get(0));
                        }

                        // Falls back to the user agent when no pending row exists or the first row
                        // has no app key.
                        if (TextUtils.isEmpty(appKey[0])) {
                            appKey[0] = BiDeviceInfo.getUserAgent(context);
                        }

                        // Rows for that key are queried with 200 as the count argument. The list
                        // is then stripped of rows awaiting a status retry and of rows already in
                        // flight.
                        journalDBDataList = database.queryPendingByAppKey(appKey[0], 200);
                        filterUploaded(journalDBDataList);
                        filterPending(journalDBDataList);
                        return journalDBDataList;
                    }

                    @Override
                    public void onPostExecuteForeground(CopyOnWriteArrayList<BIJournalDBData> journalDBDataList) {
                        // Exactly one row goes through the type-specific endpoint and more go as
                        // one batch. An empty or null list clears uploading without calling
                        // continueNextTask, so the next report can schedule a round.
                        if (null != journalDBDataList && !journalDBDataList.isEmpty()) {
                            BiLogger.logError("pre uploadSingleData size: " + journalDBDataList.size());
                            if (journalDBDataList.size() == 1) {
                                uploadSingle(journalDBDataList);
                            } else {
                                uploadBatch(journalDBDataList, appKey[0]);
                            }
                        } else {
                            uploading.set(false);
                        }
                    }

                }
        );
    }

    /**
     * Posts code 1 for 30 * 1000 ms later unless one is already pending or a round is running, so
     * repeated reports inside the window collapse into one round.
     */
    private void scheduleDelayedUpload() {
        if (!handler.hasMessage(1) && !uploading.get()) {
            handler.sendDelayed(1, 30 * 1000);
        }
    }

    /**
     * Posts code 0 at once under the same guard; a pending delayed code 1 does not block it.
     */
    private void scheduleImmediateUpload() {
        if (!handler.hasMessage(0) && !uploading.get()) {
            handler.sendEmpty(0);
        }
    }

    /**
     * Copies the ids queued at this moment into an array and tries the status update again; an
     * empty queue skips the database call.
     */
    private void markQueuedUploaded(ConcurrentLinkedQueue<Long> queueIds) {
        if (queueIds.isEmpty()) {
            return;
        }

        long[] targetIds = new long[queueIds.size()];
        int idx = 0;
        for (Long id : queueIds) {
            targetIds[idx++] = id;
        }

        markUploaded(targetIds);
    }

    /**
     * A result of -1 keeps every id in uploadedIds for a retry in the next round; any other result
     * takes the ids out of the queue.
     */
    private void markUploaded(long[] targetIds) {
        int result = database.updateStatus(BIJournalDBData.UploadStatus.UPLOADED, targetIds);
        if (-1 == result) {
            for (long targetId : targetIds) {
                uploadedIds.add(targetId);
            }
        } else {
            for (long targetId : targetIds) {
                if (!uploadedIds.isEmpty()) {
                    uploadedIds.remove(targetId);
                }
            }
        }
    }

    /**
     * Sends the rows as one batch request carrying the app key, device id, device name and screen
     * resolution. The task counter is raised before the request and lowered in onFinished, so the
     * request stays counted while it is in flight.
     */
    private void uploadBatch(final CopyOnWriteArrayList<BIJournalDBData> logs, String appKey) {
        BiLogger.logError("upload batch data begin");

        getTaskCounter().increment();

        BIBatchUploadData batchUploadData = new BIBatchUploadData();
        batchUploadData.setAppKey(appKey);
        batchUploadData.setDeviceID(BiDeviceInfo.getDeviceId(context));
        batchUploadData.setDeviceName(DeviceUtils.getDeviceName());
        batchUploadData.setResolution(BiDeviceInfo.getScreenSize().toString());

        for (BIJournalDBData log : logs) {
            batchUploadData.addLog(log);
        }

        BiLogger.logError("get batch size:" + logs.size());
        LogUploader.uploadBatchLog(
                context,
                JsonUtils.toJson(batchUploadData),
                new RestVolleyCallback<BIResponse>() {
                    @Override
                    public void onFail(int i, BIResponse biResponse, Map<String, String> map, boolean b, long l, String s) {
                        BiLogger.logError("uploadBatchData fail, code: " + i + "message: " + s);
                        // On failure the ids are released from pendingIds so a later round can
                        // pick these rows again, and the failure counts toward the limit in
                        // continueNextTask.
                        notifyStart(i, logs, biResponse);
                        for (int idx = 0, size = logs.size(); idx < size; idx++) {
                            pendingIds.remove(logs.get(idx).getId());
                        }
                        continueNextTask(false);
                    }

                    @Override
                    public void onSuccess(int i, BIResponse biResponse, Map<String, String> map, boolean b, long l, String s) {
                        BiLogger.logError("uploadBatchData success, code: " + i + "message: " + s + ",data: " + biResponse);
                        notifyEnd(i, logs, biResponse);

                        // Two runnables go to TaskUtils.executeRunnables: one marks the rows
                        // UPLOADED and deletes them, and the other releases their ids and
                        // continues with a success, which resets failCount.
                        TaskUtils.executeRunnables(
                                getTaskCounter(),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        int size = logs.size();
                                        long[] targetIds = new long[size];
                                        for (int idx = 0; idx < size; idx++) {
                                            targetIds[idx] = logs.get(idx).getId();
                                        }

                                        markUploaded(targetIds);
                                        database.deleteUploaded();
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int idx = 0, size = logs.size(); idx < size; idx++) {
                                            pendingIds.remove(logs.get(idx).getId());
                                        }
                                        continueNextTask(true);
                                    }
                                }
                        );
                    }

                    @Override
                    public void onFinished(RestVolleyRequest request) {
                        super.onFinished(request);
                        getTaskCounter().decrement();
                    }
                }
        );
    }

    /**
     * 上传单条日志数据
     *
     * @param journals 当前要上传的数据
     */
    private void uploadSingle(final CopyOnWriteArrayList<BIJournalDBData> journals) {
        // Sends the single row to the endpoint chosen from its action type, with the payload from
        // toData; counting, failure and success follow uploadBatch, applied to one id.
        if (null != journals && !journals.isEmpty()) {

            getTaskCounter().increment();

            final BIJournalDBData data = journals.get(0);
            LogUploader.uploadLogByType(
                    context,
                    data.toData(context),
                    BILogType.to(data.getActionType()),
                    new RestVolleyCallback<BIResponse>() {
                        @Override
                        public void onFail(int i, BIResponse biResponse, Map<String, String> map, boolean b, long l, String s) {
                            BiLogger.logInfo("uploadSingleData fail, code: " + i + "message: " + s);
                            notifyStart(i, data, biResponse);
                            pendingIds.remove(data.getId());
                            continueNextTask(false);
                        }

                        @Override
                        public void onSuccess(int i, BIResponse biResponse, Map<String, String> map, boolean b, long l, String s) {
                            BiLogger.logError("uploadSingleData success, code: " + i + "message: " + s + ",data: " + biResponse.toString());
                            notifyEnd(i, data, biResponse);

                            TaskUtils.executeRunnables(
                                    getTaskCounter(),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            markUploaded(new long[]{data.getId()});
                                            database.deleteUploaded();
                                        }
                                    },
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            pendingIds.remove(data.getId());
                                            continueNextTask(true);
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onFinished(RestVolleyRequest request) {
                            super.onFinished(request);
                            getTaskCounter().decrement();
                        }
                    }
            );
        }
    }

    /**
     * config must be a BIUploadPolicy, since any other ReportConfig throws ClassCastException at
     * the cast. With no config or no network nothing is scheduled, and continueNextTask relies on
     * this method for the next round.
     */
    @Override
    public void onReport(ReportConfig config) {
        BiLogger.logError("onHandleUploadEvent.");

        if (null != config && NetworkUtils.isNetworkAvailable(context)) {
            BIUploadPolicy uploadPolicy = (BIUploadPolicy) config;
            switch (uploadPolicy) {
                case REAL_TIME:
                    scheduleImmediateUpload();
                    break;
                case PER_30_SECONDS:
                    scheduleDelayedUpload();
                    break;
                default: {
                    // 网络类型为 10 时立即上传，否则延时 30 秒上传
                    if (10 == NetworkUtils.getNetworkType(context)) {
                        scheduleImmediateUpload();
                    } else {
                        scheduleDelayedUpload();
                    }
                }
                break;
            }
        }
    }
}
