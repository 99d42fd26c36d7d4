/*
 * Stores the BI user id and login type through PreferenceHelper, with the context held by
 * BiContext, so every call needs that context set first.
 */
package bisdk.journal;

import com.quavivik.common.preference.PreferenceHelper;

/**
 * The user id and login type that BIJournalService is told to bind; the user id goes into every
 * record that BiDataBuilder builds.
 */
public class LoginPrefs {

    private static final String KEY_USER_ID = "bi_preference_key_user_id";
    private static final String KEY_LOGIN_TYPE = "bi_preference_key_login_type";

    public static void setUserId(String userId) {
        PreferenceHelper.getInstance(BiContext.getInstance().getContext()).putString(KEY_USER_ID, userId);
    }

    public static String getUserId() {
        // Returns "" when no user id was stored, and BiDataBuilder puts that value into records as
        // it is.
        return PreferenceHelper.getInstance(BiContext.getInstance().getContext()).getString(KEY_USER_ID, "");
    }

    public static void setLoginType(String loginType) {
        PreferenceHelper.getInstance(BiContext.getInstance().getContext()).putString(KEY_LOGIN_TYPE, loginType);
    }
}
