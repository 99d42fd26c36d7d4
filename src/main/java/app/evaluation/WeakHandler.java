/*
 * Android Handler that forwards each message to a listener it holds only weakly, so a pending
 * handler does not keep the listener alive. Messages that arrive after the listener has been
 * collected are dropped.
 */
package app.evaluation;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    /**
     * 消息的回调接口
     */
    public interface MessageListener {
        void onMessage(Message msg);
    }

    /**
     * Set once in the constructor and read on every message.
     */
    public WeakReference<MessageListener> listenerRef = null;

    /**
     * WeakHandler 构造函数
     *
     * @param listener 要回调的对象
     */
    public WeakHandler(MessageListener listener) {
        listenerRef = new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        // The listener may have been garbage-collected; in that case the message is ignored.
        if (null != listener) {
            listener.onMessage(msg);
        }
    }
}
