/*
 * Validates account input (usernames, phone numbers, weak passwords), hashes passwords, and reads
 * account settings from the current AccountSdk option, the running app's package name and stored
 * preferences. Username validation returns a numeric code and can show a toast for the first rule
 * that fails. The option getters pass values straight through. getFeatureFlag combines an option
 * switch with a stored preference, so a preference can only turn a feature off, never on.
 */
package app.account.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.common.preference.PreferenceHelper;

import account.sdk.AccountSdk;
import app.base.AppConfig;
import app.util.Md5Utils;
import app.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class AccountHelper {

    /**
     * isWeakPassword treats these exact strings as weak. Matching is case-sensitive, and entries
     * listed twice do not change the result.
     */
    public static final String[] WEAK_PASSWORDS = {
            //弱密码
            "000000", "111111", "11111111", "112233", "123123", "123456", "123321",
            "123456", "12345678", "654321", "666666", "888888", "abcdef", "abcabc", "abc123", "a1b2c3", "aaa111", "123qwe", "qwerty", "qweasd", "admin",
            //非常普遍
            "password", "p@ssword", "passwd",
            "iloveyou", "5201314",
            "password", "123456", "12345678", "qwerty", "abc123", "monkey",
            "1234567", "letmein", "trustno1", "dragon",
            "baseball", "master", "sunshine", "ashley", "bailey", "passw0rd",
            "shadow", "123123", "654321", "superman", "qazwsx", "michael", "football"};

    /**
     *  校验用户名
     */
    public static int validateUsername(Context context, String username, boolean showToast) {
        // Returns 0 when valid, 1 when empty, 2 for a bad length and 3 for disallowed characters.
        // The checks run in that order, so the first failing rule decides both the code and the
        // toast.
        if (TextUtils.isEmpty(username)) {
            if (showToast) {
                ToastUtils.showResId(context, R.string.user_name_empty);
            }
            return 1;
        }

        int length = 0;
        try {
            // Length is counted in GBK bytes: each Chinese character counts 2 and each ASCII
            // character 1. "abc" is 3 and is rejected, while two Chinese characters make 4 and are
            // accepted.
            length = username.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the length stays 0 and the name is rejected with code 2.
            e.printStackTrace();
        }
        if (length < 4 || length > 20) {
            if (showToast) {
                ToastUtils.showResId(context, R.string.msg_username_length_error);
            }
            return 2;
        }
        // Only underscore, ASCII letters, digits and the CJK range U+4E00–U+9FA5 are allowed, so
        // spaces, hyphens or dots return code 3.
        if (!Pattern.matches("[_a-zA-Z0-9\\u4e00-\\u9fa5]+", username)) {
            if (showToast) {
                ToastUtils.showResId(context, R.string.msg_invalid_char);
            }
            return 3;
        }

        return 0;
    }

    /**
     * Always shows a toast on failure; call validateUsername with showToast false for a silent
     * check.
     */
    public static boolean isUsernameValid(Context context, String username) {
        return validateUsername(context, username, true) == 0;
    }

    public static boolean isValidPhoneNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Accepts only a '1' followed by exactly ten more digits, 11 in all. A "+86" prefix,
            // spaces or dashes make it fail.
            return phone.matches("^1\\d{10}$");
        } else {
            return false;
        }

    }

    public static String normalize(String username) {
        // Returns the input unchanged, including null.
        return username;
    }

    public static String encodePassword(String password) {
        // The result is whatever Md5Utils.md5Hex16 produces for the raw password.
        return Md5Utils.md5Hex16(password);
    }

    public static boolean isWeakPassword(String p) {
        boolean isWeakPassword = false;
        for (String weak : WEAK_PASSWORDS) {
            // TextUtils.equals never matches null against a non-null entry, so a null password is
            // reported as not weak. "Password" is not weak, because case matters.
            if (TextUtils.equals(p, weak)) {
                isWeakPassword = true;
                break;
            }
        }
        return isWeakPassword;
    }

    public static String getPrivacyPolicyUrl3() {
        // Read from the option AccountSdk holds when the call is made, so the value follows
        // whichever option is currently active.
        return AccountSdk.getInstance().getCurrentOption().getPrivacyPolicyUrl();
    }

    public static String getChildProtectionUrl3() {
        return AccountSdk.getInstance().getCurrentOption().getChildProtectionUrl();
    }

    public static String getOrgCode4() {
        return AccountSdk.getInstance().getCurrentOption().getOrgCode();
    }

    public static String getBrandPrefix() {
        // Chosen by the running app's package name; every package other than the one listed yields
        // "hj".
        String pc = AppConfig.getInstance().getAppContext().getPackageName();
        if ("com.quavivik.cctalk".equals(pc)) {
            return "cc";
        }
        return "hj";
    }

    public static String getApdTag() {
        // Maps known package names to a tag; any other package falls back to "apd_public_api".
        String pc = AppConfig.getInstance().getAppContext().getPackageName();
        if ("com.quavivik.cctalk".equals(pc)) {
            return "apd_cctalk";
        } else if ("com.quavivik.hjclass".equals(pc)) {
            return "apd_class";
        } else if ("com.quavivik.dict".equals(pc)) {
            return "apd_xiaodi";
        } else if ("com.hjwordgames".equals(pc)) {
            return "apd_cichang";
        }
        return "apd_public_api";
    }

    public static String getUserAgreementUrl3() {
        return AccountSdk.getInstance().getCurrentOption().getUserAgreementUrl();
    }

    public static String getSmsSign() {
        return AccountSdk.getInstance().getCurrentOption().getSMSSign();
    }

    public static String getLoginSuccessText() {
        return AccountSdk.getInstance().getCurrentOption().getLoginSuccessTextUrl();
    }

    public static String getLoginSuccessLogo() {
        return AccountSdk.getInstance().getCurrentOption().getLoginSuccessLogoUrl();
    }

    public static boolean getFeatureFlag(Context context, String flag, boolean defValue) {
        // For each known flag the SDK option is checked first. If it is off, the result is false
        // and defValue is ignored; if it is on, the stored preference decides, defaulting to
        // defValue. An unknown flag returns false. Example: isTrial() true, no stored
        // "is_support_trial" and defValue true give true.
        boolean result = false;
        switch (flag) {
            case "support_trial":
                if (AccountSdk.getInstance().getCurrentOption().isTrial()) {
                    result = AccountSdk.getInstance().getCurrentOption().isTrial() &
                            PreferenceHelper.getInstance(context).getBoolean("is_support_trial", defValue);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isTrial();
                }
                break;
            case "support_savepwd":
                if (AccountSdk.getInstance().getCurrentOption().isSavePassword()) {
                    result = AccountSdk.getInstance().getCurrentOption().isSavePassword() &
                            PreferenceHelper.getInstance(context).getBoolean("is_support_save_password", defValue);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isSavePassword();
                }
                break;
            case "skip_interest":
                if (AccountSdk.getInstance().getCurrentOption().isRegisterSkipInterest()) {
                    result = AccountSdk.getInstance().getCurrentOption().isRegisterSkipInterest() &
                            PreferenceHelper.getInstance(context).getBoolean("is_skip_interest", defValue);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isRegisterSkipInterest();
                }
                break;
            case "hide_closebtn":
                if (AccountSdk.getInstance().getCurrentOption().isShowCloseButton()) {
                    result = AccountSdk.getInstance().getCurrentOption().isShowCloseButton() &
                            PreferenceHelper.getInstance(context).getBoolean("is_support_close_button", defValue);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isShowCloseButton();
                }
                break;
            case "disable_show_savepwd":
                // Same rule as the other flags, except that the preference key is the flag name
                // itself.
                if (AccountSdk.getInstance().getCurrentOption().isShowSavePwd()) {
                    result = AccountSdk.getInstance().getCurrentOption().isShowSavePwd() &
                            PreferenceHelper.getInstance(context).getBoolean("disable_show_savepwd", defValue);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isShowSavePwd();
                }
                break;
            case "mail_register_disabled":
                if (AccountSdk.getInstance().getCurrentOption().isMailRegisterDisabled()) {
                    result = AccountSdk.getInstance().getCurrentOption().isMailRegisterDisabled() &
                            PreferenceHelper.getInstance(context).getBoolean("is_mail_register_disabled", defValue);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isMailRegisterDisabled();
                }
                break;
            default:
                break;
        }
        return result;
    }
}
