/*
 * A plain SocialAvatarLoader under its own type; the constructor only passes its three values on.
 */
package account.api;

import android.content.Context;

/**
 * Makes the avatar of the user's WeChat account the user's avatar.
 */
public class WeixinAvatarLoader extends SocialAvatarLoader {

    public WeixinAvatarLoader(Context context, String userId, String accessToken) {
        super(context, userId, accessToken);
    }
}
