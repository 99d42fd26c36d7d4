/*
 * Provides a process-wide singleton that links the app to app.bi.session.SessionManager. Its
 * SessionChecker treats the session as renewable once more than 30 seconds have passed since the
 * time stored by saveSessionTime. uploadSession asks the session layer for a checked session and,
 * only when that session is new, passes its id to BIJournalService and logs a startup through
 * BIJournalSender. An id given to setSessionId takes precedence over the session layer's id.
 */
package app.bi.device;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.journalbi.journal.BIJournalService;

import app.bi.session.SessionManager.SessionChecker;
import app.bi.session.SessionManager.SessionInfo;
import app.analytics.journal.BIJournalSender;

public class SessionManager {


    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    public static volatile SessionManager instance;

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

    private static final String SP_KEY_BI_PRE_SESSION_TIME = "bisdk_pre_session_time";

    public volatile String sessionId;
    public SessionChecker sessionListener;

    public final SessionChecker getSessionListener() {
        // Built lazily without a lock; the checker holds no state and only delegates to
        // isSessionExpired on the application context.
        if (sessionListener == null) {
            sessionListener = new SessionChecker() {
                @Override
                public boolean shouldRenew(Context cxt) {
                    return isSessionExpired(cxt.getApplicationContext());
                }
            };
        }
        return sessionListener;
    }

    public String getSessionId(Context cxt) {
        // When no id was set, the session layer's id is returned without being stored; if it has
        // no session either, the null or empty field is returned.
        if (TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = app.bi.session.SessionManager.getInstance().getSession(cxt);
            if (sessionInfo != null) {
                return sessionInfo.getSessionId();
            }
        }

        return sessionId;
    }

    public final boolean isSessionExpired(Context cxt) {
        // With no saved time the default 0 makes any session expired. If the saved time is 31000
        // ms in the past it is expired, since 31000 > 30000, while exactly 30000 ms is not.
        long updateTime = PreferenceHelper.getInstance(cxt).getLong(SP_KEY_BI_PRE_SESSION_TIME, 0);
        long currentTime = System.currentTimeMillis();
        return (currentTime - updateTime) > 30 * 1000;
    }

    public void saveSessionTime(Context cxt) {
        PreferenceHelper.getInstance(cxt).putLong(SP_KEY_BI_PRE_SESSION_TIME, System.currentTimeMillis());
    }

    public void uploadSession(Context cxt, String appId) {
        SessionInfo sessionInfo = app.bi.session.SessionManager.getInstance().getSessionChecked(cxt, getSessionListener());
        if (sessionInfo != null && sessionInfo.isNewSession()) {
            BIJournalService.updateSession(cxt, sessionInfo.getSessionId());
            BIJournalSender.getInstance().logStartUp(appId);
        }
    }

    public void setSessionId(String sessionId) {
        // A null or empty id is ignored, so a stored id cannot be cleared through this method.
        if (!TextUtils.isEmpty(sessionId)) {
            this.sessionId = sessionId;
        }
    }
}
