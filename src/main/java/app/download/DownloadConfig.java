/*
 * Holds download settings in public static fields that the static getters read back. Both timeouts
 * start at 60 * 1000 (60000). Every other field stays null or zero until code assigns it.
 */
package app.download;

public class DownloadConfig {

    public static int connectTimeout = 60 * 1000;
    public static int readTimeout = 60 * 1000;

    public static String baseDir;
    public static String userAgent;
    public static String proxyHost;
    public static int proxyPort;
    public static int maxRetries;

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static String getBaseDir() {
        return baseDir;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static int getMaxRetries() {
        return maxRetries;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    public static String getProxyHost() {
        return proxyHost;
    }

    public static int getProxyPort() {
        return proxyPort;
    }
}
