/*
 * Answers the page's request for its entry point: with a context it replies status 0, the
 * localized success message and entry "my_account"; without one, status -1 and message "fail".
 */
package account.jsbridge;

import android.webkit.JavascriptInterface;

import com.quavivik.account.R;
import com.quavivik.browser.WebBrowserJSEvent;

import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;

/**
 * @function:返回进入Web的入口信息
 */
public class AccountEntryJsEvent extends WebBrowserJSEvent {

    @JavascriptInterface
    public void service_getEntry(String payload, String callCode) {
        ResponseBuilder builder;
        if (mContext != null) {
            builder = ResponseBuilder.create();
            builder.setStatus(0);
            builder.setMessage(mContext.getString(R.string.web_browser_request_success));
            builder.putPayload("entry", "my_account");
        } else {
            builder = ResponseBuilder.create();
            builder.setStatus(-1);
            builder.setMessage("fail");
        }
        // The JSON reply goes back through the inherited JS callback, tagged with callCode so the
        // page can match it to its call.
        String data = builder.toJson();
        JsBridge.callJSMethod(mJSCallback, callCode, data);
    }
}
