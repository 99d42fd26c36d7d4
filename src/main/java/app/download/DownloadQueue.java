/*
 * Runs download tasks with a limit on how many run at once. enqueue adds a task to the waiting
 * list, and startNext moves the oldest waiting task into the running list when a slot is free.
 * Every task reports to internalListener, which forwards each event to the most recently supplied
 * listener. On finish or error it drops the task and starts the next waiting one. Both lists are
 * copy-on-write, so the loops that scan them can run while other calls add or remove tasks.
 */
package app.download;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.task.DownloadTask;

public class DownloadQueue {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public Context context;
    public List<DownloadTask> waiting;
    public List<DownloadTask> running;
    public DownloadTask.Listener listener;

    /**
     * Defaults to the number of available processors.
     */
    public int maxConcurrent = CPU_COUNT;

    public DownloadQueue(Context context) {
        this.context = context.getApplicationContext();
        this.waiting = new CopyOnWriteArrayList<>();
        this.running = new CopyOnWriteArrayList<>();
    }

    /**
     * The listener always replaces the previous one, even when the task is ignored, and it then
     * receives events for every task in the queue. A task id already waiting or running is not
     * added again.
     */
    public void enqueue(final long taskId, final String url, final String filePath, long hint, final DownloadTask.Listener listener) {
        this.listener = listener;
        if (!isWaiting(taskId)) {
            if (!isRunning(taskId)) {
                waiting.add(new DownloadTask(context, taskId, url, filePath, hint, internalListener));
                startNext();
            }
        }
    }

    /**
     * Cancels the task before dropping it from the running list.
     */
    private void removeRunning(final long taskId) {
        final DownloadTask task = findRunning(taskId);
        if (task != null) {
            task.cancel();
            running.remove(task);
        }
    }

    private void removeWaiting(final long taskId) {
        final DownloadTask task = findWaiting(taskId);
        if (task != null) {
            waiting.remove(task);
        }
    }

    /**
     * Removing a running task frees a slot but does not start a waiting task.
     */
    public void remove(final long taskId) {
        removeRunning(taskId);
        removeWaiting(taskId);
    }

    private DownloadTask findRunning(final long id) {
        for (final DownloadTask task : running) {
            if (task.getTaskId() == id) {
                return task;
            }
        }
        return null;
    }

    private DownloadTask findWaiting(final long id) {
        for (final DownloadTask task : waiting) {
            if (task.getTaskId() == id) {
                return task;
            }
        }
        return null;
    }

    private boolean isRunning(long taskId) {
        return (findRunning(taskId) != null);
    }

    private boolean isWaiting(long taskId) {
        return (findWaiting(taskId) != null);
    }

    /**
     * Starts at most one task per call. With maxConcurrent 4 and four tasks running, a new task
     * stays waiting until one of them finishes or fails.
     */
    private void startNext() {
        if (running.size() < maxConcurrent && !waiting.isEmpty()) {
            DownloadTask next = waiting.remove(0);
            if (next != null) {
                running.add(next);
                next.start();
            }
        }
    }

    /**
     * Values of zero or less are ignored. A higher limit starts no waiting task until the next
     * enqueue, finish or error.
     */
    public void setMaxConcurrent(int maxConcurrent) {
        if (maxConcurrent > 0) {
            this.maxConcurrent = maxConcurrent;
        }
    }

    public DownloadTask.Listener internalListener = new DownloadTask.Listener() {

        @Override
        public void onStart(long taskId) {
            if (listener != null) {
                listener.onStart(taskId);
            }
        }

        @Override
        public void onProgress(long taskId, long downloadedBytes, long totalBytes) {
            if (listener != null) {
                listener.onProgress(taskId, downloadedBytes, totalBytes);
            }
        }

        @Override
        public void onFinish(long taskId, long updateTime, long totalDuration) {
            if (listener != null) {
                listener.onFinish(taskId, updateTime, totalDuration);
            }
            // Frees the slot only after the outer listener has been told, then promotes the next
            // waiting task.
            removeRunning(taskId);
            startNext();
        }

        @Override
        public void onError(long taskId, int status, int errorCode, String extra) {
            if (listener != null) {
                listener.onError(taskId, status, errorCode, extra);
            }
            removeRunning(taskId);
            startNext();
        }

        @Override
        public void onDownloadInfo(long taskId, long adapterItem, long totalBytes) {
            if (listener != null) {
                listener.onDownloadInfo(taskId, adapterItem, totalBytes);
            }
        }
    };
}
