/*
 * Keeps the API and file hosts in static fields and resets them when the app's active environment
 * changes. Beta maps to the yz hosts, alpha to the qa hosts and release to the release hosts.
 */
package app.host;

import com.quavivik.framework.env.HJEnvironment;

import app.base.AppConfig;

public class HostConfig {

    public static String apiHost;
    public static String fileHost;
    public static HJEnvironment currentEnv;

    public static void refresh() {
        HJEnvironment activeEnv = AppConfig.getInstance().getEnvironment();
        // The comparison is by reference, so hosts are reapplied only on a change. An environment
        // that matches none of the three branches keeps the previous hosts.
        if(activeEnv == currentEnv) {
            return;
        }

        currentEnv = activeEnv;
        if(HJEnvironment.ENV_BETA.equals(activeEnv)) {
            applyYzHosts();
        }else if(HJEnvironment.ENV_ALPHA.equals(activeEnv)) {
            applyQaHosts();
        }else if(HJEnvironment.ENV_RELEASE.equals(activeEnv)) {
            applyReleaseHosts();
        }
    }

    // 提测环境配置
    public static void applyQaHosts(){
        apiHost = "http://qa-courseware.example";
        fileHost = "http://qa-files.example";
    }

    // 预发环境配置
    public static void applyYzHosts(){
        apiHost = "http://yz-courseware.example";
        fileHost = "http://yz-files.example";
    }

    // 线上环境
    public static void applyReleaseHosts() {
        apiHost = "https://courseware.example";
        fileHost = "https://files.example";
    }

}
