/*
 * Holds a public static enabled flag, false by default, and an access check that returns true for
 * every argument.
 */
package account.sdk;

import android.content.Context;

import app.social.login.SocialLoginListener;

public class LoginGuard {

    public static boolean isEnabled() {

        return enabled;
    }

    public static boolean enabled = false;

    public static boolean checkAccess(Context context, SocialLoginListener listener, int loginType) {

        return true;
    }

}
