/*
 * Single shared holder of the current analytics session. SessionHandler sets it, and
 * sendSessionLog sends its session ID and extra data to Analytics.
 */
package app.js.bridge.session;

import android.content.Context;

import com.quavivik.js.model.BISession;

import app.analytics.Analytics;

public class SessionManager {
    public BISession session;

    public volatile static SessionManager instance;

    /**
     * Double-checked locking with a volatile field, as in JsBridgeManager.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public void clearSession() {
        session = null;
    }

    public void sendSessionLog(Context context) {
        // Does nothing when no session is set.
        if (session != null) {
            Analytics.getInstance().trackPageData(session.getSessionId(), session.getExtData());
        }
    }

    public BISession getSession() {
        return session;
    }

    public void setSession(BISession session) {
        this.session = session;
    }
}
