/*
 * Starts its own HandlerThread and processes queued intents on it one at a time. enqueueIntent
 * wraps an intent and its extra key in a Request2 and sends it through a LooperHandler, which
 * counts it in the shared TaskCounter. On that thread the serializable extra is read and passed
 * first to onResult and then to the listener, after which the count drops again.
 */
package journal.capture;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Message;

import journal.CounterHolder;
import journal.handler.LooperHandler;
import journal.handler.TaskCounter;

import java.io.Serializable;

public abstract class JournalWorker<DATA extends Serializable> extends CounterHolder {
    public volatile LooperHandler handler;
    public ResultListener listener;

    public abstract void onResult(DATA data);

    public JournalWorker(TaskCounter taskCounter, ResultListener listener) {
        super(taskCounter);
        HandlerThread thread = new HandlerThread("journalHandler");
        thread.start();
        handler = new LooperHandler(taskCounter, thread.getLooper()) {
            @Override
            public void onMessage(Message message) {
                Request2 request = (Request2) message.obj;
                // Yields null when the intent has no extra under that key, and the null still
                // reaches onResult and the listener.
                DATA data = (DATA) request.intent.getSerializableExtra(request.action);
                onResult(data);
                if (listener != null) {
                    listener.deliver(data);
                }
            }
        };
        this.listener = listener;
    }

    public void enqueueIntent(int startId, Intent intent, String action) {
        Message message = handler.obtainMessage();
        message.arg1 = startId;
        message.obj = new Request2(intent, action);
        handler.sendMessage(message);
    }

    public void stop() {
        // Looper.quit discards messages that are still queued, so onResult never runs for them.
        handler.quit2();
    }

    public class Request2 {
        public Intent intent;
        public String action;

        public Request2(Intent intent, String action) {
            this.intent = intent;
            this.action = action;
        }
    }

    public interface ResultListener<T extends Serializable> {
        void deliver(T t);
    }
}
