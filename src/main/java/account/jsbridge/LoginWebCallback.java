/*
 * Ties the login web page's lifecycle to the account SDK. On create it registers two listeners
 * with shared singletons. One passes JS-emitted event names to the SDK's session listener. The
 * other watches network requests whose "action" is a login action and sends them, plus failed or
 * unsuccessful responses, to BI error reporting. Activity results go to LoginManager's Weibo and
 * QQ auth handling. On destroy it unregisters both listeners, notifies the login-finish listener
 * and clears the SDK login and result listeners; it also releases LoginManager unless state was
 * saved since the last resume.
 */
package account.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.browser.WebBrowserLifeCycleCallback;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.js.model.NetworkRequestData;
import app.util.JsonUtils;

import account.sdk.AccountManager;
import account.sdk.AccountSdk;
import account.bi.ApiResponse;
import account.bi.BiErrorReporter;
import account.bi.ErrorUploader;
import account.phone.dialog.LoadingDialogManager;
import app.social.login.QqAuthListener;
import app.social.login.ThirdPartyBindManager;
import app.http.model.HttpResult;
import app.bridge.EventEmitter;
import app.bridge.JsCallListener;
import app.js.network.RequestListenerHub;
import social.tencent.TencentAuthHelper;

import java.util.HashMap;

public class LoginWebCallback extends WebBrowserLifeCycleCallback.SimpleWebBrowserLifeCycleCallback {
    /**
     * True between onSaveInstanceState and the next onWebResume; while it is true, onWebDestroy
     * keeps the LoginManager singleton alive.
     */
    public boolean stateSaved;
    //处理登录状态回调事件
    public EventEmitter.EventListener eventListener = new EventEmitter.EventListener() {
        @Override
        public void onEvent(EventEmitResult emitResult, String eventCode, JsCallListener listener) {
            if (emitResult == null) {
                return;
            }

            // The event name itself is the value passed to onSessionChanged; with no session
            // listener set, the event is dropped.
            String payload = emitResult.getEventName();
            if (AccountSdk.getInstance().getSessionListener() != null) {
                AccountSdk.getInstance().getSessionListener().onSessionChanged(payload);
            }
        }
    };
    // 上报登录相关请求的BI数据
    public RequestListenerHub.RequestListener networkListener = new RequestListenerHub.RequestListener() {

        @Override
        public void onRequestFinish(NetworkRequestData data) {
            // For login actions the whole request data is serialized to JSON and flushed under
            // node "usernameFromJSSDK", with no HTTP result attached.
            super.onRequestFinish(data);
            if (isLoginAction(data)) {
                AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
                errorCodeModel.setNodeName("usernameFromJSSDK");
                errorCodeModel.setNetworkTransferData(JsonUtils.toJson(data));
                BiErrorReporter.getInstance().flushErrors(errorCodeModel, null);
            }
        }

        @Override
        public void onFailureDetailed(NetworkRequestData data, String result, int statusCode,
                                      HttpResult<String> extraMsg) {
            // Parsing runs before the action check, so it happens for every failed request. If it
            // gives null, serverCode falls back to -1 and serverMessage to "". For example, a 500
            // whose body gives null reports httpCode 500, serverCode -1 and an empty
            // serverMessage.
            ApiResponse response = JsonUtils.fromJson(result, ApiResponse.class);
            if (isLoginAction(data)) {
                AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
                errorCodeModel.setNodeName("responseFromJSSDK");
                errorCodeModel.setNetworkTransferData(result);
                errorCodeModel.setURL(data.getHost() + data.getPath());
                HashMap<String, Object> errorInfoMap = new HashMap<String, Object>();
                errorInfoMap.put("httpCode", statusCode);
                errorInfoMap.put("errorMessage", "");
                errorInfoMap.put("serverCode", response != null ? response.getCode() : -1);
                errorInfoMap.put("serverMessage", response != null ? response.getMessage() : "");
                errorCodeModel.setErrorInfoMap(errorInfoMap);
                BiErrorReporter.getInstance().flushErrors(errorCodeModel, extraMsg);
                // Besides the BI flush, the server code and message go to ErrorUploader with the
                // same fallbacks.
                ErrorUploader.uploadError(response != null ? response.getCode() : -1, response != null ? response.getMessage() : "");
            }
        }

        @Override
        public void onSuccessDetailed(NetworkRequestData data, String result, int statusCode,
                                      HttpResult<String> extraMsg) {
            if (isLoginAction(data)) {
                ApiResponse response = JsonUtils.fromJson(result, ApiResponse.class);
                // A body that parses as unsuccessful, or does not parse, is reported through
                // onFailureDetailed with the original statusCode, so an HTTP 200 with a failing
                // body is logged as a failure.
                if (response != null && response.isSuccess()) {
                    AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
                    errorCodeModel.setNodeName("responseFromJSSDK");
                    errorCodeModel.setNetworkTransferData(result);
                    errorCodeModel.setURL(data.getHost() + data.getPath());
                    BiErrorReporter.getInstance().flushErrors(errorCodeModel, extraMsg);
                } else {
                    onFailureDetailed(data, result, statusCode, extraMsg);
                }
            }
        }

        // Matches only the exact, case-sensitive actions Login, MobileMsgLogin and
        // AppOauthUserToCache; null data, null params or a missing action give false.
        public final boolean isLoginAction(NetworkRequestData data) {
            boolean isLoginAction = false;
            if (data != null && data.getParams() != null) {
                String action = data.getParams().get("action");
                if (TextUtils.equals("Login", action)
                        || TextUtils.equals("MobileMsgLogin", action)
                        || TextUtils.equals("AppOauthUserToCache", action)) {
                    isLoginAction = true;
                }
            }
            return isLoginAction;
        }

    };

    @Override
    public void onSaveInstanceState(Context context, HJWebView webView, Bundle outState) {
        super.onSaveInstanceState(context, webView, outState);
        stateSaved = true;
    }

    @Override
    public void onWebActivityResult(Context context, HJWebView webView,
                                    int requestCode, int resultCode, Intent data) {
        // The helper comes from the LoginManager singleton, so it is null before init or after
        // release, and then both branches below are skipped.
        ThirdPartyBindManager loginHelper = LoginManager.getInstance().getLoginHelper();
        if (loginHelper != null && loginHelper.getWeiboApi() != null
                && context != null && context instanceof Activity) {
            // Every activity result is offered to the Weibo API, whatever its request code.
            loginHelper.getWeiboApi().authorizeCallback((Activity) context, requestCode, resultCode, data);
        }

        // Only request code 11101 with RESULT_OK reaches TencentAuthHelper, whose result goes to
        // the helper's social listener wrapped in a QqAuthListener.
        if (requestCode == 11101) {

            if (resultCode == Activity.RESULT_OK && loginHelper != null) {

                TencentAuthHelper.getInstance(context)
                        .handleResultData(data, new QqAuthListener(context, loginHelper.getSocialListener()));
            }
        }
    }

    @Override
    public void onWebCreate(Context context, HJWebView webView) {
        super.onWebCreate(context, webView);
        // Both listeners are registered with singletons here and removed in onWebDestroy; without
        // that removal the hubs would keep referencing this callback.
        EventEmitter.getInstance().addListener(eventListener);
        RequestListenerHub.getInstance().addListener(networkListener);
    }

    @Override
    public void onWebResume(Context context, HJWebView webView) {
        super.onWebResume(context, webView);
        stateSaved = false;
        // Any loading dialog still showing is closed each time the page resumes.
        LoadingDialogManager.getInstance().dismissLoading();
    }

    @Override
    public void onWebDestroy(Context context, HJWebView webView) {
        // A destroy that follows a state save with no resume in between keeps LoginManager and its
        // helper; otherwise both are released.
        if (!stateSaved) {
            LoginManager.getInstance().release();
        }
        if (AccountManager.getInstance().getLoginFinishListener() != null) {
            AccountManager.getInstance().getLoginFinishListener().onFinish();
        }
        EventEmitter.getInstance().removeListener(eventListener);
        RequestListenerHub.getInstance().removeListener(networkListener);
        // The SDK's login and result listeners are cleared so they are not kept past this page.
        AccountSdk.getInstance().setLoginListener(null);
        AccountSdk.getInstance().setResultListener(null);
    }
}
