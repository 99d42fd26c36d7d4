/*
 * Applies an action-bar menu sent by a web page over the JS bridge, then answers the page's
 * callback with status 0. The constructor flag, not the request, decides for each instance whether
 * only the page's own screen is targeted.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.NavigatorActionData;

import app.bridge.ActionBarManager;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

/**
 * Sets the action-bar menu the page asks for: on the page's own screen only when the bridge is
 * told to change the current bar, else on every registered action bar.
 */
public class NavigatorActionProcessor implements JsModelHandler {
    public boolean changeCurrent;

    public NavigatorActionProcessor(boolean changeCurrent) {
        this.changeCurrent = changeCurrent;
    }

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        // The cast requires the bridge to route only NavigatorActionData here; any other model
        // type fails with a ClassCastException.
        NavigatorActionData actions = (NavigatorActionData) data;
        // When the flag is set but the context is not an ActionBarListener, this falls to the else
        // branch, so the menu goes to every bar instead.
        if (changeCurrent && context instanceof ActionBarManager.ActionBarListener) {
            ActionBarManager.getInstance().dispatchActionChangedTo(actions, (ActionBarManager.ActionBarListener) context);
        } else {
            ActionBarManager.getInstance().dispatchActionChanged(actions);
        }
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
