/*
 * Connects the X5 login page's lifecycle to the account SDK. Creating the page registers two
 * listeners with singletons. One hands JS-emitted event names to the SDK's session listener. The
 * other reports network requests whose "action" is a login action, and their failed or
 * unsuccessful responses, to BI error reporting. Activity results feed X5LoginManager's Weibo and
 * QQ auth handling. Destroying the page removes both listeners, calls the login-finish listener
 * and clears the SDK login and result listeners; it also releases X5LoginManager unless state was
 * saved since the last resume.
 */
package account.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.view.X5HJWebView;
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
import app.social.login.ThirdPartyLoginManager;
import app.http.model.HttpResult;
import app.bridge.EventEmitter;
import app.bridge.JsCallListener;
import app.js.network.RequestListenerHub;
import social.tencent.TencentAuthHelper;

import java.util.HashMap;

public class X5LoginWebCallback extends X5WebBrowserLifeCycleCallback.SimpleWebBrowserLifeCycleCallback {
    /**
     * Set by onSaveInstanceState and reset by onWebResume; when still set at destroy,
     * X5LoginManager is not released.
     */
    public boolean stateSaved;
    //处理登录状态回调事件
    public EventEmitter.EventListener eventListener = new EventEmitter.EventListener() {
        @Override
        public void onEvent(EventEmitResult emitResult, String eventCode, JsCallListener listener) {
            if (emitResult == null) {
                return;
            }

            // The event name is what gets passed to onSessionChanged; a null result or an absent
            // session listener means nothing is forwarded.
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
            // For login actions, the request data serialized to JSON is flushed as node
            // "usernameFromJSSDK" with a null HTTP result.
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
            // The body is parsed before the action check, for every failed request. A null parse
            // result makes serverCode -1 and serverMessage "". For example, a 502 whose body gives
            // null is reported as httpCode 502, serverCode -1, serverMessage empty.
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
                // The server code and message are also handed to ErrorUploader, with the same -1
                // and "" fallbacks.
                ErrorUploader.uploadError(response != null ? response.getCode() : -1, response != null ? response.getMessage() : "");
            }
        }

        @Override
        public void onSuccessDetailed(NetworkRequestData data, String result, int statusCode,
                                      HttpResult<String> extraMsg) {
            if (isLoginAction(data)) {
                ApiResponse response = JsonUtils.fromJson(result, ApiResponse.class);
                // Bodies that parse as unsuccessful or do not parse are sent to onFailureDetailed
                // with the received statusCode, so an HTTP 200 carrying a failing body counts as a
                // failure.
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

        // True only for the exact, case-sensitive actions Login, MobileMsgLogin and
        // AppOauthUserToCache; null data, null params or no action give false.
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
    public void onSaveInstanceState(Context context, X5HJWebView webView, Bundle outState) {
        super.onSaveInstanceState(context, webView, outState);
        stateSaved = true;
    }

    @Override
    public void onWebActivityResult(Context context, X5HJWebView webView,
                                    int requestCode, int resultCode, Intent data) {

        // Taken from the X5LoginManager singleton; it is null before init or after release, which
        // skips both branches below.
        ThirdPartyLoginManager loginHelper = X5LoginManager.getInstance().getLoginHelper();
        if (loginHelper != null && loginHelper.getWeiboApi() != null
                && context != null && context instanceof Activity) {
            // The Weibo API sees every activity result, regardless of request code.
            loginHelper.getWeiboApi().authorizeCallback((Activity) context, requestCode, resultCode, data);
        }

        // Only request code 11101 with RESULT_OK is passed to TencentAuthHelper, which reports
        // through the helper's social listener wrapped in a QqAuthListener.
        if (requestCode == 11101) {

            if (resultCode == Activity.RESULT_OK && loginHelper != null) {

                TencentAuthHelper.getInstance(context)
                        .handleResultData(data, new QqAuthListener(context, loginHelper.getSocialListener()));
            }
        }
    }

    @Override
    public void onWebCreate(Context context, X5HJWebView webView) {
        super.onWebCreate(context, webView);
        // Registered with singletons here and unregistered in onWebDestroy; otherwise the hubs
        // would keep referencing this callback after the page is gone.
        EventEmitter.getInstance().addListener(eventListener);
        RequestListenerHub.getInstance().addListener(networkListener);
    }

    @Override
    public void onWebResume(Context context, X5HJWebView webView) {
        super.onWebResume(context, webView);
        stateSaved = false;
        // Each resume also closes any loading dialog that is still showing.
        LoadingDialogManager.getInstance().dismissLoading();
    }

    @Override
    public void onWebDestroy(Context context, X5HJWebView webView) {
        // If state was saved and no resume followed, X5LoginManager and its helper are kept;
        // otherwise they are released.
        if (!stateSaved) {
            X5LoginManager.getInstance().release();
        }
        if (AccountManager.getInstance().getLoginFinishListener() != null) {
            AccountManager.getInstance().getLoginFinishListener().onFinish();
        }
        EventEmitter.getInstance().removeListener(eventListener);
        RequestListenerHub.getInstance().removeListener(networkListener);
        // Clearing the SDK's login and result listeners means they are not kept past this page.
        AccountSdk.getInstance().setLoginListener(null);
        AccountSdk.getInstance().setResultListener(null);
    }
}
