/*
 * Wraps an Android Handler so that every message sent through it is tallied in a TaskCounter. The
 * send methods increment before posting, and processMessage decrements after onMessage, which
 * subclasses override. A message taken from obtainMessage is not counted until it is sent.
 */
package journal.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LooperHandler {
    public Handler handler;
    public TaskCounter counter;

    public LooperHandler(TaskCounter counter) {
        this(counter, null, null);
    }

    public LooperHandler(TaskCounter counter, Looper looper) {
        this(counter, looper, null);
    }

    public LooperHandler(TaskCounter counter, Looper looper, Handler.Callback callback) {
        this.counter = counter;
        // Without a looper, Handler(callback) binds to the calling thread's looper, so that thread
        // must have one.
        this.handler = looper != null ? new Handler(looper, callback) {
            public void handleMessage(Message message) {
                LooperHandler.this.processMessage(message);
            }
        } : new Handler(callback) {
            public void handleMessage(Message message) {
                LooperHandler.this.processMessage(message);
            }
        };
        // A null counter is replaced by a private one, which keeps the tally working but hides it
        // from other holders.
        if (this.counter == null) {
            this.counter = new TaskCounter();
        }
    }

    // Every sent message counts as a pending task until it has been handled.
    public final void processMessage(Message message) {
        onMessage(message);
        // The decrement comes after onMessage, so the task counts as pending while it runs and
        // stays counted if onMessage throws.
        counter.decrement();
    }

    public void onMessage(Message message) {

    }

    public void sendEmpty(int what) {
        counter.increment();
        handler.sendEmptyMessage(what);
    }

    public void sendDelayed(int what, long delay) {
        counter.increment();
        handler.sendEmptyMessageDelayed(what, delay);
    }

    public void sendMessage(Message msg) {
        counter.increment();
        handler.sendMessage(msg);
    }

    public boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public void quit2() {
        handler.getLooper().quit();
    }
}
