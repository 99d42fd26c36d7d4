/*
 * Runs an Android service that routes start intents whose action matches getServiceAction into a
 * JournalWorker and sends every other intent to handleOtherIntent. onCreate creates the
 * TaskCounter that the lazily built worker shares with stopHandler. Every ten seconds stopHandler
 * reads that counter and calls stopSelf once it is zero or below; otherwise it schedules another
 * check.
 */
package journal;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.Logger2;

import journal.capture.JournalWorker;
import journal.handler.TaskCounter;

import java.io.Serializable;

public abstract class BaseJournalService<DATA extends Serializable> extends Service {
    public volatile TaskCounter taskCounter;
    public JournalWorker<DATA> journalWorker;
    public boolean stickyRestart;

    public abstract String getServiceAction();

    public abstract String getEventName();

    public abstract JournalWorker<DATA> createWorker(TaskCounter counter);

    public abstract void onServiceCreated();

    public abstract void handleOtherIntent(Intent intent, int startId);

    public final JournalWorker<DATA> getJournalWorker() {
        ensureWorker();
        return journalWorker;
    }

    /**
     * Builds the worker at most once. Call it only after onCreate, because createWorker receives
     * taskCounter, which is still null before then.
     */
    public final void ensureWorker() {
        if (journalWorker == null) {
            journalWorker = createWorker(taskCounter);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        taskCounter = new TaskCounter();
        stopHandler.sendEmptyMessageDelayed(1, 10 * 1000);
        onServiceCreated();
    }

    @Override
    public void onDestroy() {
        // Drops the pending stop check so stopSelf cannot fire after destruction, then quits the
        // worker's looper.
        stopHandler.removeCallbacksAndMessages(null);
        if (journalWorker != null) {
            journalWorker.stop();
        }
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // The worker reads its payload from the intent's serializable extra keyed by
            // getEventName.
            if (!TextUtils.isEmpty(action) && action.equals(getServiceAction())) {
                getJournalWorker().enqueueIntent(startId, intent, getEventName());
            } else {
                handleOtherIntent(intent, startId);
            }
            // Makes sure a worker exists even when only handleOtherIntent ran.
            ensureWorker();
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // With stickyRestart set, the system restarts a killed service and redelivers its last
        // intent; otherwise it is not restarted.
        return stickyRestart ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    // Checks every 10 seconds and stops the service once no tasks are pending.
    public Handler stopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger2.infoTagged("examplevendor:BaseJournalService", "taskCount:" + taskCounter.getCount());
            if (taskCounter.getCount() <= 0) {
                stopSelf();
            } else {
                // Only this handler re-arms the check after onCreate starts it, so a single chain
                // of checks runs.
                stopHandler.sendEmptyMessageDelayed(1, 10 * 1000);
            }
        }
    };
}
