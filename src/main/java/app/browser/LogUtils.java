/*
 * Offers error, exception, warn, debug and info logging methods whose bodies are all empty, so
 * every call is discarded.
 */
package app.browser;

/**
 * 日志工具元素。
 *
 * 这里用空实现代替日志打印。
 */
public class LogUtils {

    public static void logError(String tag, String message) {
    }

    public static void logException(String tag, Exception e) {
    }

    public static void logWarn(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

}
