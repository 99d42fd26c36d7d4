/*
 * Queues capture requests onto a lazily created handler and replays each one through onCapture on
 * that handler's thread. enqueueCapture packs the context, data and extras into a Payload sent as
 * the message object. The handler then unpacks it and casts the fields back to the generic types.
 */
package journal.capture;

import android.content.Context;
import android.os.Message;

import app.async.WorkerThreadHandler;

import java.io.Serializable;

public abstract class Capturer<DATA extends Serializable, EXT> {
    public WorkerThreadHandler dispatcher;

    public void enqueueCapture(final Context context, final DATA data, final EXT... extras) {
        // The dispatcher is created on the first call and reused, so all later captures of this
        // instance go through the same handler.
        if (dispatcher == null) {
            // Each capture carries its own context in its payload.
            dispatcher = new WorkerThreadHandler("journal_capture") {
                @Override
                public void onMessage(Message message) {
                    Payload p = (Payload) message.obj;
                    onCapture(p.context, (DATA) p.data, (EXT[]) p.extras);
                }
            };
        }
        Message message = dispatcher.obtainMessage();
        Payload payload = new Payload(data, extras);
        payload.context = context;
        message.obj = payload;
        dispatcher.sendMessage(message);
    }

    public abstract void onCapture(Context context, DATA data, EXT... extras);

    public class Payload {
        public Serializable data;
        public Object[] extras;
        public Context context;

        public Payload(Serializable data, Object[] extras) {
            this.data = data;
            this.extras = extras;
        }
    }
}
