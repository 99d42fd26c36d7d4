/*
 * Holds the barrage service base URL and switches it to match the app environment reported by
 * AppConfig, checked on every getBaseUrl call.
 */
package app.barrage.config;

import com.quavivik.framework.env.HJEnvironment;

import app.base.AppConfig;

public class BarrageEnvironment {

    public static String baseUrl = "https://barrages-lms.api.example";
    public static HJEnvironment environment;

    public static String getBaseUrl() {
        refreshEnvironment();
        return baseUrl;
    }

    public static void refreshEnvironment() {
        HJEnvironment latest = AppConfig.getInstance().getEnvironment();
        // Compared by reference, so the URL is only reassigned when a different environment object
        // appears; an unmatched environment keeps the previous baseUrl, which starts as the
        // release address.
        if (latest == environment) {
            return;
        }

        environment = latest;
        if (HJEnvironment.ENV_BETA.equals(environment)) {
            useYzEnvironment();
        } else if (HJEnvironment.ENV_ALPHA.equals(environment)) {
            useQaEnvironment();
        } else if (HJEnvironment.ENV_RELEASE.equals(environment)) {
            useReleaseEnvironment();
        }
    }


    public static void useQaEnvironment() {
        baseUrl = "http://qabarrages-lms.intra.example";
    }

    public static void useYzEnvironment() {
        baseUrl = "http://yzbarrages-lms.intra.example";
    }

    public static void useReleaseEnvironment() {
        baseUrl = "https://barrages-lms.api.example";
    }
}
