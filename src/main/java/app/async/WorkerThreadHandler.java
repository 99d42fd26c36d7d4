/*
 * Owns one HandlerThread and a Handler bound to its looper, so every posted runnable and sent
 * message runs on that single thread in queue order. Subclasses override onReady, called once on
 * that thread after its looper is prepared, and onMessage, called for each message.
 */
package app.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

public class WorkerThreadHandler {
    public HandlerThread thread;
    public Handler handler;

    public WorkerThreadHandler() {
        this("work_thread_handler_default");
    }

    public WorkerThreadHandler(String name) {
        // An empty or null name falls back to the default thread name.
        this.thread = new HandlerThread(TextUtils.isEmpty(name) ? "work_thread_handler_default" : name) {
            @Override
            public void onLooperPrepared() {
                WorkerThreadHandler.this.onReady();
            }
        };
        this.thread.start();
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // bound to a live looper.
        this.handler = new Handler(this.thread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                WorkerThreadHandler.this.onMessage(message);
            }
        };
    }

    public void onReady() {
    }

    public void onMessage(Message message) {
    }

    public Message obtainMessage() {
        return this.handler.obtainMessage();
    }

    public void sendMessage(Message message) {
        this.handler.sendMessage(message);
    }

    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        this.handler.postDelayed(runnable, delayMillis);
    }
}
