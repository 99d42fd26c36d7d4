/*
 * Process-wide holder for the JS bridge's hooks: a listener that receives added bridge events, a
 * debug-info callback, a string config map and a WebView debugging switch. Callers register hooks
 * through the setters, and addEvent then passes each event to the listener if one is set.
 */
package app.bridge;

import android.os.Build;
import android.webkit.WebView;

import app.js.bridge.session.LogEvent;

import java.util.HashMap;

public class JsBridgeManager {
    // debug & debug log
    public DebugInfoListener debugCallback;

    public EventListener listener;

    public static interface EventListener {

        public abstract <T extends JsBridge> void onJSEventAdd(T event);

    }

    // configs
    public HashMap<String, String> configs = new HashMap<String, String>();

    public volatile static JsBridgeManager instance;

    /**
     * Double-checked locking on the class, with the volatile field, keeps other threads from
     * seeing a partly built instance.
     */
    public static JsBridgeManager getInstance() {
        if (instance == null) {
            synchronized (JsBridgeManager.class) {
                if (instance == null) {
                    instance = new JsBridgeManager();
                }
            }
        }
        return instance;
    }

    public HashMap<String, String> getConfigs() {
        return configs;
    }

    public DebugInfoListener getDebugCallback() {
        return debugCallback;
    }

    public <T extends JsBridge> void addEvent(T event) {
        // The event is dropped without notice when no listener is registered or the event is null.
        if (listener != null && event != null) {
            listener.onJSEventAdd(event);
        }
    }

    public void setWebDebugging(boolean debug) {
        // WebView.setWebContentsDebuggingEnabled exists only from API 19, so older devices skip
        // the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(debug);
        }
    }

    public void setDebugCallback(DebugInfoListener debugCallback) {
        this.debugCallback = debugCallback;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public static interface DebugInfoListener {

        public abstract void sendDebugInfo(LogEvent event);

    }

}
