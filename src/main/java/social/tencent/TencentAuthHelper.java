/*
 * Wraps the QQ, WeChat and Weibo SDKs used for sign-in and sharing. A helper instance owns one
 * Tencent object; each login or share first stores the listener in TencentSdkHolder and then calls
 * the SDK, and the activity result goes back through handleResultData. WeChat and Weibo are
 * reached through static methods: getWxApi builds and registers a new API on every call, while the
 * Weibo API is created once and kept in a static field.
 */
package social.tencent;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import app.appcontext.ApplicationHolder;
import app.util.PackageUtils;
import lib.core.oauth.tencent.callback.TencentSdkHolder;

/**
 * Holds the social platforms' APIs for sign-in and sharing: the QQ API (Tencent), the WeChat API
 * (IWXAPI) and the Weibo API (IWBAPI), each registered with the app id from the manifest
 * meta-data (QQ_APP_ID, WX_APP_ID, WEIBO_APP_KEY; empty when the manifest has none).
 */
public class TencentAuthHelper {

    /**
     * Redirect URL and scope passed to the Weibo AuthInfo in init.
     */
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEIBO_SCOPE = "all";

    private static IWBAPI weiboApi;

    private final Tencent tencent;

    private TencentAuthHelper(Context context) {
        tencent = Tencent.createInstance(PackageUtils.getMetaData(context, "QQ_APP_ID"), context);
    }

    public static TencentAuthHelper getInstance(Context context) {
        // Not cached, so every call, including getHelper(Activity), makes a new helper and a new
        // Tencent instance.
        return new TencentAuthHelper(context);
    }

    public static TencentAuthHelper getHelper(Activity activity) {
        return getInstance(activity);
    }

    public void login(Activity activity, IUiListener listener) {
        // The listener is stored in TencentSdkHolder before the SDK call, and both share methods
        // do the same.
        TencentSdkHolder.setCallback(listener);
        tencent.login(activity, "all", listener);
    }

    public void shareToQq(Activity activity, Bundle params, IUiListener listener) {
        TencentSdkHolder.setCallback(listener);
        tencent.shareToQQ(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        TencentSdkHolder.setCallback(listener);
        tencent.shareToQzone(activity, params, listener);
    }

    /**
     * Hands QQ's answer (request code 11101) to the listener.
     */
    public boolean handleResultData(Intent data, IUiListener listener) {
        return tencent.handleResultData(data, listener);
    }

    public boolean handleResult(Intent data, IUiListener listener) {
        return handleResultData(data, listener);
    }

    public static IWXAPI getWxApi(Context context) {
        String appId = PackageUtils.getMetaData(context, "WX_APP_ID");
        // A new API object on every call, registered with the WeChat app id each time; the true
        // argument turns on the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    public static boolean isWxInstalled(Context context) {
        // Builds and registers a fresh API only to ask whether WeChat is installed.
        return getWxApi(context).isWXAppInstalled();
    }

    public static boolean hasStoragePermission(Context context) {
        // Checks WRITE_EXTERNAL_STORAGE only; it never requests the permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates the Weibo API once, registered with the app key.
     */
    public static void init() {
        // Built from the application context on the first call; later calls return at once, so the
        // app key is read only once.
        if (weiboApi == null) {
            Context context = ApplicationHolder.INSTANCE.getApplication();
            String appKey = PackageUtils.getMetaData(context, "WEIBO_APP_KEY");
            weiboApi = WBAPIFactory.createWBAPI(context);
            weiboApi.registerApp(context, new AuthInfo(context, appKey, WEIBO_REDIRECT_URL, WEIBO_SCOPE));
        }
    }

    public static IWBAPI getHelper() {
        // Every caller gets the same shared Weibo API, created on first use.
        init();
        return weiboApi;
    }
}
