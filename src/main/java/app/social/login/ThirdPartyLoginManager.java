/*
 * Adds an overload of loginWithPlatform that takes a Context and a LoginCallback and forwards to
 * loginWithPlatformCallback. The inherited loginWithPlatform(Activity, SocialPlatform), which
 * binds, stays available and is chosen by argument types.
 */
package app.social.login;

import android.app.Activity;
import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;

import account.jsbridge.LoginCallback;

/**
 * The social sign-in of the X5 login page: ThirdPartyBindManager's sign-in under the name the X5
 * flow calls it by.
 */
public class ThirdPartyLoginManager extends ThirdPartyBindManager {

    public ThirdPartyLoginManager(Activity activity) {
        super(activity);
    }

    public boolean loginWithPlatform(Context context, SocialPlatform platform, LoginCallback callback) {
        return loginWithPlatformCallback(context, platform, callback);
    }
}
