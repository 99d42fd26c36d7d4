/*
 * Stores a Weibo access token and user id as two string entries in the app's preference store.
 * clearWeiboToken removes exactly the two keys that saveWeiboToken writes.
 */
package app.account.util;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

@Deprecated
public class WeiboTokenStore {
    public static void saveWeiboToken(Context context, String weiboUid, String value) {
        PreferenceHelper.getInstance(context).putString(
                "weibo_access_token", value);
        PreferenceHelper.getInstance(context).putString(
                "weibo_uid", weiboUid);
    }

    public static void clearWeiboToken(Context context) {
        PreferenceHelper.getInstance(context).remove(
                "weibo_access_token");
        PreferenceHelper.getInstance(context).remove(
                "weibo_uid");
    }
}
