/*
 * Every public action does its database and queue work on a TaskRunner background thread and posts
 * callbacks through handler. start is the one way into the queue, and fail is the one way to
 * status 196 or a retry. The listener callbacks reread the row by id each time, so a status
 * written elsewhere decides how a late event is treated; an example is the 193 that pauseTasks
 * stores. retries counts attempts per task id and is cleared on finish, final failure, resume and
 * delete. failedAttempts pairs a file error with the finish event that follows it.
 */
package app.download;

import android.content.Context;

import com.quavivik.download.model.DownloadInfo;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.async.TaskRunner;
import app.base.AppConfig;
import app.db.query.Query2;
import app.db.query.QueryBuilder;
import app.db.where.Conditions;
import app.download.task.DownloadTask;
import app.util.FileUtils2;
import app.util.ParseUtils;

/**
 * The download engine. Its tasks are rows of downloads.db; a DownloadQueue runs them, each from the
 * bytes already in its file (a Range request), and the listeners hear of every change of status
 * (onItem), of progress (onProgress, then onItems). Status 190 waiting, 192 running, 193 paused,
 * 196 failed, 197 finished; a failed task keeps the response code in http_status and the kind of
 * failure in error_code (2 network or HTTP, 3 reading or writing the file). With retry enabled, a
 * task that fails without a client error (4xx) runs again from where it stopped, up to
 * DownloadConfig.getMaxRetries() times, before it is reported failed.
 */
public class DownloadManager extends Notifier<DownloadInfo, DownloadObserverAdapter> {

    public static DownloadManager instance;

    public final DownloadDatabase database;
    public final DownloadQueue queue;
    /**
     * fail reads this on every failure. A boolean field starts false, so retries stay off until
     * setRetryEnabled(true) is called.
     */
    public boolean retryEnabled;
    /**
     * Maps a task id to the number of retries already scheduled; a missing entry counts as 0.
     */
    public final Map<Long, Integer> retries = new ConcurrentHashMap<>();
    /** Tasks whose file error is followed by a finish event of the same attempt, to be ignored. */
    public final Set<Long> failedAttempts = ConcurrentHashMap.newKeySet();

    /**
     * The lock is taken only while no instance exists, and the manager is built with the
     * application context from AppConfig.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(AppConfig.getInstance().getAppContext());
                }
            }
        }
        return instance;
    }

    public DownloadManager(Context context) {
        database = new DownloadDatabase(context, null);
        queue = new DownloadQueue(context);
    }

    public void setMaxActiveTasks(int maxActiveTasks) {
        queue.setMaxConcurrent(maxActiveTasks);
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public void addListener(DownloadObserverAdapter listener) {
        addObserver(listener);
    }

    /**
     * Stores the tasks and starts them; the callback gets 0 and the tasks with their ids, or 1 when
     * they could not be stored.
     */
    public void addTasks(final Notifier.Matcher2<DownloadInfo> callback, final DownloadInfo... infos) {
        TaskRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                for (DownloadInfo info : infos) {
                    // Every task is marked 190 before the insert, so the stored rows start as
                    // waiting.
                    info.setStatus(190);
                }
                DownloadInfo[] added = database.insert(infos);
                // A null result, or any row with an id of 0 or less, fails the whole batch with
                // code 1, and then no task is started.
                if (added == null) {
                    code = 1;
                } else {
                    for (DownloadInfo info : added) {
                        if (info.getId() <= 0) {
                            code = 1;
                        }
                    }
                }
                if (code == 0) {
                    database.updateAll(added);
                    for (DownloadInfo info : added) {
                        start(info);
                    }
                }
                final int result = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The callback gets the caller's infos array, not added.
                            callback.accept(result, infos);
                        }
                    }
                });
            }
        });
    }

    /** Stops the matching waiting or running tasks (193); their files stay for a later resume. */
    public void pauseTasks(final Query2 query) {
        TaskRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                DownloadInfo[] infos = database.queryByFilter(query);
                if (infos == null) {
                    return;
                }
                for (DownloadInfo info : infos) {
                    // Once 193 is stored, onProgress and onError skip the task and onFinish saves
                    // only its byte count. Events still arriving from the removed attempt
                    // therefore change nothing else. Every matched row becomes 193 whatever its
                    // status, so the query decides which tasks are paused.
                    queue.remove(info.getId());
                    info.setStatus(193);
                    database.update2(info);
                    dispatchItem(info);
                }
            }
        });
    }

    /** Starts the matching unfinished tasks again, each from the bytes in its file. */
    public void resumeTasks(final Query2 query) {
        TaskRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                DownloadInfo[] infos = database.queryByFilter(query);
                if (infos == null) {
                    return;
                }
                for (DownloadInfo info : infos) {
                    // Finished tasks (197) are skipped. Dropping the retry count gives a resumed
                    // task the full DownloadConfig.getMaxRetries() again.
                    if (info.getStatus() != 197) {
                        retries.remove(info.getId());
                        start(info);
                    }
                }
            }
        });
    }

    public void deleteTask(long id, Notifier.Filter<DownloadInfo> callback) {
        // hold is false, so the task's file is deleted as well.
        deleteTasks(false, callback, id);
    }

    public void deleteTasks(boolean hold, Notifier.Filter<DownloadInfo> callback, long... ids) {
        // The ids become the string arguments of one IN condition on _id. For example, ids 4 and 9
        // give inCondition(2) with the arguments "4" and "9".
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = ParseUtils.longToString(ids[i]);
        }
        QueryBuilder where = new QueryBuilder();
        where.addArray("_id", Conditions.inCondition(ids.length), args);
        deleteTasksByQuery(hold, new Query2().setWhere(where), callback);
    }

    /**
     * Stops and removes the matching tasks; with hold their files stay on disk. The callback gets 0
     * and the removed tasks.
     */
    public void deleteTasksByQuery(final boolean hold, final Query2 query,
                                   final Notifier.Filter<DownloadInfo> callback) {
        TaskRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final DownloadInfo[] infos = database.queryByFilter(query);
                if (infos != null && infos.length > 0) {
                    long[] ids = new long[infos.length];
                    for (int i = 0; i < infos.length; i++) {
                        ids[i] = infos[i].getId();
                        // Each task leaves the queue and the retry map before its row is deleted,
                        // so no retry and no queued attempt outlives it.
                        queue.remove(ids[i]);
                        retries.remove(ids[i]);
                        if (!hold) {
                            FileUtils2.deletePath(infos[i].getFilePath());
                        }
                    }
                    database.deleteByIds(ids);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // infos is passed as queried, so it can be null or empty when nothing
                            // matched, and the callback still runs.
                            callback.accept(0, infos);
                        }
                    });
                }
            }
        });
    }

    /** Queues the task to download from the end of what its file already holds. */
    public final void start(DownloadInfo info) {
        File file = new File(info.getFilePath());
        // The resume offset is the file's current length. A 3000-byte partial file passes
        // downloaded = 3000 to enqueue, and a missing file passes 0.
        long downloaded = file.isFile() ? file.length() : 0;
        info.setStatus(190);
        info.setDownloadedBytes(downloaded);
        // The row is stored as 190 before enqueue, because onStart moves only a 190 row to 192.
        database.update2(info);
        dispatchItem(info);
        try {
            queue.enqueue(info.getId(), info.getTaskUrl(), info.getFilePath(), downloaded, taskListener);
        } catch (IllegalArgumentException e) {
            // A rejected enqueue counts as a network-kind failure with no response code, so it can
            // still be retried.
            fail(info, 0, 2);
        }
    }

    public final void fail(DownloadInfo info, int httpStatus, int errorType) {
        // attempts is the number of retries already scheduled for this id.
        int attempts = retries.containsKey(info.getId()) ? retries.get(info.getId()) : 0;
        boolean clientError = httpStatus >= 400 && httpStatus < 500;
        // Only a 4xx response blocks a retry; a status of 0 or a 5xx does not. With
        // getMaxRetries() = 3, failures with 503 retry at attempts 0, 1 and 2, and the fourth
        // failure stores 196.
        if (retryEnabled && !clientError && attempts < DownloadConfig.getMaxRetries()) {
            retries.put(info.getId(), attempts + 1);
            // after the queue has let go of the failed attempt
            final DownloadInfo retry = info;
            // start is posted to handler first and only then moves to a TaskRunner thread. It runs
            // behind whatever handler already holds, and its file and database work stays off the
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TaskRunner.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            start(retry);
                        }
                    });
                }
            });
            return;
        }
        // On final failure the count is dropped, so a later resume starts counting from zero.
        retries.remove(info.getId());
        info.setStatus(196);
        info.setHttpStatus(httpStatus);
        info.setErrorCode(errorType);
        database.update2(info);
        dispatchItem(info);
    }

    public final DownloadTask.Listener taskListener = new DownloadTask.Listener() {

        @Override
        public void onStart(long taskId) {
            DownloadInfo info = database.queryById(taskId);
            // Only a waiting task moves to 192; a paused or already running task is left as it is.
            if (info != null && info.getStatus() == 190) {
                info.setStatus(192);
                database.update2(info);
                dispatchItem(info);
            }
        }

        @Override
        public void onDownloadInfo(long taskId, long downloaded, long total) {
            DownloadInfo info = database.queryById(taskId);
            // A total of 0 or less leaves the stored total unchanged.
            if (info != null && total > 0) {
                info.setTotalBytes(total);
                database.update2(info);
            }
        }

        /** Runs on the download's own thread. */
        @Override
        public void onProgress(long taskId, long downloaded, long total) {
            DownloadInfo info = database.queryById(taskId);
            // A paused row ignores progress still reported by the attempt that pauseTasks removed
            // from the queue.
            if (info == null || info.getStatus() == 193) {
                return;
            }
            info.setStatus(192);
            info.setDownloadedBytes(downloaded);
            info.setTotalBytes(total);
            database.update2(info);
            // Observers get the raw numbers first, and then dispatchItems gets the updated row.
            for (DownloadObserverAdapter observer : observers) {
                observer.onProgress(taskId, downloaded, total);
            }
            dispatchItems(info);
        }

        @Override
        public void onError(long taskId, int httpStatus, int errorType, String message) {
            DownloadInfo info = database.queryById(taskId);
            if (info == null || info.getStatus() == 193) {
                return;
            }
            if (errorType == 3) {
                // A file error is remembered so that the onFinish of this same attempt is dropped
                // instead of being taken as a finish.
                failedAttempts.add(taskId);
            }
            File file = new File(info.getFilePath());
            // The stored byte count comes from the file, which is the same value start would
            // resume from.
            info.setDownloadedBytes(file.isFile() ? file.length() : 0);
            fail(info, httpStatus, errorType);
        }

        /** Also comes after a file error and after a pause, which have been dealt with already. */
        @Override
        public void onFinish(long taskId, long downloaded, long total) {
            // remove returns true only when onError marked this task, and it also clears the mark.
            if (failedAttempts.remove(taskId)) {
                return;
            }
            DownloadInfo info = database.queryById(taskId);
            if (info == null) {
                return;
            }
            info.setDownloadedBytes(downloaded);
            // A paused task keeps 193; only its byte count is saved.
            if (info.getStatus() == 193) {
                database.update2(info);
                return;
            }
            // A short finish, such as 600 of 1000 bytes, is a file-kind failure with no response
            // code and can be retried. A total of 0 or less skips this check.
            if (total > 0 && downloaded < total) {
                fail(info, 0, 3);
                return;
            }
            retries.remove(taskId);
            // The total is set to the bytes received, so it is correct even when no positive total
            // was reported.
            info.setTotalBytes(downloaded);
            info.setStatus(197);
            database.update2(info);
            dispatchItem(info);
        }
    };
}
