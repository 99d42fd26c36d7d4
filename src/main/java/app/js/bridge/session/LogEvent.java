/*
 * Debug log record passed to DebugInfoListener; only the tag and the integer code are kept.
 */
package app.js.bridge.session;

import com.quavivik.js.model.HJLogType;

public class LogEvent {
    public String tag;
    public int code;

    public LogEvent() {
    }

    public LogEvent(String tag, HJLogType type, int code) {
        this.tag = tag;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }
}
