/*
 * Exposes account functions to JavaScript in the embedded browser: social login and binding,
 * finishing a login from a front-end cookie, guest login, avatar upload, region and device
 * queries, environment parameters, encrypted key-value storage and closing the window. Each method
 * takes a JSON string from the page and the name of a JS callback. It does its work, often through
 * an asynchronous API call or a dialog. It answers by building a ResponseBuilder (status 0 for
 * success, -1 for failure, -2 for cancel) and passing its JSON to JsBridge.callJSMethod with
 * mJSCallback. The fields lastRequestTime, lastBindTime and cookie are shared between
 * account_getSocialInfo and its login callback to throttle repeated calls and to write back the
 * pass-host cookie after a bind. When AccountSdk has a login or result listener registered,
 * several paths hand control to that listener instead of answering the page.
 */
package account.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quavivik.account.R;
import com.quavivik.account.api.model.OpenNewBrowserData;
import com.quavivik.account.api.model.ThirdPartInfo;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.req.AccessTokenConvertRequest;
import com.quavivik.account.api.model.req.CreateAnonymousUserRequest;
import com.quavivik.account.api.model.resp.AccessTokenConvertResponse;
import com.quavivik.account.api.model.resp.CreateAnonymousUserResponse;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.account.hjauth.HJOAuthOpenInfo;
import com.quavivik.account.html5.model.LoginSuccessResult;
import com.quavivik.account.utils.CCTalkLoginType;
import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.env.HJEnvironment;
import app.util.JsonUtils;

import account.sdk.AccountConfig;
import account.sdk.AccountManager;
import account.sdk.AccountSdk;
import account.api.AccountApi;
import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import account.api.SocialAvatarLoader;
import app.jsbridge2.BaseApiRequest;
import app.jsbridge2.OpenBrowserHandler;
import app.jsbridge.userinfo.UserInfoMapper;
import account.bi.BiErrorReporter;
import account.bi.BiLogEntry;
import account.phone.dialog.AvatarBottomSheet;
import account.phone.dialog.LoginAvatarSheet;
import app.login.token.LoginTokenInfo;
import app.login.params.LoginParamsBuilder;
import app.browser2.BrowserLauncher;
import app.browser2.BrowserResultCallback;
import app.social.login.SocialLoginInfo;
import app.account.util.RegionHelper;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.util.AesCipher;
import app.util.Logger2;
import app.util.ToastUtils;
import app.device.DeviceInfoCollector;
import app.analytics.Analytics;
import app.base.AppConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要最新的协议，供Android/iOS端调用的JS交互接口
 */
public class AccountJsBridge2 extends X5WebBrowserJSEvent {

    ////////////////////////////////////账号登陆服务////////////////////////////////////////////

    /**
     * 全新的调用协议，带此关键字的Native交互代码，遵从最新的Native交互协议
     */
    @JavascriptInterface
    public void account_getSocialInfo(String data, final String callbackName) {
        // mContext comes from the base class; without it no string lookup, toast or login-manager
        // init is possible, so the call is dropped and the page's callback never fires.
        if (mContext == null)
            return;

        //500ms 内的重复调用直接忽略
        long cTime = System.currentTimeMillis();
        // Both checks compare against fields of this bridge instance, so the throttle is per
        // bridge. Example: a call at t=1000 after an accepted call at t=700 gives 300 < 500 and
        // returns without answering; a call 3000 ms after a recorded bind is dropped by the 5000
        // ms window.
        if (cTime - lastRequestTime < 500) return;
        //绑定成功后 5s 内不再处理请求
        if (cTime - lastBindTime < 5000) return;

        // Recorded only after both checks pass, so dropped calls do not push the 500 ms window
        // forward.
        lastRequestTime = System.currentTimeMillis();

        // The pass-host cookie is captured before the social login starts so that syncCookie can
        // write it back on completion; if the manager holds no cookies, the field keeps whatever
        // an earlier call stored.
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager.hasCookies()) {
            cookie = cookieManager.getCookie(getPassHost());
        }
        // The singleton is initialised with this context on every accepted call and released in
        // the completion callback, and in the error and cancel callbacks while mContext is still
        // set.
        final X5LoginManager x5LoginManager = X5LoginManager.getInstance();
        x5LoginManager.init(mContext);

        LoginTokenInfo loginTokenInfo = new Gson().fromJson(data, LoginTokenInfo.class);
        String platform = loginTokenInfo.getPlatform();

        Log.e("LOGIN", "x5.account_getSocialInfo => " + platform);

        // This listener is the only route back to the page for a started login; each outcome
        // answers callbackName once.
        final LoginCallback listener = new LoginCallback() {
            @Override
            public void onComplete(SocialLoginInfo socialLoginInfo) {
                Log.e("LOGIN", "onSocialBindSuccess");
                syncCookie(cookie);
                sendSocialBindResult(socialLoginInfo, callbackName);
                x5LoginManager.release();
                /* 平台 1006 且拿到 access token 时记录绑定成功时间，用于屏蔽短时间内的重复请求 */
                if(socialLoginInfo.platformValue == 1006 &&!socialLoginInfo.accessToken.equals("")){
                    lastBindTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onError(String msg) {
                Log.e("LOGIN", "onSocialBindFail");
                if (mContext != null) {

                    ResponseBuilder response = ResponseBuilder.create();
                    // Failure uses -1 while the cancel path below uses -2, so the page can tell
                    // the two outcomes apart.
                    response.setStatus(-1);
                    response.setMessage(mContext.getString(R.string.operation_fail));
                    String responseStr = response.toJson();

                    JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
                    x5LoginManager.release();
                }
            }

            @Override
            public void onCancel() {
                Log.e("LOGIN", "onSocialBindCancel");
                if (mContext != null) {

                    ResponseBuilder response = ResponseBuilder.create();
                    response.setStatus(-2);
                    response.setMessage(mContext.getString(R.string.operation_already_cancel));
                    String responseStr = response.toJson();

                    JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
                    x5LoginManager.release();
                }
            }
        };

        // TextUtils.equals matches the platform string exactly and case-sensitively. Any other
        // value, including null, only shows a toast naming the platform and never answers the
        // page.
        if (TextUtils.equals(platform, "qq")) {
            x5LoginManager.loginWithQQ(listener);
        } else if (TextUtils.equals(platform, "wechat")) {
            x5LoginManager.loginWithWeixin(listener);
        } else if (TextUtils.equals(platform, "weibo")) {
            x5LoginManager.loginWithSina(listener);
        } else if(TextUtils.equals(platform, "huawei")) {
            x5LoginManager.loginWithHuawei(listener);
        } else if(TextUtils.equals(platform, "onekey")) {
            x5LoginManager.loginWithOneKey(listener);
        }else {
            if(mContext!=null){
                ToastUtils.showSafely(mContext, mContext.getResources().getString(R.string.no_platform,platform));
            }
        }
    }

    /**
     * Alpha and beta environments each map to their own host, and every other environment falls to
     * the default. The same host is used both to read the cookie before login and to write it back
     * in syncCookie, so the two sides agree.
     */
    public static String getPassHost() {
        HJEnvironment env = AccountConfig.getInstance().getEnvironment();
        switch (env) {
            case ENV_ALPHA:
                return "qapass.quavivik.com";
            case ENV_BETA:
                return "yzpass.quavivik.com";
            default:
                return "pass.quavivik.com";
        }
    }

    /**
     * The numeric platformValue is turned back into a platform name and an app id through
     * ThirdPartInfo, and the source tag comes from AccountConfig. The other fields are copied from
     * SocialLoginInfo as they are.
     */
    public final void sendSocialBindResult(SocialLoginInfo info, String name) {
        ResponseBuilder responseBuilder = ResponseBuilder.create();
        responseBuilder.setStatus(0);
        responseBuilder.setMessage("success");
        responseBuilder.putPayload("platform", ThirdPartInfo.getPlatformName(info.platformValue));
        responseBuilder.putPayload("open_id", info.openId);
        responseBuilder.putPayload("access_token", info.accessToken);
        responseBuilder.putPayload("refresh_token", info.refreshToken);
        responseBuilder.putPayload("expire_in", info.expiresIn);
        responseBuilder.putPayload("app_id", ThirdPartInfo.getAppID(AppConfig.getInstance().getAppContext(), info.platformValue));
        responseBuilder.putPayload("source", AccountConfig.getInstance().getTag());
        responseBuilder.putPayload("avatar", info.avatarUrl);
        responseBuilder.putPayload("nick", info.nickName);
        responseBuilder.putPayload("operator", info.operator);
        responseBuilder.putPayload("thirdpartyAppid", info.bundle);
        String responseStr = responseBuilder.toJson();

        JsBridge.callJSMethod(mJSCallback, name, responseStr);
    }

    /**
     * 请求UserInfo接口的网络请求异常处理
     */
    public final void sendUserInfoError(String message, String name) {
        if (mContext == null)
            return;

        // When an SDK login listener is registered, the page gets no answer: onLoginStart is
        // called with an empty AccountRequest and the message is dropped.
        if (AccountSdk.getInstance().getLoginListener() != null) {
            AccountSdk.getInstance().getLoginListener().onLoginStart(new AccountSdk.AccountRequest() {
            });
        } else {
            if (mContext != null) {
                ResponseBuilder response = ResponseBuilder.create();
                response.setStatus(-1);
                // A null or empty message falls back to the localized get-user-info-fail text.
                response.setMessage(TextUtils.isEmpty(message) ? mContext.getString(R.string.get_user_info_fail) : message);
                String responseStr = response.toJson();

                JsBridge.callJSMethod(mJSCallback, name, responseStr);
            }
        }
    }

    /**
     * 网络请求成功
     */
    public final void sendLoginSuccess(UserInfo userInfo, String name, LoginSuccessResult successResult) {
        // Reached from postLoginResult on the main thread, and only when no SDK login listener is
        // set.
        if (mContext == null)
            return;

        ResponseBuilder response = ResponseBuilder.create();
        response.setStatus(0);
        response.setMessage(AppConfig.getInstance().getAppContext().getString(R.string.login_success));
        response.putPayload("username", userInfo.getUserName());
        String responseStr = response.toJson();

        // The page is answered before the login is recorded in AccountManager.
        JsBridge.callJSMethod(mJSCallback, name, responseStr);

        //进行Login功能通知
        String platform = successResult.getPlatform();
        // An empty platform means a password login; otherwise the platform name is mapped to its
        // numeric value with ThirdPartInfo.getValue.
        if (TextUtils.isEmpty(platform)) {
            AccountManager.getInstance().loginWithPassportAccount(mContext, userInfo);
        } else {
            AccountManager.getInstance().loginWithSocialPlatform(mContext, userInfo, ThirdPartInfo.getValue(platform));
        }
    }




    @JavascriptInterface
    public void account_inChina(String data, final String callbackName) {

        // Example: an overseas device answers is_in_china false with its SIM country code; any
        // other device answers true with "CN" and no SIM lookup.
        boolean isOverseas = RegionHelper.isOverseas(mContext);

        ResponseBuilder response = ResponseBuilder.create();

        response.setStatus(0);
        response.setMessage("");
        response.putPayload("is_in_china", !isOverseas);
        response.putPayload("country_code", isOverseas ? RegionHelper.getSimCountryCode(mContext) : "CN");

        String responseStr = response.toJson();

        JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
    }

    /** x5js-bridge入口：选择头像，并显示UI */
    @JavascriptInterface
    public void account_chooseUploadAvatar(String data, final String callbackName) {
        if (mContext == null) {
            return;
        }

        // optString returns an empty string for a missing club_auth, so the request still goes
        // out. Only malformed JSON ends the call, and then the page gets no answer.
        String clubAuthCookie;
        try {
            JSONObject jsonObject = new JSONObject(data);
            clubAuthCookie = jsonObject.optString("club_auth");
        } catch (JSONException e) {
            return;
        }

        final AccessTokenConvertRequest request = new AccessTokenConvertRequest.Builder(clubAuthCookie)
                .build();

        // The club auth cookie is exchanged for a user id and access token, which the upload sheet
        // needs.
        AccountApi2.getInstance().convertClubAuth(mContext, request, new AvatarResponseCallback<AccessTokenConvertResponse>() {
            @Override
            public boolean shouldShowServerMessage(int code, AccessTokenConvertResponse response) {
                // Any server error is reported to the page as a generic remote-error message
                // instead of the server's own text.
                sendUploadResult(false, mContext.getString(R.string.account_str_remote_error), callbackName);
                return false;
            }

            @Override
            public void onDataReceived(AccessTokenConvertResponse response) {
                // The page is answered only later, when the avatar sheet reports a result.
                showLoginDialog(mContext, response.getData().getUserId(), response.getData().getAccessToken(), callbackName);
            }
        });
    }

    // 显示底部弹出窗口
    public void showLoginDialog(Context context, String userId, String accessToken, final String callbackName) {
        if (context == null) {
            return;
        }

        // The user id is passed as the file path and the access token as the upload key; the same
        // pair is given to SocialAvatarLoader.
        final LoginAvatarSheet dialog = new LoginAvatarSheet(context);
        dialog.setFilePath(userId);
        dialog.setUploadKey(accessToken);
        // Each override calls super first so the loader's own handling runs, then dismisses the
        // sheet. Cancel dismisses without answering the page.
        dialog.setUploadListener(new SocialAvatarLoader(context, userId, accessToken) {
            @Override
            public void onCancel() {
                super.onCancel();
                dialog.dismiss();
            }

            @Override
            public void onError2(String message) {
                super.onError2(message);
                dialog.dismiss();

                sendUploadResult(false, message, callbackName);
            }

            @Override
            public void onAvatarSaved(String url) {
                super.onAvatarSaved(url);
                dialog.dismiss();

                sendUploadResult(true, url, callbackName);
            }
        });
        // A second route to the page besides the loader; it also dismisses the sheet before
        // reporting.
        dialog.setCallback(new AvatarBottomSheet.ResultCallback() {
            @Override
            public void onResult(boolean success, String message) {
                dialog.dismiss();

                sendUploadResult(success, message, callbackName);
            }
        });
        dialog.build();
        dialog.applyAdapter();
        dialog.show();
    }

    // 将头像上传结果回调给H5
    public final void sendUploadResult(boolean success, String message, final String callbackName) {
        // On success the message carries the avatar URL. Example: sendUploadResult(true, "u", cb)
        // answers status 0, message success and avatar_url "u". On failure the message becomes the
        // response message with status -1.
        ResponseBuilder response;
        if (success) {
            response = ResponseBuilder.create();
            response.setStatus(0);
            response.setMessage("success");
            response.putPayload("avatar_url", message);
        } else {
            response = ResponseBuilder.create();
            response.setStatus(-1);
            response.setMessage(message);
        }

        String responseStr = response.toJson();
        JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
    }

    /**
     * H5提供登录成功信息，进行Android登陆，回调给H5
     */
    @JavascriptInterface
    public void account_loginSuccess(String data, final String callbackName) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but must write the URL in onStart and read it in onSuccess and onFailure.
        final String[] url = new String[1];
        final LoginSuccessResult successResult = new Gson().fromJson(data, LoginSuccessResult.class);
        // The front-end cookie is exchanged for user info. All further work happens in the
        // callbacks, and this method returns right after logging the platform.
        AccountApi.exchangeClubAuth(successResult.getCookie(), new BaseApiRequest<UserInfoResult>() {
            @Override
            public void onStart() {
                super.onStart();
                // The answer is dispatched before onFinish, and onSuccess/onFailure read the URL.
                url[0] = getRequest().getUrl();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                url[0] = getRequest().getUrl();
                // Requests whose URL contains pass-cdn are not reported.
                if (!url[0].contains("pass-cdn")) {
                    AccountBIErrorCodeModel errorBean = new AccountBIErrorCodeModel();
                    errorBean.setNodeName("cookieFromFrontend");
                    // The page data is parsed again and its password cleared, so the report
                    // carries the rest of the login data without the password.
                    LoginSuccessResult reported = new Gson().fromJson(data, LoginSuccessResult.class);
                    reported.setPassword(null);
                    errorBean.setNetworkTransferData(new Gson().toJson(reported));
                    errorBean.setURL(getRequest().getUrl());
                    BiErrorReporter.getInstance().addError(errorBean, null);

                }
            }

            @Override
            public void onSuccess(UserInfoResult userInfoResult, int code) {
                super.onSuccess(userInfoResult, code);

                // HTTP success is not enough: the result's own code is checked, and a failing code
                // falls through to onFailure with the same result.
                if (userInfoResult.isSuccessCode(userInfoResult.getCode())) {
                    // Previous-account details are saved only for password logins (empty platform)
                    // of non-guest users. The password is saved only when the page sent one.
                    if (TextUtils.isEmpty(successResult.getPlatform()) && !userInfoResult.getUserInfo().isGuest()) {
                        //保存之前账户的信息
                        AccountManager.getInstance().savePreviousUserId(String.valueOf(userInfoResult.getUserInfo().getUserId()));
                        AccountManager.getInstance().savePreviousUserName(userInfoResult.getUserInfo().getUserName());
                        if (!TextUtils.isEmpty(successResult.getPassword())) {
                            AccountManager.getInstance().savePreviousPassword(successResult.getPassword());
                        }
                    }

                    // postLoginResult posts to the main thread, so the page answer and the
                    // AccountManager login happen after this callback returns. The BI record and
                    // the logout listener below run first.
                    postLoginResult(userInfoResult, successResult.getPlatform(), callbackName, successResult);

                    AccountBIErrorCodeModel errorBean = new AccountBIErrorCodeModel();
                    errorBean.setNodeName("userInfoFromServer");
                    errorBean.setNetworkTransferData(JsonUtils.toJson(userInfoResult));
                    errorBean.setURL(url[0]);
                    BiErrorReporter.getInstance().addError(errorBean, null);

                    // The static listener is read at the moment of use, so a listener registered
                    // after the request started is still notified.
                    AccountManager.LogoutCallback listener = AccountManager.logoutListener;
                    if (listener != null) {
                        listener.onSuccess();
                    }

                } else {
                    // A failing server code is reported and answered exactly like a transport
                    // failure.
                    onFailure(userInfoResult, code);

                    AccountManager.LogoutCallback listener = AccountManager.logoutListener;
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }

            @Override
            public boolean onFailure(UserInfoResult userInfoResult, int code) {
                super.onFailure(userInfoResult, code);
                Logger2.errorWithCaller("requestUserInfoByAuthCookie fail:" + code);

                final String message = userInfoResult.getMessage();
                // The current time is passed as the network time, together with the request
                // headers.
                reportUserInfoError(code, userInfoResult, getRequest().getHeaders(), System.currentTimeMillis(), message);

                // sendUserInfoError may hand control to the SDK login listener instead of
                // answering the page.
                sendUserInfoError(userInfoResult != null ? userInfoResult.getMessage() : "", callbackName);

                if (!url[0].contains("pass-cdn")) {
                    AccountBIErrorCodeModel errorBean = new AccountBIErrorCodeModel();
                    errorBean.setNodeName("userInfoFromServer");
                    errorBean.setNetworkTransferData(JsonUtils.toJson(userInfoResult));
                    errorBean.setURL(url[0]);

                    HashMap<String, Object> networkError = new HashMap<>();

                    // The values mix the int HTTP code with strings; serverCode and serverMessage
                    // fall back to an empty string when there is no result.
                    networkError.put("httpCode", code);
                    networkError.put("errorMessage", message);
                    networkError.put("serverCode", userInfoResult != null ? userInfoResult.getCode() : "");
                    networkError.put("serverMessage", userInfoResult != null ? userInfoResult.getMessage() : "");

                    errorBean.setErrorInfoMap(networkError);
                    BiErrorReporter.getInstance().addError(errorBean, null);
                }

                AccountManager.LogoutCallback listener = AccountManager.logoutListener;
                if (listener != null) {
                    listener.onFailed();
                }
                return true;
            }

            /**
             * 上报Errorcode信息
             */
            public final void reportUserInfoError(int code, UserInfoResult userInfoResult, Map<String, String> headers, long networkTime, String message) {
                // All reporting is wrapped so that an exception while building or sending
                // analytics stays inside this method; it is only printed.
                try {
                    // 上报HttpCode
                    HashMap<String, String> kvMap = new HashMap<>();
                    kvMap.put("http_code", String.valueOf(code));
                    kvMap.put("http_message", message);
                    kvMap.put("request_code", String.valueOf(userInfoResult != null ? userInfoResult.getCode() : "-1"));
                    kvMap.put("request_message", userInfoResult != null ? userInfoResult.getMessage() : "");
                    kvMap.put("cookie", successResult.getCookie());
                    kvMap.put("network_time", String.valueOf(networkTime));

                    // Headers are merged last, so a header whose name matches a fixed key such as
                    // cookie replaces that value.
                    if (headers != null) {
                        kvMap.putAll(headers);
                    }

                    // Flattens every pair as key:value; in HashMap order, for example
                    // "http_code:500;http_message:err;".
                    StringBuilder content = new StringBuilder();
                    Set<String> keys = kvMap.keySet();
                    for (String key : keys) {
                        content.append(key).append(":").append(kvMap.get(key)).append(";");
                    }
                    Analytics.getInstance().trackEventInContext(mContext, "hj_account_api_convert_user_info", kvMap);
                    Analytics.getInstance().trackErrorInfo(mContext.getClass().getName(), "com.quavivik.account.h5", String.valueOf(110), content.toString());

                    Map<String, String> logMap = new HashMap<>(kvMap);
                    // Only the logged copy drops the cookie; the analytics event and the error
                    // info above still include it.
                    logMap.remove("cookie");
                    Logger2.infoWithCaller("错误码上报:" + mContext.getClass().getName() + 110 + "com.quavivik.account.h5" + logMap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Logger2.infoWithCaller("account_loginSuccess, platform: " + successResult.getPlatform());

    }

    /**
     * 当前游子身份登陆
     */
    @JavascriptInterface
    public void account_trialLogin(String data, final String callbackName) {
        // The anonymous user is created under the configured AccountConfig tag.
        CreateAnonymousUserRequest request = new CreateAnonymousUserRequest.Builder(AccountConfig.getInstance().getTag()).build();

        AccountApi2.getInstance().createAnonymousUser(AppConfig.getInstance().getAppContext(), request, new AvatarResponseCallback<CreateAnonymousUserResponse>() {

            @Override
            public boolean shouldShowServerMessage(int status, CreateAnonymousUserResponse response) {
                // On a server error the page gets status -1 with an empty disabled_platform, and
                // the base class still decides the return value.
                if (mContext != null) {
                    ResponseBuilder responseBuilder = ResponseBuilder.create();
                    responseBuilder.setStatus(-1);
                    responseBuilder.setMessage(mContext.getString(R.string.request_fail));
                    responseBuilder.putPayload("disabled_platform", "");
                    String responseStr = responseBuilder.toJson();
                    JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
                }
                return super.shouldShowServerMessage(status, response);
            }

            @Override
            public void onDataReceived(CreateAnonymousUserResponse response) {
                if (mContext != null) {
                    ResponseBuilder responseBuilder = ResponseBuilder.create();
                    responseBuilder.setStatus(0);
                    responseBuilder.setMessage(mContext.getString(R.string.request_success));
                    String responseStr = responseBuilder.toJson();
                    JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
                }
                // The guest login is recorded even when mContext is null, after the page has been
                // answered; the response data is mapped to a UserInfo by UserInfoMapper.
                AccountManager.getInstance().loginWithOtherAccount(mContext, UserInfoMapper.fromAnonymousUser(response.getData()));
            }
        });
    }

    @JavascriptInterface
    public void account_getDeviceInfo(String data, final String callbackName) {
        try {
            // The JSON is built by hand: each entry becomes "key":"value", and the last comma is
            // cut off by substring. Example: {a=1, b=2} gives {"a":"1","b":"2"}, in the map's
            // iteration order.
            Map<String, String> deviceInfoMap = DeviceInfoCollector.collect(AppConfig.getInstance().getAppContext());
            String resultStr = "{";
            Set<String> set = deviceInfoMap.keySet();
            for (String key : set) {
                resultStr += String.format("\"%s\":\"%s\",", key, deviceInfoMap.get(key));
            }

            resultStr = resultStr.substring(0, resultStr.length() - 1) + "}";

            String returnStr = "{\"message\": \"请求成功\", \"status\": 0, \"data\":%s}";
            String result = String.format(returnStr, resultStr);

            JsBridge.callJSMethod(mJSCallback, callbackName, result);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the page still gets status 0, with data -1 instead of an object, so
            // the page must check data rather than status.
            String data2 = "{\"message\": \"请求成功\", \"status\": 0, \"data\": -1}";
            JsBridge.callJSMethod(mJSCallback, callbackName, data2);
        }
    }

    /////////////////////////////////////////////////////////////////////页面跳转服务//////////////////////////////////

    @Override
    @JavascriptInterface
    public void navigator_closeWindow(String data, final String callbackName) {
        // With an SDK result listener set, the window is not closed here: the listener gets an
        // empty AccountResult, and the page callback is never answered.
        if (AccountSdk.getInstance().getResultListener() != null) {

            AccountSdk.getInstance().getResultListener().onResult(new AccountSdk.AccountResult() {});

        } else {
            closeActivity();
        }
    }

    @JavascriptInterface
    public void navigator_openNewBrowser(String data, String jsCallBack) {
        // Parsing and handling are left to the base class's runJSEvent, with a fresh
        // OpenNewBrowserData model and an OpenBrowserHandler.
        runJSEvent(data, jsCallBack, new OpenNewBrowserData(), new OpenBrowserHandler());
    }

    @JavascriptInterface
    public void account_openHJOAuth(String data, final String callbackName) {

        HJOAuthOpenInfo info = new Gson().fromJson(data, HJOAuthOpenInfo.class);

        // Every entry of the map returned through BrowserResultCallback is copied into the
        // payload, with status 0 and no message set.
        BrowserLauncher.INSTANCE.open(mContext, info.getPlatform(), info.getUrl(), new BrowserResultCallback() {
            @Override
            public void onResult(Map<String, String> stringStringMap) {
                ResponseBuilder response = ResponseBuilder.create();
                response.setStatus(0);

                for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
                    response.putPayload(entry.getKey(), entry.getValue());
                }

                JsBridge.callJSMethod(mJSCallback, callbackName, response.toJson());
            }
        });

    }

    @JavascriptInterface
    public void oauth_sendCode(String data, final String callbackName) {

        // Every top-level field of data is read as a string and handed to
        // BrowserLauncher.deliverResult before the page is answered. Malformed JSON is only
        // printed and gets no answer.
        try {
            JSONObject jsonObject = new JSONObject(data);
            Map<String, String> keyValueMap = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();

                keyValueMap.put(key, jsonObject.getString(key));
            }

            BrowserLauncher.INSTANCE.deliverResult(keyValueMap);

            ResponseBuilder response = ResponseBuilder.create();
            response.setStatus(0);
            response.setMessage("success");

            JsBridge.callJSMethod(mJSCallback, callbackName, response.toJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * All three overloads end in the two-argument version, which ignores its arguments and only
     * clears the saved previous user; no callback is answered.
     */
    @JavascriptInterface
    public void account_clearHistory() {

        account_clearHistory(null);
    }

    @JavascriptInterface
    public void account_clearHistory(String obj) {
        account_clearHistory(null, obj);
    }

    @JavascriptInterface
    public void account_clearHistory(String data, final String callbackName) {
        AccountManager.getInstance().clearPreviousUser();
    }

    @JavascriptInterface
    public void account_getEnvironment(String data, final String callbackName) {

        // The built login parameters are sent as they are, without a ResponseBuilder wrapper.
        String loginParams = createEnvironmentInfo().buildLoginParams();
        JsBridge.callJSMethod(mJSCallback, callbackName, loginParams);
        Logger2.infoWithCaller(loginParams);

    }

    /**
     * 获取注册账号来源的BI信息
     */
    @JavascriptInterface
    public void account_getBIRegisterSource(String data, final String callbackName) {
        Gson gson = new GsonBuilder().create();
        JsonObject jsonObject = gson.fromJson(data, JsonObject.class);

        String url = jsonObject.get("url").getAsString();

        BiLogEntry.Builder builder = new BiLogEntry.Builder();
        // An empty url is stored as an empty string; the whole input also goes in as the ext JSON.
        builder.setPageUrl(TextUtils.isEmpty(url) ? "" : url);
        builder.setExtJson(data);

        BiLogEntry logEntry = builder.build();
        ResponseBuilder response = ResponseBuilder.create();
        response.setStatus(0);
        response.setMessage("success");
        response.setData(logEntry);

        String responseStr = response.toJson();
        Logger2.debugWithCaller("account_getBIRegisterSource : " + responseStr);

        JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
    }

    /**
     * Time in milliseconds of the last account_getSocialInfo call that passed both throttle
     * checks.
     */
    public long lastRequestTime = 0;
    /**
     * Time of the last completed bind with platform value 1006 and a non-empty token; starts the
     * 5000 ms block.
     */
    public long lastBindTime = 0;
    /**
     * Pass-host cookie captured before a social login and written back by syncCookie when it
     * completes.
     */
    public String cookie;

    /**
     * A new builder on every call, so the environment info reflects mContext at the time of the
     * call.
     */
    public LoginParamsBuilder createEnvironmentInfo() {
        return new LoginParamsBuilder(mContext);

    }

    /**
     * The login type is chosen by platform: an empty platform gives CCTalkLoginType.ACCOUNT,
     * anything else THIRD_PARTY. The SDK listener, when present, replaces the page answer
     * entirely.
     */
    @Deprecated
    public final void postLoginResult(final UserInfoResult result, final String platform, final String name, final LoginSuccessResult loginResult) {
        // 切换到主线程处理登录结果
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = result.getUserInfo();
                Logger2.infoWithCaller(userInfo.toString());

                if (AccountSdk.getInstance().getLoginListener() != null) {
                    int type = TextUtils.isEmpty(platform) ? CCTalkLoginType.ACCOUNT.value() : CCTalkLoginType.THIRD_PARTY.value();
                    AccountSdk.getInstance().getLoginListener().onLoginSuccess(userInfo, type, new AccountSdk.AccountRequest() {});
                } else {
                    sendLoginSuccess(userInfo, name, loginResult);
                }
            }
        });
    }

    /**
     * A null or empty cookie does nothing. CookieSyncManager.createInstance must run before its
     * getInstance and sync, which the platform requires.
     */
    public final void syncCookie(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            //同步WebView的Cookie
            CookieSyncManager.createInstance(AppConfig.getInstance().getAppContext());
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setCookie(getPassHost(), cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Reads the preference "ENCRYPTED_" + key and answers it under the key's own name with encrypt
     * "true". Example: key "token" reads ENCRYPTED_token. A missing entry answers an empty string
     * without decrypting.
     */
    @JavascriptInterface
    public void encryptedGet(String data, final String callbackName) {

        boolean isFailed = false;

        try {
            Gson gson = new GsonBuilder().create();
            JsonObject jsonObject = gson.fromJson(data, JsonObject.class);

            String key = jsonObject.get("key").getAsString();
            String text = PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).getString("ENCRYPTED_" + key, "");

            ResponseBuilder response = ResponseBuilder.create();
            response.setStatus(0);
            response.setMessage("success");
            response.putPayload("encrypt", "true");
            response.putPayload(key, TextUtils.isEmpty(text) ? "" : AesCipher.decryptWithDefaultKey(text));

            String responseStr = response.toJson();
            JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
        } catch (Exception e) {
            e.printStackTrace();
            isFailed = true;
        }

        // Any exception inside the try, such as a missing key field or a failed decrypt, ends here
        // with status -1.
        if (isFailed) {
            ResponseBuilder response = ResponseBuilder.create();
            response.setStatus(-1);
            response.setMessage("failed");
            String responseStr = response.toJson();
            JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
        }
    }

    /**
     * An empty key or value is answered with -1 and nothing is stored. Otherwise the value is
     * encrypted and stored under the same "ENCRYPTED_" prefix that encryptedGet reads.
     */
    @JavascriptInterface
    public void encryptedSave(String data, final String callbackName) {

        boolean isFailed = false;

        try {
            Gson gson = new GsonBuilder().create();
            JsonObject jsonObject = gson.fromJson(data, JsonObject.class);

            String key = jsonObject.get("key").getAsString();
            String text = jsonObject.get("value").getAsString();
            String encrypted;

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
                ResponseBuilder response = ResponseBuilder.create();
                response.setStatus(-1);
                response.setMessage("failed, key is null or value is null.");
                String responseStr = response.toJson();
                JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
                return;
            }

            encrypted = AesCipher.encryptWithDefaultKey(text);

            PreferenceHelper helper = PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext());
            helper.putString("ENCRYPTED_" + key, encrypted);

            ResponseBuilder response = ResponseBuilder.create();
            response.setStatus(0);
            response.setMessage("success");

            String responseStr = response.toJson();
            JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
        } catch (Exception e) {
            e.printStackTrace();
            isFailed = true;
        }

        if (isFailed) {
            ResponseBuilder response = ResponseBuilder.create();
            response.setStatus(-1);
            response.setMessage("failed, throw exception");
            String responseStr = response.toJson();
            JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
        }
    }

    @JavascriptInterface
    public void account_info(String data, final String callbackName) {

        //获取用户token和用户id
        String token = AccountManager.getInstance().getUserInfo().getAccessToken();
        // A null or empty token is answered as an empty string, and a user id of 0 is answered as
        // an empty string instead of a number; is_trial comes from isGuest.
        long userId = AccountManager.getInstance().getUserId();

        ResponseBuilder response = ResponseBuilder.create();
        response.setStatus(0);
        response.setMessage("success");
        response.putPayload("access_token", TextUtils.isEmpty(token) ? "" : token);
        response.putPayload("user_id", userId != 0 ? userId : "");
        response.putPayload("is_trial", AccountManager.getInstance().getUserInfo().isGuest());

        String responseStr = response.toJson();
        JsBridge.callJSMethod(mJSCallback, callbackName, responseStr);
    }


    /**
     * Finishes the window only when mContext is an Activity; otherwise it only logs an error.
     */
    public void closeActivity() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        } else {
            Logger2.errorWithCaller("Context be null or not activity instance.");
        }
    }
}
