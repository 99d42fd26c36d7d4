package journal.capture;

import android.content.Context;
import android.os.Message;

import app.async.WorkerThreadHandler;

import java.io.Serializable;

/**
 * Runs onCapture on a single worker thread that is created on the first enqueue.
 */
public abstract class Capturer<DATA extends Serializable, EXT> {
    public WorkerThreadHandler dispatcher;

    public void enqueueCapture(final Context context, final DATA data, final EXT... extras) {
        if (dispatcher == null) {
            // The context captured here is the one passed on the first call, and it is reused for
            // every later capture.
            dispatcher = new WorkerThreadHandler("journal_capture") {
                @Override
                public void onMessage(Message message) {
                    Payload p = (Payload) message.obj;
                    onCapture(context, (DATA) p.data, (EXT[]) p.extras);
                }
            };
        }
        Message message = dispatcher.obtainMessage();
        message.obj = new Payload(data, extras);
        dispatcher.sendMessage(message);
    }

    public abstract void onCapture(Context context, DATA data, EXT... extras);

    public class Payload {
        public Serializable data;
        public Object[] extras;

        public Payload(Serializable data, Object[] extras) {
            this.data = data;
            this.extras = extras;
        }
    }
}
