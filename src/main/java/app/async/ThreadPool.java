/*
 * Wraps a ThreadPoolExecutor whose threads come from a factory that names them per pool, marks
 * them daemon and gives them top priority. execute first checks that the executor is not shut down
 * and that the task is not null, then hands the task on.
 */
package app.async;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool {
    public ThreadPoolExecutor executor;

    public ThreadPool(String name) {
        this(name, 8, 128);
    }

    public ThreadPool(String name, int corePoolSize, int maximumPoolSize) {
        // Threads above the core size idle out after one second. Because the LinkedBlockingQueue
        // is unbounded, the executor queues surplus tasks rather than creating threads past
        // corePoolSize.
        this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory());
    }

    /**
     * The shutdown check runs first, so a null task on a shut-down pool reports the shutdown.
     */
    public synchronized void execute(Runnable task) {
        this.checkNotShutdown();
        this.checkTask(task);
        this.executor.execute(task);
    }

    public final void checkNotShutdown() {
        if (this.executor.isShutdown()) {
            throw new IllegalStateException("this ThreadPool has been shutdown!!");
        }
    }

    public final void checkTask(Object task) {
        if (task == null) {
            throw new IllegalArgumentException("task must not be null !!");
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so each new factory takes the next pool number. The first factory names its
         * threads AppCommon-1-thread-1, AppCommon-1-thread-2 and so on, and the second starts at
         * AppCommon-2-thread-1.
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "AppCommon-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 leaves the platform default.
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // Daemon threads do not keep the process alive, and priority 10 equals
            // Thread.MAX_PRIORITY.
            thread.setDaemon(true);
            thread.setPriority(10);
            return thread;
        }
    }
}
