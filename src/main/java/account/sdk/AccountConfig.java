/*
 * Gives the account module its settings from the app's manifest meta-data through one shared
 * instance, and caches the login key and secret after their first non-empty read.
 */
package account.sdk;

import android.app.Application;
import android.text.TextUtils;

import app.base.AppConfig;
import app.base.AppModule;
import app.util.PackageUtils;

public class AccountConfig extends AppModule {
    public String loginKey;
    public String loginSecret;

    public static AccountConfig instance = new AccountConfig();

    public static AccountConfig getInstance() {
        return instance;
    }

    public String getTag() {
        return getAnalyticsTag();
    }

    @Override
    public void onInit(Application app) {

    }

    public String getAnsAppKey() {
        return PackageUtils.getMetaData(getContext(), "ANS_APPKEY");
    }

    /**
     * An empty result is not cached, so the meta-data is read again on the next call.
     */
    public String getLoginKey() {
        if (TextUtils.isEmpty(loginKey)) {
            loginKey = PackageUtils.getMetaData(getContext(), "HJ_LOGIN_KEY");
        }
        return loginKey;
    }

    public String getLoginSecret() {
        if (TextUtils.isEmpty(loginSecret)) {
            loginSecret = PackageUtils.getMetaData(getContext(), "HJ_LOGIN_SECRET");
        }
        return loginSecret;
    }

    /**
     * A missing tag, or the literal string "null", falls back to a built-in default. The channel
     * is always appended, so tag "abc" with channel "web" gives "abc_web".
     */
    public String getAnalyticsTag() {
        String tag = PackageUtils.getMetaData(getContext(), "ANS_TAG");
        if ("null".equals(tag)) {
            tag = "";
        }
        if (TextUtils.isEmpty(tag)) {
            tag = "and_jituan_mrzc";
        }

        return tag + "_" + AppConfig.getInstance().getChannel();
    }
}
