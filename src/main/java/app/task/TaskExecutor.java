/*
 * Holds one executor, created on first use, that submits BaseTask objects to a TaskThreadPool;
 * every pool built here uses the static priority queue and the thread factory below.
 */
package app.task;

import com.quavivik.ocs.player.common.task.BaseTask;

import app.util.Logger2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {

    public final static BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>();
    public final static ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Names threads "Task #1", "Task #2" and so on, counting across the whole process.
            return new Thread(r, "Task #" + threadCount.getAndIncrement());
        }
    };
    public static TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public TaskThreadPool executor;

    /**
     * The pool has two core threads and up to nine per core, so 36 on a four-core device. Extra
     * idle threads exit after 10 seconds, and when the pool rejects a task the oldest queued one
     * is dropped.
     */
    public TaskExecutor() {
        //Get the number of available cores
        int cores = Runtime.getRuntime().availableProcessors();
        //Create thread pool
        this.executor = new TaskThreadPool(2, cores * 9, 10, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public final Future<?> execute(BaseTask task) {
        Logger2.debugWithCaller("Execute a new task: " + task.getClass().getName());
        return executor.submit(task);
    }
}
