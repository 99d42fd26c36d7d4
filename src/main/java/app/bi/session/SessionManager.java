/*
 * Issues and caches one session id per manager, normally reached through the lazily created
 * singleton. An id is the MD5 of the device id joined with the current time to the second. Each
 * newly generated id is also saved under the preference key that BIInject.getSavedSession reads.
 * An optional SessionChecker decides when the cached id is replaced; without one, the first id is
 * kept for the life of the manager.
 */
package app.bi.session;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于生成应用唯一会话 ID 的管理器。
 * <br />
 * 这里无法检查参数有效性，仍需要使用者检查。
 */
public class SessionManager {

    public volatile static SessionManager sInstance;

    public static SessionManager getInstance() {
        // Double-checked locking: the volatile field makes the finished instance visible to
        // threads that skip the lock.
        if (sInstance == null) {
            synchronized (SessionManager.class) {
                if (sInstance == null) {
                    sInstance = new SessionManager();
                }
            }
        }

        return sInstance;
    }

    // ----- 相关实现 -----

    public String sessionId;

    public final String generateSession(Context context) {
        // Ids generated on the same device within the same second are identical, because the hash
        // input repeats.
        final String session = Md5Util.md5(DeviceUtils.getDeviceID(context) + TimeFormatter.formatNow());
        PreferenceHelper.getInstance(context).putString("bi_session_save", session);
        return session;
    }

    /**
     * 获取 Session。
     * <br />
     * @param context 上下文
     */
    public SessionInfo getSession(Context context) {
        return getSessionChecked(context, null);
    }

    /**
     * 传入一个 Session 检查器，结合使用，才能够正确更新应用 Session ID。
     * <br />
     * @param context 上下文
     * @param checker 系统更新 Session ID 的条件判断实例
     */
    public SessionInfo getSessionChecked(Context context, SessionChecker checker) {
        boolean newSession = false;

        if (checker != null) {
            // A checker that returns true forces a new id even when one is already cached.
            newSession = checker.shouldRenew(context);

            // 如果确定需要新 Session 就更新。
            if (newSession) {
                sessionId = generateSession(context);
            }
        }

        // Covers the first call and the null-checker path. Here newSession stays false even though
        // an id was just made; for example, the very first getSession call reports isNewSession()
        // as false.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = generateSession(context);
        }

        SessionInfo info = new SessionInfo();
        info.setSessionId(sessionId);
        info.setNewSession(newSession);

        return info;
    }

    // ----- 工具类 -----

    public static class SessionInfo {

        public String sessionId;

        public boolean newSession = false;

        public String getSessionId() {
            return sessionId;
        }

        public boolean isNewSession() {
            return newSession;
        }

        public void setNewSession(boolean newSession) {
            this.newSession = newSession;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

    }

    /**
     * 时间格式化工具类。
     */
    public static class TimeFormatter {
        /**
         * 返回当前时间的格式化字符串。
         */
        public static String formatNow() {
            Date date = new Date();
            // A new SimpleDateFormat is made on each call, so no formatter instance is shared
            // between threads.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatter.format(date);
        }

    }

    // ----- 接口体 -----

    /**
     * 用于更新 Session 的条件接口。
     */
    public interface SessionChecker {

        /**
         * 是否创建新的 Session。
         * <br />
         * @param context 常用于获取上下文信息。
         */
        boolean shouldRenew(Context context);

    }

}
