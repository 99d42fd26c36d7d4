/*
 * Applies a page title sent over the JS bridge and then answers the page's callback with status 0.
 * The constructor flag, not the request, decides whether only the page's own screen is targeted.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.NavigatorTitle;

import app.bridge.ActionBarManager;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

/**
 * Sets the title the page asks for: on the page's own screen only when the bridge is told to
 * change the current title, else on every registered action bar.
 */
public class NavigatorTitleProcessor implements JsModelHandler {
    public boolean changeCurrent;

    public NavigatorTitleProcessor(boolean changeCurrent) {
        this.changeCurrent = changeCurrent;
    }

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        // The cast requires the bridge to route only NavigatorTitle models here; the title is
        // passed on as it is, null included.
        String title = ((NavigatorTitle) data).getTitle();
        // A context that is not an ActionBarListener always takes the broadcast branch, even with
        // the flag set.
        if (changeCurrent && context instanceof ActionBarManager.ActionBarListener) {
            ActionBarManager.getInstance().dispatchTitleChangedTo(title, (ActionBarManager.ActionBarListener) context);
        } else {
            ActionBarManager.getInstance().dispatchTitleChanged(title);
        }
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
