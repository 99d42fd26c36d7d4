/*
 * Shows or hides the shared loading dialog at the request of JS.
 */
package app.js.bridge.handler;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.UILoading;

import app.bridge.JsCallListener;
import app.bridge.LoadingDialog;

public class LoadingHandler implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        UILoading loading = (UILoading) data;
        // Only the exact action "show" opens the dialog; any other value, including null,
        // dismisses it.
        if (TextUtils.equals(loading.getAction(), "show")) {
            LoadingDialog.getInstance().show(context);
        } else {
            LoadingDialog.getInstance().dismiss();
        }
    }
}
