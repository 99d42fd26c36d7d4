/*
 * Acts as the LoginCallback of a platform sign-in and turns its result into an avatar upload
 * through AccountApi2's auxiliary API. Failures of every kind end in onError2, so subclasses
 * override onError2 and onAvatarSaved, both empty by default, to hear the outcome.
 */
package account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.account.api.model.resp.AvatarUploadResponse;

import account.jsbridge.LoginCallback;
import app.social.login.SocialLoginInfo;

/**
 * Makes the avatar of a social account the user's avatar: after the platform's sign-in, its
 * avatar address is sent to the avatar API for the user (userId, accessToken). The outcome comes
 * to onAvatarSaved (the new avatar's address), onError2 or onCancel.
 */
public class SocialAvatarLoader implements LoginCallback {

    public final Context context;
    public final String userId;
    public final String accessToken;

    public SocialAvatarLoader(Context context, String userId, String accessToken) {
        this.context = context;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    public void onComplete(SocialLoginInfo info) {
        // Without an avatar address there is nothing to upload, so no request is sent.
        if (TextUtils.isEmpty(info.avatarUrl)) {
            onError2(context.getString(R.string.account_str_remote_error));
            return;
        }
        AccountApi2.getAuxApi().uploadAvatarUrl(context, accessToken, info.avatarUrl, new AvatarResponseCallback<AvatarUploadResponse>() {
            @Override
            public boolean shouldShowServerMessage(int httpStatus, AvatarUploadResponse response) {
                // Every failure is reported through onError2 instead of a toast. The response can
                // be the one AvatarResponseCallback built from the status and error, and it is
                // null only when that couldn't be made.
                onError2(response != null ? response.getMessage() : context.getString(R.string.account_str_remote_error));
                return false;
            }

            @Override
            public void onDataReceived(AvatarUploadResponse response) {
                onAvatarSaved(response.getData().getAvatarUrl());
            }
        });
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(String error) {
        onError2(error);
    }

    public void onError2(String message) {
    }

    public void onAvatarSaved(String url) {
    }
}
