/*
 * Adds nothing of its own: the constructor hands context, user and token straight to
 * SocialAvatarLoader.
 */
package account.api;

import android.content.Context;

/**
 * Makes the avatar of the user's QQ account the user's avatar.
 */
public class QqSocialBinder extends SocialAvatarLoader {

    public QqSocialBinder(Context context, String userId, String accessToken) {
        super(context, userId, accessToken);
    }
}
