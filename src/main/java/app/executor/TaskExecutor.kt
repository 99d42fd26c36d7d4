/*
 * Runs Runnables on a shared thread pool whose queue hands out waiting tasks highest priority
 * first. executeWithPriority wraps each Runnable in a PriorityTask so the PriorityBlockingQueue
 * can compare them. Before each task a worker checks paused and, if set, waits on condition under
 * lock.
 */
package app.executor

import android.os.Handler
import android.os.Looper
import androidx.annotation.IntRange
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

object TaskExecutor {
    var paused: Boolean = false
    val lock: ReentrantLock = ReentrantLock()
    val condition: Condition = lock.newCondition()
    private val handler: Handler = Handler(Looper.getMainLooper())

    private fun newThread(
        seq: AtomicLong,
        runnable: Runnable
    ): Thread {
        val thread = Thread(runnable)
        thread.name = "classX-executor-" + seq.getAndIncrement()
        return thread
    }

    private val executor
            : ThreadPoolExecutor

    init {
        val cpu = Runtime.getRuntime().availableProcessors()
        val queue = PriorityBlockingQueue<Runnable>();
        // With 4 processors the pool keeps 5 core threads and allows up to 9.
        val max = cpu * 2 + 1
        val seq = AtomicLong()
        executor = object : ThreadPoolExecutor(
            cpu + 1, max, 30, TimeUnit.SECONDS, queue, ThreadFactory { runnable ->
                newThread(
                    seq,
                    runnable
                )
            }
        ) {
            // Blocks the worker until signalled while the executor is paused
            override fun beforeExecute(t: Thread?, r: Runnable?) {
                // A worker blocked here wakes only when a caller holding lock signals condition;
                // clearing paused alone does not release it.
                if (paused) {
                    lock.lock()
                    try {
                        condition.await()
                    } finally {
                        lock.unlock()
                    }
                }
            }

            override fun afterExecute(r: Runnable?, t: Throwable?) {
            }
        }
    }

    fun executeWithPriority(
        @IntRange(from = 0, to = 10) priority: Int = 0,
        runnable: Runnable
    ) {
        // While fewer than the core threads run, the task goes straight to a new worker and skips
        // the queue, so priority orders only waiting tasks.
        executor.execute(PriorityTask(priority, runnable))
    }

    class PriorityTask(val priority: Int, val runnable: Runnable) : Runnable,
        Comparable<PriorityTask> {
        // Higher priority sorts first in the queue
        override fun compareTo(other: PriorityTask): Int {
            // For priorities 7 and 3 the 7 task gets -1 and leaves the queue first; equal
            // priorities give 0 and keep no submission order.
            if (priority < other.priority) {
                return 1
            } else if (priority > other.priority) {
                return -1
            }
            return 0
        }

        override fun run() {
            runnable.run()
        }

    }
}
