/*
 * Handles a JavaScript call asking to open a page in a new browser, started with the SDK's default
 * options.
 */
package app.jsbridge2;

import android.content.Context;

import com.quavivik.account.api.model.OpenNewBrowserData;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.js.BaseJSModelData;

import app.bridge.JsCallListener;
import app.js.bridge.handler.JsModelHandler;

public class OpenBrowserHandler implements JsModelHandler {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String url, JsCallListener jsListener) {
        // A data model of another type throws ClassCastException here; null data opens nothing.
        OpenNewBrowserData openNewBrowserData = (OpenNewBrowserData) data;
        if (openNewBrowserData != null) {
            HJWebBrowserSDK.getInstance().start(context, openNewBrowserData.getUrl(), HJWebBrowserSDK.getInstance().getWebBrowserOptions());
        }
    }
}
