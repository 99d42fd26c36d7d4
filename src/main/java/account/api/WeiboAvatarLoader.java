/*
 * Adds nothing of its own; every step, from the sign-in result to the avatar upload, is
 * SocialAvatarLoader's.
 */
package account.api;

import android.content.Context;

/**
 * Makes the avatar of the user's Weibo account the user's avatar.
 */
public class WeiboAvatarLoader extends SocialAvatarLoader {

    public WeiboAvatarLoader(Context context, String userId, String accessToken) {
        super(context, userId, accessToken);
    }
}
