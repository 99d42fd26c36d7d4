/*
 * Runs BaseOCSTask jobs on one shared PriorityThreadPool held by a lazily created instance.
 * Waiting tasks sit in a priority queue, so they are taken in comparison order rather than in
 * submission order. Worker threads are named "Task #n" in creation order, and clearTasks hands
 * cancellation to the pool's cancelAll.
 */
package app.ocs.page;

import com.quavivik.ocs.playv5.core.task.BaseOCSTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.player.task.PriorityThreadPool;
import app.util.Logger2;

public final class TaskExecutor
{
    public static TaskExecutor instance;
    public PriorityThreadPool executor;
    /**
     * Static, so it is shared by every TaskExecutor; PriorityBlockingQueue is unbounded, and its
     * elements must be mutually comparable or offering one throws ClassCastException.
     */
    public static final BlockingQueue<Runnable> taskQueue;
    public static final ThreadFactory threadFactory;

    static {
        taskQueue = new PriorityBlockingQueue<Runnable>();
        threadFactory = new ThreadFactory() {
            // Starts at 1, so the first threads are named "Task #1", "Task #2" and so on.
            public final AtomicInteger threadCounter = new AtomicInteger(1);
            
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "Task #" + this.threadCounter.getAndIncrement());
            }
        };
    }

    public static TaskExecutor getInstance() {
        if (TaskExecutor.instance == null) {
            TaskExecutor.instance = new TaskExecutor();
        }
        return TaskExecutor.instance;
    }
    
    public TaskExecutor() {
        // With 8 available processors the second argument is 8 * 9 = 72.
        this.executor = new PriorityThreadPool(2, Runtime.getRuntime().availableProcessors() * 9, 10L, TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    }
    
    public final void clearTasks() {
        this.executor.cancelAll();
    }

    public final Future<?> submitTask(final BaseOCSTask task) {
        Logger2.debugWithCaller("Execute a new task: " + task.getClass().getName());
        // Returns the pool's Future for the submitted task.
        return this.executor.submit(task);
    }
}
