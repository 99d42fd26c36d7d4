/*
 * Sends the result of a native call back to the page by calling a named JS function on the owning
 * module. returnToJs uses the success callback name and reportSyncFail uses the failure one, and
 * each logs before calling.
 */
package widget.bridge;

import android.util.Log;

import com.quavivik.widget.module.BaseModule;

/**
 * Responsible for passing Native-method-execute-result to JS.
 */
public class JsResponder {

    public BaseModule module;
    public String callbackName;
    public String failCallbackName;

    public JsResponder(BaseModule module, String callbackName, String failCallbackName) {
        this.module = module;
        this.callbackName = callbackName;
        this.failCallbackName = failCallbackName;
    }

    public void returnToJs(String result) {
        Log.d("Widget_Log", "WidgetJSInterface:: return to js: " + result);
        module.callJS(callbackName, result);
    }

    public void reportSyncFail(String result) {
        Log.d("Widget_Log", "WidgetJSInterface:: invoke method is SYNC fail");
        module.callJS(failCallbackName, result);
    }
}
