/*
 * Runs sign-in through the socialListener field. Each public login method first installs a
 * listener: one forwards to a LoginCallback, the other binds the result. signIn then starts the
 * platform SDK with the activity field. signIn only sends the WeChat request and registers no
 * callback for it. Bind and unbind call the account APIs with the logged-in user's access token
 * and report through the listener given to setListener. release drops every reference the manager
 * holds.
 */
package app.social.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.req.ThirdPartUnBindRequest;
import com.quavivik.account.api.model.resp.ThirdPartUnBindResponse;
import com.quavivik.social.sdk.SocialPlatform;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import account.api.AccountApi;
import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import account.jsbridge.LoginCallback;
import account.sdk.AccountManager;
import account.sdk.AccountStateListener;
import app.http.api.AbstractApiRequest;
import social.tencent.TencentAuthHelper;

/**
 * Signs in with a social platform (QQ, WeChat, Weibo; Huawei and carrier one-key have no SDK in
 * this app and answer with an error), and binds or unbinds the platform account to the logged-in
 * account. Bind results reach the state listener: onRegisterFinished when bound,
 * onLoginStarted when the bind failed, onLoginFinished when unbound.
 */
public class ThirdPartyBindManager {

    /**
     * The activity signIn uses for the SDK calls. loginWithPlatform replaces it;
     * loginWithPlatformCallback keeps the one given to the constructor.
     */
    public Activity activity;
    public AccountStateListener listener;
    /**
     * The handler of the sign-in in progress, overwritten by each login call. The Weibo callback
     * reads this field when it fires. The QQ listener and the answer for an unavailable platform
     * capture its value inside signIn, so a later login call cannot redirect them.
     */
    public SocialLoginListener socialListener;
    /**
     * Set by a Weibo sign-in so that getWeiboApi can hand the API object out.
     */
    public IWBAPI weiboApi;

    public ThirdPartyBindManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Signs in and gives the platform's answer to the callback. Returns false when the sign-in
     * could not start (WeChat not installed).
     */
    public boolean loginWithPlatformCallback(Context context, SocialPlatform platform, final LoginCallback callback) {
        // Each outcome goes unchanged to the callback, so the callback must not be null.
        socialListener = new SocialLoginListener() {
            @Override
            public void onComplete(SocialLoginInfo info) {
                callback.onComplete(info);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        };
        // The result is signIn's: false only when WeChat is not installed or its request was not
        // sent.
        return signIn(platform);
    }

    /**
     * Signs in, then binds the platform account to the logged-in account.
     */
    public boolean loginWithPlatform(Activity activity, final SocialPlatform platform) {
        // The activity is stored before signIn, so the SDKs run with the one passed here.
        this.activity = activity;
        socialListener = new SocialLoginListener() {
            @Override
            public void onComplete(SocialLoginInfo info) {
                // A successful sign-in goes straight to bind with the platform's info.
                bind(info);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    // A sign-in error is reported as onLoginStarted, the same call a failed bind
                    // makes.
                    listener.onLoginStarted(platform.getValue());
                }
            }
        };
        return signIn(platform);
    }

    public final boolean signIn(final SocialPlatform platform) {
        switch (platform) {
            case PLATFORM_QQ:
                TencentAuthHelper.getInstance(activity).login(activity, new QqAuthListener(activity, socialListener));
                return true;
            case PLATFORM_WEIXIN: {
                IWXAPI api = TencentAuthHelper.getWxApi(activity);
                // Without the WeChat app no request is sent, and false tells the caller.
                if (!api.isWXAppInstalled()) {
                    return false;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state is the current time in milliseconds, so each request carries a
                // different value.
                req.state = String.valueOf(System.currentTimeMillis());
                // True only means the request was handed over; the authorization result does not
                // come back through this method.
                return api.sendReq(req);
            }
            case PLATFORM_SINA:
                // The API object comes from TencentAuthHelper.getHelper and is kept for
                // getWeiboApi.
                weiboApi = TencentAuthHelper.getHelper();
                weiboApi.authorize(activity, new WbAuthListener() {
                    @Override
                    public void onComplete(Oauth2AccessToken token) {
                        SocialLoginInfo info = new SocialLoginInfo();
                        info.platformValue = SocialPlatform.PLATFORM_SINA.getValue();
                        info.openId = token.getUid();
                        info.accessToken = token.getAccessToken();
                        info.refreshToken = token.getRefreshToken();
                        // expiresIn takes the token's expiry time as the SDK gives it. avatarUrl
                        // and bundle stay empty.
                        info.expiresIn = token.getExpiresTime();
                        info.nickName = token.getScreenName();
                        socialListener.onComplete(info);
                    }

                    @Override
                    public void onError(UiError error) {
                        socialListener.onError(error.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        socialListener.onCancel();
                    }
                });
                // True is returned as soon as authorize has been called; the outcome arrives later
                // through socialListener.
                return true;
            default:
                // No SDK for this platform in the app: the sign-in service is not available. The
                // answer comes later, as a platform's would, once the caller has set its listener.
                final SocialLoginListener answer = socialListener;
                // Posting to the main looper makes the error arrive on the main thread, after
                // signIn has already returned true.
                new Handler(Looper.getMainLooper()).post(() -> answer.onError(platform.name() + " sign-in is not available"));
                return true;
        }
    }

    public final void bind(final SocialLoginInfo info) {
        // The bind request carries the platform value, the platform's open id and access token,
        // and the logged-in user's access token.
        AccountApi.bindThirdParty(info.platformValue, info.openId, info.accessToken,
                AccountManager.getInstance().getUserInfo().getAccessToken(), new AbstractApiRequest<BaseAccountModel>() {
                    @Override
                    public void onSuccess(BaseAccountModel result, int code) {
                        // The base class's onSuccess runs first, even when no listener is set.
                        super.onSuccess(result, code);
                        if (listener == null) {
                            return;
                        }
                        // Only a non-null result with code 0 counts as bound. Any other code, for
                        // example 1, is reported as onLoginStarted, like a failure.
                        if (result != null && result.getCode() == 0) {
                            listener.onRegisterFinished(info.platformValue);
                        } else {
                            listener.onLoginStarted(info.platformValue);
                        }
                    }

                    @Override
                    public boolean onFailure(BaseAccountModel result, int code) {
                        if (listener != null) {
                            listener.onLoginStarted(info.platformValue);
                        }
                        // The base class's answer is returned, so its own handling of the failure
                        // stays unchanged.
                        return super.onFailure(result, code);
                    }
                });
    }

    public void unbindThirdParty(final Activity activity, final int platform) {
        // The request carries the logged-in user's access token and the platform value passed in.
        ThirdPartUnBindRequest request = new ThirdPartUnBindRequest.Builder(
                AccountManager.getInstance().getUserInfo().getAccessToken(), platform).build();
        AccountApi2.getInstance().unbindThirdPart(activity, request, new AvatarResponseCallback<ThirdPartUnBindResponse>() {
            @Override
            public void onDataReceived(ThirdPartUnBindResponse response) {
                if (listener != null) {
                    // Any received response counts as unbound; its contents are not looked at.
                    listener.onLoginFinished(platform);
                }
            }
        });
    }

    public void setListener(AccountStateListener listener) {
        this.listener = listener;
    }

    public SocialLoginListener getSocialListener() {
        return socialListener;
    }

    public IWBAPI getWeiboApi() {
        return weiboApi;
    }

    /**
     * Every field stays null until it is set again. Note that loginWithPlatformCallback sets only
     * socialListener and not the activity.
     */
    public void release() {
        activity = null;
        listener = null;
        socialListener = null;
        weiboApi = null;
    }
}
