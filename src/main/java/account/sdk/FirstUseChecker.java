/*
 * Reads the is_first_use_app preference from the app context and returns true when it has never
 * been stored.
 */
package account.sdk;

import com.quavivik.common.preference.PreferenceHelper;

import app.base.AppConfig;

public class FirstUseChecker {

    public static final String firstUseKey = null;

    public static boolean isFirstUse(){
        return  PreferenceHelper
                .getInstance(AppConfig.getInstance().getAppContext())
                .getBoolean("is_first_use_app", true);
    }
}
