/*
 * Adapts the QQ SDK's callbacks to a SocialLoginListener. A completed response is checked for a
 * JSON object with a non-empty openid and mapped into SocialLoginInfo. Errors pass on the SDK's
 * message, cancels pass straight through, and warnings are ignored. With a null listener every
 * callback does nothing.
 */
package app.social.login;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import app.util.PackageUtils;

/**
 * Turns QQ's sign-in answer (a JSON object with openid, access_token and expires_in) into a
 * SocialLoginInfo for the listener.
 */
public class QqAuthListener implements IUiListener {

    private final Context context;
    private final SocialLoginListener listener;

    public QqAuthListener(Context context, SocialLoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onComplete(Object response) {
        if (listener == null) {
            return;
        }
        // A response that is not a JSON object, or has no openid, is reported as an error whose
        // text is the response itself, or "null" when the response is null.
        if (!(response instanceof JSONObject) || ((JSONObject) response).optString("openid").isEmpty()) {
            listener.onError(String.valueOf(response));
            return;
        }
        JSONObject json = (JSONObject) response;
        SocialLoginInfo info = new SocialLoginInfo();
        info.platformValue = SocialPlatform.PLATFORM_QQ.getValue();
        info.openId = json.optString("openid");
        info.accessToken = json.optString("access_token");
        // optLong gives 0 when expires_in is absent or not a number, and optString gives an empty
        // access token when it is absent.
        info.expiresIn = json.optLong("expires_in");
        // The bundle is the QQ_APP_ID meta-data, read through PackageUtils.
        info.bundle = PackageUtils.getMetaData(context, "QQ_APP_ID");
        listener.onComplete(info);
    }

    @Override
    public void onError(UiError error) {
        if (listener != null) {
            listener.onError(error.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onWarning(int code) {
    }
}
