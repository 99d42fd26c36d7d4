/*
 * Holds one shared TaskExecutor and submits BaseTask work to it, logging each submission.
 */
package app.task.executor;

import com.quavivik.ocs.bullethell.task.BaseTask;

import app.util.Logger2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskManager {
    /**
     * Unbounded, so the pool does not start threads beyond its two core ones, because a
     * ThreadPoolExecutor adds threads only when the queue refuses an offer.
     */
    public static final BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<>();
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named Task #1, Task #2 and so on, with one count shared by every pool
            // that uses this factory.
            return new Thread(runnable, "Task #" + threadNumber.getAndIncrement());
        }
    };
    /**
     * Core of 2 threads and a maximum of nine per processor, which is 36 on four processors; extra
     * idle threads are kept for 10 seconds.
     */
    public TaskExecutor executor = new TaskExecutor(2, Runtime.getRuntime().availableProcessors() * 3 * 3, 10L, TimeUnit.SECONDS, workQueue, threadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    public static TaskManager instance;

    /**
     * Created lazily on the first call.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }

        return instance;
    }

    /**
     * 提交任务时执行的通用方法
     */
    public final Future<?> submit(BaseTask task) {
        Logger2.debugWithCaller("Execute a new task: " + task.getClass().getName());
        return executor.submit(task);
    }
}
