package app.weltara;

import android.os.Handler;
import android.os.Looper;

import com.sunchen.weltara.type.Mode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.weltara.annotation.NetSubscribe;
import app.weltara.state.NetStatusEvent;

/**
 * The bus's subscribers: each registered object's @NetSubscribe methods (one NetStatusEvent
 * parameter) hear, on the main thread, the network states their mode asks for.
 */
public class SubscriptionRegistry {

    private final Map<Object, List<SubscriberMethod>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Adds a subscriber (the bus's post, which a fragment calls when its view is made). */
    public synchronized void post(Object subscriber) {
        if (subscriber == null || subscribers.containsKey(subscriber)) {
            return;
        }
        List<SubscriberMethod> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getDeclaredMethods()) {
            NetSubscribe subscribe = method.getAnnotation(NetSubscribe.class);
            Class<?>[] params = method.getParameterTypes();
            if (subscribe != null && params.length == 1 && params[0] == NetStatusEvent.class) {
                method.setAccessible(true);
                methods.add(new SubscriberMethod(subscriber.getClass(), subscribe.mode(), method));
            }
        }
        subscribers.put(subscriber, methods);
    }

    /** Removes a subscriber (the bus's register, which a fragment calls when its view is destroyed). */
    public synchronized void register(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized void dispatch(final NetStatusEvent event) {
        for (final Map.Entry<Object, List<SubscriberMethod>> entry : subscribers.entrySet()) {
            for (final SubscriberMethod method : entry.getValue()) {
                if (method.getMode() == Mode.AUTO || method.getMode().name().equals(event.name())) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                method.getMethod().invoke(entry.getKey(), event);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }
}
