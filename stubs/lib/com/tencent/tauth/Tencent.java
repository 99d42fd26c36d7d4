// Stand-in for the QQ open SDK (not served by any registry). A plain stand-in for a sign-in and
// share service: it hands requests to the QQ app when that app is installed, and otherwise
// answers every request with an error (later, on the main thread), as the SDK does without a QQ
// client. It never signs in by itself.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The request code of QQ's answers in onActivityResult. */
    public static final int REQUEST_LOGIN = 11101;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return startQq(activity, "login", params, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startQq(activity, "shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        startQq(activity, "shareToQzone", params, listener);
    }

    /**
     * Reads QQ's answer from the result intent (extra "key_response", a JSON object).
     */
    public boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }

    private int startQq(Activity activity, String action, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-6, "QQ is not installed", null)));
            return -1;
        }
        Intent intent = new Intent("com.tencent.mobileqq.action." + action);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appid", appId);
        intent.putExtras(params);
        // Shares also come back under REQUEST_LOGIN here, while the QQ SDK answers shares to QQ
        // and to Qzone under request codes of their own.
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }
}
