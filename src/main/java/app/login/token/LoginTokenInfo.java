/*
 * Gson fills platform by reflection from the JSON "platform" key, and it stays null when that key
 * is absent.
 */
package app.login.token;

import com.google.gson.annotations.SerializedName;

/**
 * What the login page sends to account_getSocialInfo: the platform to sign in with (qq, wechat,
 * weibo, huawei, onekey).
 */
public class LoginTokenInfo {

    @SerializedName("platform")
    private String platform;

    public String getPlatform() {
        return platform;
    }
}
