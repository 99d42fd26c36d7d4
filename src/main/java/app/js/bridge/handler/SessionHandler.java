/*
 * Replaces the current analytics session with the one sent from JS; no reply is sent.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.BISession;

import app.analytics.Analytics;
import app.bridge.JsCallListener;
import app.js.bridge.session.SessionManager;

public class SessionHandler implements JsModelHandler {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JsCallListener callback) {
        BISession session = (BISession) data;
        // The previous session's page data is sent once before it is replaced, and then the new
        // session ID is logged as a warning.
        if (SessionManager.getInstance().getSession() != null) {
            SessionManager.getInstance().sendSessionLog(context);
        }
        SessionManager.getInstance().setSession(session);
        Analytics.getInstance().logWarning(session.getSessionId());
    }
}
