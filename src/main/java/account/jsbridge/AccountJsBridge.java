/*
 * Exposes account operations to JavaScript running in a web view. Each @JavascriptInterface method
 * parses a JSON params string and does its work: social authorization, exchanging a page cookie
 * for user info, anonymous signup, encrypted preference storage, avatar upload, environment and
 * device queries, or opening an OAuth browser. It answers by building a status/message/payload
 * JSON with ResponseBuilder and passing it, with the callback id, to JsBridge.callJSMethod through
 * the inherited mJSCallback. Several paths return early without any callback when mContext is
 * null, so the page gets no answer then. Social login shares state across calls in the cookie,
 * lastRequestTime and lastAuthTime fields. Login results go to a listener registered on AccountSdk
 * or, when none is set, back to the page and into AccountManager.
 */
package account.jsbridge;

import account.api.SocialAvatarLoader;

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
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.env.HJEnvironment;
import app.util.JsonUtils;

import account.sdk.AccountConfig;
import account.sdk.AccountManager;
import account.sdk.AccountSdk;
import account.api.AccountApi;
import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import app.jsbridge2.BaseApiRequest;
import app.jsbridge2.OpenBrowserHandler;
import app.jsbridge.userinfo.UserInfoMapper;
import account.bi.BiErrorReporter;
import account.bi.BiLogEntry;
import account.phone.dialog.AvatarBottomSheet;
import account.phone.dialog.SignupAvatarSheet;
import app.login.params.LoginParamsBuilder;
import app.login.token.LoginTokenInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AccountJsBridge extends WebBrowserJSEvent {
    /**
     * Holds the pass-host cookie read when a social authorization starts, and onComplete writes it
     * back with syncCookie. Each new request overwrites it, but if the cookie manager has no
     * cookies at all it keeps whatever an earlier call stored.
     */
    public String cookie;
    /**
     * Epoch milliseconds. It starts at 0, so the first request passes the 500 ms check.
     */
    public long lastRequestTime = 0;// 记录最后一次拉取第三方授权时间，防止用户点多次拉出多个授权弹窗
    /**
     * Set only in onComplete, and only for platformValue 1006 with a non-empty access token. Other
     * platforms never start the 5-second cooldown.
     */
    public long lastAuthTime = 0;// 记录最后一次第三方授权完成的时间，防止用户点多次拉出多个授权弹窗

    // 按当前环境返回写入 cookie 的域名
    public static String getPassHost() {
        // Any environment other than alpha or beta, including null, falls through to the last
        // host. Both syncCookie and the cookie read in account_getSocialInfo call this, so they
        // address the same domain.
        HJEnvironment env = AccountConfig.getInstance().getEnvironment();
        if(env == HJEnvironment.ENV_ALPHA){
            return "qapass.example";
        }else if(env == HJEnvironment.ENV_BETA){
            return "yzpass.example";
        }else {
            return "pass.example";
        }
    }

    /**
     * Starts a native social authorization for the platform named in params. It reports the token
     * bundle, an error (status -1) or a cancel (status -2) to callbackId. Repeated taps are
     * filtered by the two time checks below, and a filtered call returns with no callback at all.
     */
    @JavascriptInterface
    public void account_getSocialInfo(String params, final String callbackId) {
        if (mContext == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a second tap 300 ms after the first gives 300 < 500, so it returns silently and
        // that tap's callbackId is never answered.
        if (currentTimeMillis - lastRequestTime < 500) { //间隔小于500毫秒不请求
            return;
        }
        // lastAuthTime stays 0 until a qualifying onComplete, so this check only blocks after such
        // a completion. The 5000 ms window is measured from that completion, not from the tap.
        if (currentTimeMillis - lastAuthTime < 5 * 1000) { //距上次授权完成不足5秒不请求
            return;
        }
        // Stamped only after both checks pass, so ignored taps don't extend the window. It is also
        // stamped before the platform is known, so an unrecognized platform still uses up the 500
        // ms slot.
        lastRequestTime = System.currentTimeMillis();
        final CookieManager cookieManager = CookieManager.getInstance();
        // The captured value is what onComplete later restores through syncCookie.
        if (cookieManager.hasCookies()) {
            cookie = cookieManager.getCookie(getPassHost());
        }
        final LoginManager loginManager = LoginManager.getInstance();
        // The manager is set up here for this request. The error, complete and cancel paths each
        // call release on it.
        loginManager.init(mContext);
        Logger2.infoWithCaller(params);
        // params must be JSON carrying the platform name. Gson throws JsonSyntaxException on
        // malformed text.
        LoginTokenInfo loginTokenInfo = new Gson().fromJson(params, LoginTokenInfo.class);
        String platform = loginTokenInfo.getPlatform();
        Log.e("LOGIN", "account_getSocialInfo => " + platform);
        // One callback object serves every platform. Each outcome answers the same callbackId
        // captured from this call.
        LoginCallback loginCallback = new LoginCallback() {

            @Override
            public void onError(String msg) {
                // Error and cancel report only while mContext exists, because their message text
                // comes from its string resources.
                if (mContext != null) {
                    ResponseBuilder builder = ResponseBuilder.create();
                    builder.setStatus(-1);
                    builder.setMessage(mContext.getString(R.string.operation_fail));
                    String json = builder.toJson();
                    JsBridge.callJSMethod(mJSCallback, callbackId, json);
                    loginManager.release();
                }
            }

            @Override
            public void onComplete(SocialLoginInfo loginInfo) {
                // Restores the pass-host cookie captured at the start of the request, then sends
                // the credentials to the page. syncCookie ignores a null or empty capture.
                syncCookie(cookie);
                notifyThirdPartLoginSuccess(loginInfo, callbackId);
                loginManager.release();
                // Only this platform value with a non-empty token starts the cooldown checked at
                // the top of account_getSocialInfo.
                if (loginInfo.platformValue == 1006 && !loginInfo.accessToken.equals("")) {
                    lastAuthTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onCancel() {
                if (mContext != null) {
                    ResponseBuilder builder = ResponseBuilder.create();
                    builder.setStatus(-2);
                    builder.setMessage(mContext.getString(R.string.operation_already_cancel));
                    String json = builder.toJson();
                    JsBridge.callJSMethod(mJSCallback, callbackId, json);
                    loginManager.release();
                }
            }
        };
        // Matching is exact and case-sensitive. TextUtils.equals accepts a null platform, which
        // falls through to the toast branch.
        if (TextUtils.equals(platform, "qq")) {
            loginManager.loginWithQQ(loginCallback);
        } else if (TextUtils.equals(platform, "wechat")) {
            loginManager.loginWithWeixin(loginCallback);
        } else if (TextUtils.equals(platform, "weibo")) {
            loginManager.loginWithSina(loginCallback);
        } else if (TextUtils.equals(platform, "huawei")) {
            loginManager.loginWithHuawei(loginCallback);
        } else if (TextUtils.equals(platform, "onekey")) {
            loginManager.loginWithOneKey(loginCallback);
        } else {
            // An unrecognized name only shows a toast formatted with the platform string. No JS
            // callback is sent for this request.
            if (mContext!=null) {
                ToastUtils.showSafely(mContext, mContext.getResources().getString(R.string.no_platform, platform));
            }
        }
    }

    /**
     * Writes the cookie string for getPassHost into the web view cookie store and flushes it with
     * the legacy CookieSyncManager. createInstance has to run before getInstance, which otherwise
     * throws IllegalStateException. Null or empty input does nothing.
     */
    public final void syncCookie(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            CookieSyncManager.createInstance(AppConfig.getInstance().getAppContext());
            android.webkit.CookieManager.getInstance().setAcceptCookie(true);
            android.webkit.CookieManager.getInstance().setCookie(getPassHost(), cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Answers status 0 with the third-party credentials. platformValue is mapped back to its name
     * and app id through ThirdPartInfo, and source is the account config tag. The page reads these
     * payload keys, so renaming one changes what the page receives.
     */
    public final void notifyThirdPartLoginSuccess(SocialLoginInfo loginInfo, String callbackId) {
        String platform = ThirdPartInfo.getPlatformName(loginInfo.platformValue);
        ResponseBuilder builderInner = ResponseBuilder.create();
        builderInner.setStatus(0);
        builderInner.setMessage("success");
        builderInner.putPayload("platform", platform);
        builderInner.putPayload("open_id", loginInfo.openId);
        builderInner.putPayload("access_token", loginInfo.accessToken);
        builderInner.putPayload("refresh_token", loginInfo.refreshToken);
        builderInner.putPayload("expire_in", loginInfo.expiresIn);
        builderInner.putPayload("app_id", ThirdPartInfo.getAppID(AppConfig.getInstance().getAppContext(), loginInfo.platformValue));
        builderInner.putPayload("source", AccountConfig.getInstance().getTag());
        builderInner.putPayload("avatar", loginInfo.avatarUrl);
        builderInner.putPayload("nick", loginInfo.nickName);
        builderInner.putPayload("operator", loginInfo.operator);
        builderInner.putPayload("thirdpartyAppid", loginInfo.bundle);
        String json = builderInner.toJson();
        Log.e("callback", "platform => " + platform);
        JsBridge.callJSMethod(mJSCallback, callbackId, json);
    }

    /**
     * Takes the login result the page posts, sends its cookie to exchangeClubAuth for user info,
     * then hands the user on through postUserInfoResult. A non-success server code or a failed
     * request goes through onFailure, which answers via notifyUserInfoFailure. In each outcome
     * AccountManager.logoutListener, when set, is told onSuccess or onFailed.
     */
    @JavascriptInterface
    public void account_loginSuccess(final String params, final String callbackId) {
        // A one-element array lets the anonymous callback below record the request URL, since a
        // captured local would have to be effectively final.
        final String[] unsueUrl = new String[1];
        final LoginSuccessResult result = new Gson().fromJson(params, LoginSuccessResult.class);
        // The cookie the page supplied is what gets exchanged. The callbacks below capture result,
        // params and callbackId from this call.
        AccountApi.exchangeClubAuth(result.getCookie(), new BaseApiRequest<UserInfoResult>() {

            @Override
            public void onStart() {
                super.onStart();
                // The answer is dispatched before onFinish, and onSuccess/onFailure read the URL.
                unsueUrl[0] = getRequest().getUrl();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Requests whose URL contains pass-cdn are not reported. Every other finished
                // request logs the raw page params under node cookieFromFrontend.
                unsueUrl[0] = getRequest().getUrl();
                if (!unsueUrl[0].contains("pass-cdn")){
                    AccountBIErrorCodeModel bIErrorCodeModel = new AccountBIErrorCodeModel();
                    bIErrorCodeModel.setNodeName("cookieFromFrontend");
                    bIErrorCodeModel.setNetworkTransferData(params);
                    bIErrorCodeModel.setURL(getRequest().getUrl());
                    BiErrorReporter.getInstance().flushErrors(bIErrorCodeModel, null);
                }
            }
            @Override
            public void onSuccess(UserInfoResult userInfoResult, int statusCode) {
                super.onSuccess(userInfoResult, statusCode);
                // An HTTP success can still carry a non-success server code. That case is routed
                // to onFailure so both paths share the same reporting and page answer.
                if (
                        userInfoResult.isSuccessCode(userInfoResult.getCode())) {
                    // Previous-user data is saved only for account logins (empty platform) by
                    // non-guest users. The password is stored only when the page supplied one.
                    if (TextUtils.isEmpty(result.getPlatform())) {
                        if (!userInfoResult.getUserInfo().isGuest()) {
                            AccountManager.getInstance().savePreviousUserId(
                                    String.valueOf(userInfoResult.getUserInfo().getUserId()));
                            AccountManager.getInstance().savePreviousUserName(userInfoResult.getUserInfo().getUserName());
                            if (!TextUtils.isEmpty(result.getPassword())) {
                                AccountManager.getInstance().savePreviousPassword(result.getPassword());
                            }
                        }
                    }
                    // Only posts the hand-off to the main looper, so it runs after this callback
                    // and after the BI log below.
                    postUserInfoResult(userInfoResult, result.getPlatform(), callbackId, result);

                    AccountBIErrorCodeModel bIErrorCodeModel = new AccountBIErrorCodeModel();
                    bIErrorCodeModel.setNodeName("userInfoFromServer");
                    // Successful user info is logged under userInfoFromServer, with the URL
                    // recorded in onStart.
                    bIErrorCodeModel.setNetworkTransferData(JsonUtils.toJson(userInfoResult));
                    bIErrorCodeModel.setURL(unsueUrl[0]);
                    BiErrorReporter.getInstance().flushErrors(bIErrorCodeModel, null);
                    // logoutListener is a static field read at callback time, so a listener set or
                    // cleared elsewhere takes effect for requests already in flight.
                    AccountManager.LogoutCallback listener = AccountManager.logoutListener;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    // userInfoResult is non-null here, so onFailure answers the page with the
                    // server's own message.
                    onFailure(userInfoResult, statusCode);

                    AccountManager.LogoutCallback listener = AccountManager.logoutListener;
                    if (listener != null) {
                        listener.onFailed();
                    }
                }

            }

            @Override
            public boolean onFailure(UserInfoResult userInfoResult, int statusCode) {
                // userInfoResult can be null on this path, so every read of it below is guarded
                // and falls back to an empty string or a placeholder code.
                super.onFailure(userInfoResult, statusCode);
                Logger2.errorWithCaller("requestUserInfoByAuthCookie fail:" + statusCode);
                String requestMessage = userInfoResult != null ? userInfoResult.getMessage() : "";
                reportErrorCode(statusCode, userInfoResult, getRequest().getParams(), System.currentTimeMillis(), requestMessage);
                notifyUserInfoFailure(userInfoResult != null ? userInfoResult.getMessage() : "", callbackId);
                // Same pass-cdn exclusion as onFinish. The extra map records both HTTP and server
                // codes, so the report can tell transport errors from server rejections.
                if (!unsueUrl[0].contains("pass-cdn")) {
                    AccountBIErrorCodeModel bIErrorCodeModel = new AccountBIErrorCodeModel();
                    bIErrorCodeModel.setNodeName("userInfoFromServer");
                    bIErrorCodeModel.setNetworkTransferData(JsonUtils.toJson(userInfoResult));
                    bIErrorCodeModel.setURL(unsueUrl[0]);

                    HashMap hashMap = new HashMap();
                    hashMap.put("httpCode", statusCode);
                    hashMap.put("errorMessage", requestMessage);
                    hashMap.put("serverCode", userInfoResult != null ? userInfoResult.getCode() : "");
                    hashMap.put("serverMessage", userInfoResult != null ? userInfoResult.getMessage() : "");
                    bIErrorCodeModel.setErrorInfoMap(hashMap);

                    BiErrorReporter.getInstance().flushErrors(bIErrorCodeModel, null);
                }
                AccountManager.LogoutCallback listener = AccountManager.logoutListener;
                if (listener != null) {
                    listener.onFailed();
                }
                return true;
            }

            // Flattens the failure into string pairs: HTTP code, messages, server code ("-1"
            // without a result), the page's cookie and requestTime, which onFailure passes as the
            // current time. Request params are added last with String.valueOf, so a param with the
            // same name as a fixed key overwrites it. The pairs go out both as an analytics event
            // and as one text string. Any exception is caught and printed, so reporting errors do
            // not escape onFailure.
            private void reportErrorCode(int httpCode, UserInfoResult userInfoResult, Map<String, ?> requestParams, long requestTime, String requestErrorMessage) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("http_code", String.valueOf(httpCode));
                    params.put("http_message", requestErrorMessage);
                    params.put("request_code", String.valueOf(userInfoResult != null ? userInfoResult.getCode() : "-1"));
                    params.put("request_message", userInfoResult != null ? userInfoResult.getMessage() : "");

                    params.put("cookie", result.getCookie());
                    params.put("network_time", String.valueOf(requestTime));

                    if (requestParams != null) {
                        for (Map.Entry<String, ?> entry : requestParams.entrySet()) {
                            params.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    // HashMap iteration order is unspecified, so the pairs appear in no fixed
                    // order. Example: {http_code=500} yields "http_code:500;".
                    StringBuilder sb = new StringBuilder();
                    for (String key : params.keySet()) {
                        sb.append(key).append(":");
                        sb.append(params.get(key)).append(";");
                    }

                    Analytics.getInstance().trackEventInContext(mContext, "hj_account_api_convert_user_info", params);
                    Analytics.getInstance().trackErrorInfo(mContext.getClass().getName(),
                            "com.example.account.h5", String.valueOf(110), sb.toString());

                    Logger2.infoWithCaller("错误码上报:"+ mContext.getClass().getName() + 110 + "com.example.account.h5");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
        Logger2.infoWithCaller("account_loginSuccess, platform: " + result.getPlatform());
    }

    /**
     * Runs the hand-off on the main looper whatever thread calls it. The SDK login listener is
     * checked when the runnable runs, not when it is posted. With a listener, the user goes to it
     * as ACCOUNT for an empty platform or THIRD_PARTY otherwise. Without one, sendLoginSuccess
     * answers the page and stores the login.
     */
    @Deprecated
    public final void postUserInfoResult(final UserInfoResult result, final String platform, final String callbackId, final LoginSuccessResult loginResult) {
        Handler mainHand = new Handler(Looper.getMainLooper());
        Runnable postMsg = new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = result.getUserInfo();
                Logger2.infoWithCaller(userInfo.toString());
                if (AccountSdk.getInstance().getLoginListener() != null) {
                    int type = 0;
                    if (TextUtils.isEmpty(platform)) {
                        type = CCTalkLoginType.ACCOUNT.value();
                    } else {
                        type = CCTalkLoginType.THIRD_PARTY.value();
                    }
                    AccountSdk.getInstance().getLoginListener().onLoginSuccess(userInfo, type,new AccountSdk.AccountRequest() {
                        @Override
                        public AccountSdk.PASS_NODE getNode() {
                            return AccountSdk.PASS_NODE.NODE_LOGIN_H5;
                        }
                    });
                } else {
                    sendLoginSuccess(userInfo, callbackId, loginResult);
                }
            }
        };
        mainHand.post(postMsg);
    }

    /**
     * With an SDK login listener registered, the failure is passed to it as onLoginStart for the
     * H5 node and the page gets no callback. Otherwise the page receives status -1 with msg, or
     * the get-user-info-failed string when msg is empty. A null mContext skips both branches.
     */
    public final void notifyUserInfoFailure(String msg, String callbackId) {
        if (mContext == null) {
            return;
        }
        if (AccountSdk.getInstance().getLoginListener() != null) {
            AccountSdk.getInstance().getLoginListener().onLoginStart(new AccountSdk.AccountRequest() {
                @Override
                public AccountSdk.PASS_NODE getNode() {
                    return AccountSdk.PASS_NODE.NODE_LOGIN_H5;
                }
            });
        } else if (mContext != null) {
            ResponseBuilder builder = ResponseBuilder.create();
            builder.setStatus(-1);
            builder.setMessage(TextUtils.isEmpty(msg) ? mContext.getString(R.string.get_user_info_fail) : msg);
            String json = builder.toJson();
            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        }
    }

    /**
     * Answers the page first, then stores the user in AccountManager. An empty platform means a
     * passport-account login; otherwise the platform name is mapped to its numeric value with
     * ThirdPartInfo.getValue.
     */
    public final void sendLoginSuccess(UserInfo userInfo, String callbackId, LoginSuccessResult result) {
        if (mContext == null) {
            return;
        }
        ResponseBuilder builderInner = ResponseBuilder.create();
        builderInner.setStatus(0);
        builderInner.setMessage(AppConfig.getInstance().getAppContext().getString(R.string.login_success));
        builderInner.putPayload("username", userInfo.getUserName());
        String json = builderInner.toJson();
        JsBridge.callJSMethod(mJSCallback, callbackId, json);

        String platform = result.getPlatform();
        if (TextUtils.isEmpty(platform)) {
            AccountManager.getInstance().loginWithPassportAccount(mContext, userInfo);
        } else {
            int platformValue = ThirdPartInfo.getValue(platform);
            AccountManager.getInstance().loginWithSocialPlatform(mContext,
                    userInfo, platformValue);
        }
    }

    /**
     * Ignores params and creates an anonymous user tagged with the account config tag. On failure,
     * shouldShowServerMessage answers status -1 and still defers to the base class for its return
     * value. On success the page gets status 0, then the mapped anonymous user is logged in as an
     * other-account user. That login runs even when mContext is null, though the page then gets no
     * answer.
     */
    @JavascriptInterface
    public void account_trialLogin(String params, final String callbackId) {
        CreateAnonymousUserRequest request =
                new CreateAnonymousUserRequest.Builder(AccountConfig.getInstance().getTag()).build();
        AccountApi2.getInstance().createAnonymousUser(
                AppConfig.getInstance().getAppContext(), request, new AvatarResponseCallback<CreateAnonymousUserResponse>() {
                    @Override
                    public boolean shouldShowServerMessage(int statusCode, CreateAnonymousUserResponse data) {
                        if (mContext != null) {
                            ResponseBuilder builderInner = ResponseBuilder.create();
                            builderInner.setStatus(-1);
                            builderInner.setMessage(mContext.getString(R.string.request_fail));
                            builderInner.putPayload("disabled_platform", "");
                            String json = builderInner.toJson();
                            JsBridge.callJSMethod(mJSCallback, callbackId, json);
                        }
                        return super.shouldShowServerMessage(statusCode, data);
                    }

                    @Override
                    public void onDataReceived(CreateAnonymousUserResponse model) {
                        if (mContext != null) {
                            ResponseBuilder builderInner = ResponseBuilder.create();
                            builderInner.setStatus(0);
                            builderInner.setMessage(mContext.getString(R.string.request_success));
                            String json = builderInner.toJson();
                            JsBridge.callJSMethod(mJSCallback, callbackId, json);
                        }
                        UserInfo userInfo = UserInfoMapper.fromAnonymousUser(model.getData());
                        AccountManager.getInstance().loginWithOtherAccount(mContext, userInfo);
                    }
                });
    }


    /**
     * Reads the entry encryptedSave stored under the ENCRYPTED_ prefix and decrypts it with the
     * default AES key. A missing entry yields an empty value rather than an error. The payload
     * uses the caller's key name as its field, plus encrypt set to "true": for example, key token
     * answers {token: <plaintext>}. A missing key field, bad JSON or a decryption error all end in
     * status -1 "failed".
     */
    @JavascriptInterface
    public void encryptedGet(String params, final String callbackId) {
        try {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            JsonObject jsonObject = gson.fromJson(params, JsonObject.class);
            String key = jsonObject.get("key").getAsString();

            // The prefix must match the one in encryptedSave. It keeps these entries apart from
            // other keys in the same preference store.
            String encode = PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).getString("ENCRYPTED_" + key, "");
            String value = "";
            if (!TextUtils.isEmpty(encode)) {
                value = AesCipher.decryptWithDefaultKey(encode);
            }

            ResponseBuilder responseBuilderSuccess = ResponseBuilder.create();
            responseBuilderSuccess.setStatus(0);
            responseBuilderSuccess.setMessage("success");
            responseBuilderSuccess.putPayload("encrypt", "true");
            responseBuilderSuccess.putPayload(key, value);
            String json = responseBuilderSuccess.toJson();
            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        } catch (Exception e) {
            e.printStackTrace();
            ResponseBuilder responseBuilderSuccess = ResponseBuilder.create();
            responseBuilderSuccess.setStatus(-1);
            responseBuilderSuccess.setMessage("failed");
            String json = responseBuilderSuccess.toJson();
            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        }
    }

    /**
     * Encrypts value with the default key and stores it under ENCRYPTED_ plus key, overwriting any
     * earlier entry. An empty key or value answers -1 without storing anything. getAsString turns
     * a number into text, but a missing field or an object or array value throws and lands in the
     * catch, which sends its own -1 message.
     */
    @JavascriptInterface
    public void encryptedSave(String params, final String callbackId) {
        try {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            JsonObject jsonObject = gson.fromJson(params, JsonObject.class);
            String key = jsonObject.get("key").getAsString();
            String value = jsonObject.get("value").getAsString();
            if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
                ResponseBuilder builderFailed = ResponseBuilder.create();
                builderFailed.setStatus(-1);
                builderFailed.setMessage("failed, key is null or value is null.");
                String jsonFailed = builderFailed.toJson();
                JsBridge.callJSMethod(mJSCallback, callbackId, jsonFailed);
            }else{
                String encode = AesCipher.encryptWithDefaultKey(value);
                PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).putString("ENCRYPTED_" + key, encode);
                ResponseBuilder builderSuccess = ResponseBuilder.create();
                builderSuccess.setStatus(0);
                builderSuccess.setMessage("success");
                String jsonSuccess = builderSuccess.toJson();
                JsBridge.callJSMethod(mJSCallback, callbackId, jsonSuccess);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ResponseBuilder builderFailed = ResponseBuilder.create();
            builderFailed.setStatus(-1);
            builderFailed.setMessage("failed, throw exception");
            String jsonFailed = builderFailed.toJson();
            JsBridge.callJSMethod(mJSCallback, callbackId, jsonFailed);
        }
    }

    /**
     * 获取当前用户的 access_token、user_id 和是否为游客
     * @param params
     * @param callbackId
     */
    @JavascriptInterface
    public void account_info(String params, final String callbackId){
        // Reads the current user from AccountManager with no login check. An empty token is sent
        // as "", and a user id of 0 is sent as "" while any other id is sent as a number.
        String token = AccountManager.getInstance().getUserInfo().getAccessToken();
        long userId = AccountManager.getInstance().getUserId();
        ResponseBuilder responseBuilderSuccess = ResponseBuilder.create();
        responseBuilderSuccess.setStatus(0);
        responseBuilderSuccess.setMessage("success");
        responseBuilderSuccess.putPayload("access_token", TextUtils.isEmpty(token) ? "" : token);
        responseBuilderSuccess.putPayload("user_id", userId == 0 ? "" : userId);
        responseBuilderSuccess.putPayload("is_trial",AccountManager.getInstance().getUserInfo().isGuest());

        String json = responseBuilderSuccess.toJson();
        JsBridge.callJSMethod(mJSCallback,callbackId,json);
    }


    @JavascriptInterface
    public void account_getEnvironment(String params, final String callbackId){
        // The whole response JSON comes from LoginParamsBuilder.buildLoginParams rather than
        // ResponseBuilder. Overriding getEnvironmentInfo changes what the page receives.
        LoginParamsBuilder paramsBuilder = getEnvironmentInfo();
        String json = paramsBuilder.buildLoginParams();
        JsBridge.callJSMethod(mJSCallback,callbackId,json);
        Logger2.infoWithCaller(json);
    }

    @JavascriptInterface
    public void account_inChina(String params, final String callbackId){
        // is_in_china is the negation of RegionHelper.isOverseas. The country code is fixed to CN
        // in that case and otherwise taken from the SIM country.
        boolean overseas = RegionHelper.isOverseas(mContext);
        ResponseBuilder responseBuilderSuccess = ResponseBuilder.create();
        responseBuilderSuccess.setStatus(0);
        responseBuilderSuccess.setMessage("");
        responseBuilderSuccess.putPayload("is_in_china", !overseas);
        responseBuilderSuccess.putPayload("country_code", !overseas ? "CN" : RegionHelper.getSimCountryCode(mContext));
        String json = responseBuilderSuccess.toJson();
        JsBridge.callJSMethod(mJSCallback,callbackId,json);
    }

    /**
     * 获取设备信息
     * @param params
     * @param callbackId
     */
    @JavascriptInterface
    public void account_getDeviceInfo(String params, final String callbackId){
        // Builds the data object by hand. Each map entry becomes "key":"value", and both keys and
        // values are quoted as strings. Example: {a=1, b=2} gives {"a":"1","b":"2"}, in map
        // iteration order.
        try {
            Map<String,String> info = DeviceInfoCollector.collect(AppConfig.getInstance().getAppContext());
            String data = "{";
            for(String key : info.keySet()){
                data += String.format("\"%s\":\"%s\",",key,info.get(key));
            }
            // Removes the trailing comma left after the last entry.
            data = data.substring(0,data.length() -1);
            data = data + "}";
            data = String.format("{\"message\": \"请求成功\", \"status\": 0, \"data\":%s}",data);
            JsBridge.callJSMethod(mJSCallback,callbackId,data);
        }catch (Exception e){
            e.printStackTrace();
            // The exception path still answers status 0, with data null instead of an object.
            JsBridge.callJSMethod(mJSCallback,callbackId,"{\"message\": \"请求成功\", \"status\": 0, \"data\": null}");
        }
    }


    @JavascriptInterface
    public void account_getBIRegisterSource(String params, final String callbackId) {
        // params must contain a url field; without it get returns null and getAsString throws,
        // which nothing here catches. The raw params string is echoed back as the log entry's ext
        // JSON, and the entry is returned as the response data.
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        JsonObject jsonObject = gson.fromJson(params, JsonObject.class);
        final String url = jsonObject.get("url").getAsString();
        BiLogEntry.Builder bulder = new BiLogEntry.Builder();
        BiLogEntry logEntry = bulder
                .setPageUrl(TextUtils.isEmpty(url) ? "" : url)
                .setExtJson(params)
                .build();
        ResponseBuilder resultBuilder = ResponseBuilder.create();
        resultBuilder.setStatus(0);
        resultBuilder.setMessage("success");
        resultBuilder.setData(logEntry);
        String result = resultBuilder.toJson();
        Logger2.debugWithCaller("account_getBIRegisterSource : " + result);
        JsBridge.callJSMethod(mJSCallback, callbackId, result);
    }

    /**
     * 清空之前一次登录用户的用户名，密码等信息
     * @param params
     * @param callbackId
     */
    @JavascriptInterface
    public void account_clearHistory(String params,final String callbackId){
        // Clears the stored previous user only. No callback is sent, even when a callbackId is
        // given.
        AccountManager.getInstance().clearPreviousUser();
    }

    /**
     * 清空之前一次登录用户的用户名，密码等信息
     * @param params
     */
    @JavascriptInterface
    public void account_clearHistory(String params){
        // The single argument is passed into the callbackId slot, which the two-argument form does
        // not use.
        account_clearHistory(null, params);
    }

    /**
     * 清空之前一次登录用户的用户名，密码等信息
     */
    @JavascriptInterface
    public void account_clearHistory() {
        // Reaches the same clear through the single-argument overload.
        account_clearHistory(null);
    }

    /**
     * Shows a signup avatar sheet configured with the user id as file path and the access token as
     * upload key. The upload error and saved paths and the sheet's own result callback each
     * dismiss the sheet and answer callbackId through sendAvatarResult. A cancel only dismisses,
     * so the page gets no answer. The sheet is configured, built, initialized and then shown, in
     * that order.
     */
    public void uploadAvatar(final Context context, final String userId, final String accessToken, final String callbackId) {
        if (context == null) {
            return;
        }
        final SignupAvatarSheet sheet = new SignupAvatarSheet(context);
        sheet.setFilePath(userId)
                .setUploadKey(accessToken)
                .setUploadListener(new SocialAvatarLoader(context, userId, accessToken) {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        sheet.dismiss();
                    }

                    @Override
                    public void onError2(String msg) {
                        super.onError2(msg);
                        sheet.dismiss();
                        sendAvatarResult(false, msg, callbackId);
                    }

                    @Override
                    public void onAvatarSaved(String url) {
                        super.onAvatarSaved(url);
                        sheet.dismiss();
                        sendAvatarResult(true, url, callbackId);
                    }
                });
        sheet.setCallback(new AvatarBottomSheet.ResultCallback() {
            @Override
            public void onResult(boolean b, String img) {
                sheet.dismiss();
                sendAvatarResult(b, img, callbackId);
            }
        }).build();
        sheet.onInit();
        sheet.show();
    }

    /**
     * path is the avatar URL on success and goes in the payload as avatar_url. On failure the same
     * argument becomes the status -1 message text.
     */
    public final void sendAvatarResult(boolean b, String path, String callbackId) {
        ResponseBuilder builder;
        if (b) {
            builder = ResponseBuilder.create();
            builder.setStatus(0);
            builder.setMessage("success");
            builder.putPayload("avatar_url", path);
        } else {
            builder = ResponseBuilder.create();
            builder.setStatus(-1);
            builder.setMessage(path);
        }
        String json = builder.toJson();
        JsBridge.callJSMethod(mJSCallback, callbackId, json);
    }


    /**
     * With an SDK result listener registered, the close is reported to it for the H5 node and the
     * activity stays open. Otherwise the hosting activity is finished. No JS callback is sent
     * either way.
     */
    @Override
    @JavascriptInterface
    public void navigator_closeWindow(String params, final String callbackId) {
        if (AccountSdk.getInstance().getResultListener() != null) {
            AccountSdk.getInstance().getResultListener().onResult(new AccountSdk.AccountResult() {
                @Override
                public AccountSdk.PASS_NODE getNode() {
                    return AccountSdk.PASS_NODE.NODE_LOGIN_H5;
                }
            });
        } else {
            closeActivity();
        }
    }

    public void closeActivity() {
        // Only an Activity context can be finished; any other context is just logged.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        } else {
            Logger2.errorWithCaller("Context be null or not activity instance.");
        }
    }

    /**
     * Hook used by account_getEnvironment to build its reply. A subclass can override it to change
     * the environment parameters.
     */
    public LoginParamsBuilder getEnvironmentInfo() {
        return new LoginParamsBuilder(mContext);
    }

    @JavascriptInterface
    public void navigator_openNewBrowser(String params, final String callbackId) {
        // Passes the work to the inherited runJSEvent with an OpenNewBrowserData model and an
        // OpenBrowserHandler. This class adds no logic of its own here.
        runJSEvent(params, callbackId, new OpenNewBrowserData(), new OpenBrowserHandler());
    }

    /**
     * Converts the page's club_auth value into a user id and access token, then opens the avatar
     * sheet with them. Malformed params JSON returns silently. A missing club_auth becomes an
     * empty string through optString and is still sent. A server failure answers status -1 with
     * the remote-error string and returns false from shouldShowServerMessage.
     */
    @JavascriptInterface
    public void account_chooseUploadAvatar(String params, final String callbackId) {
        if (mContext == null) {
            return;
        }
        String authStr = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            authStr = jsonObject.optString("club_auth");
        } catch (JSONException e) {
            return;
        }
        AccessTokenConvertRequest request = new AccessTokenConvertRequest.Builder(authStr).build();
        AccountApi2.getInstance().convertClubAuth(mContext, request, new AvatarResponseCallback<AccessTokenConvertResponse>() {
            @Override
            public boolean shouldShowServerMessage(int statusCode, AccessTokenConvertResponse data) {
                sendAvatarResult(false, mContext.getString(R.string.account_str_remote_error), callbackId);
                return false;
            }

            @Override
            public void onDataReceived(AccessTokenConvertResponse model) {
                uploadAvatar(mContext, model.getData().getUserId(), model.getData().getAccessToken(), callbackId);
            }
        });
    }

    /**
     * Copies every top-level field of params into a string map and hands it to
     * BrowserLauncher.deliverResult, then acknowledges the page with status 0. getString converts
     * number values to text. Bad JSON is only printed, so the page gets no answer.
     */
    @JavascriptInterface
    public void oauth_sendCode(final String params, final String callbackId) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                map.put(key, jsonObject.getString(key));
            }
            BrowserLauncher.INSTANCE.deliverResult(map);
            ResponseBuilder resultBuilderSuccess = ResponseBuilder.create();
            resultBuilderSuccess.setStatus(0);
            resultBuilderSuccess.setMessage("success");
            String result = resultBuilderSuccess.toJson();
            JsBridge.callJSMethod(mJSCallback, callbackId, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens BrowserLauncher for the platform and URL from params. When it reports back, every map
     * entry becomes a payload field of a status-0 answer with no message set. Entries are cast to
     * String, so a non-string key or value would throw ClassCastException inside the callback.
     */
    @JavascriptInterface
    public void account_openHJOAuth(String params, final String callbackId){
        HJOAuthOpenInfo info = new Gson().fromJson(params, HJOAuthOpenInfo.class);
        BrowserLauncher.INSTANCE.open(mContext, info.getPlatform(), info.getUrl(), new BrowserResultCallback() {
            @Override
            public void onResult(Map<String, String> map) {
                ResponseBuilder resultBuilderSuccess = ResponseBuilder.create();
                resultBuilderSuccess.setStatus(0);
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    resultBuilderSuccess.putPayload((String) entry.getKey(), (String) entry.getValue());
                }
                String result = resultBuilderSuccess.toJson();
                JsBridge.callJSMethod(mJSCallback, callbackId, result);
            }
        });
    }

}
