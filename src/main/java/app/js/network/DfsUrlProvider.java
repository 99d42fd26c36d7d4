/*
 * Chooses the file-storage endpoint for the app's current environment.
 */
package app.js.network;

import com.quavivik.framework.env.HJEnvironment;

import app.base.AppConfig;

public class DfsUrlProvider {

    public static String getDfsUrl() {
        String result = "https://storage.example/v1/file";
        HJEnvironment env = AppConfig.getInstance().getEnvironment();
        // Any environment not listed keeps the initial value, the same as release; a null
        // environment throws NullPointerException at the switch.
        switch (env) {
            case ENV_BETA:
                result = "http://storage.example/v1/file";
                break;
            case ENV_ALPHA:
                result = "http://qa.storage.example/v1/file";
                break;
            case ENV_RELEASE:
                result = "https://storage.example/v1/file";
                break;
        }
        return result;
    }
}
