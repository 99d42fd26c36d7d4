/*
 * Handles a network request issued by page script through the bridge. It first checks that a host
 * is set and that the device is online; if either check fails it sends a status -1 response to the
 * fail callback and stops. Otherwise it passes the request to NetworkRequestDispatcher. The
 * anonymous AbstractRequest forwards each stage of the request to RequestListenerHub for app-wide
 * listeners, and sends the outcome to the script callbacks named in the request data.
 */
package app.js.bridge.handler;

import android.content.Context;
import android.text.TextUtils;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.http.model.HttpResult;
import app.js.bridge.request.AbstractRequest;
import app.js.bridge.request.NetworkRequestDispatcher;
import app.js.network.RequestListenerHub;
import app.util.Logger2;
import app.util.NetworkUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.R;
import com.quavivik.js.model.NetworkRequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestProcessor implements JsModelHandler {

    @Override
    public void process(final Context activity, final BaseJSModelData module, String name, final JsCallListener caller) {
        // The cast assumes the bridge only routes NetworkRequestData here; any other model type
        // throws ClassCastException.
        NetworkRequestData data = (NetworkRequestData) module;
        final String successCallback = data.getSuccessCallback();
        final String failCallback = data.getFailCallback();
        final String completeCallback = data.getCompleteCallback();
        // A null or empty host ends the call before dispatch, and only the fail callback runs; the
        // complete callback is not invoked on this path or on the offline path below.
        if (TextUtils.isEmpty(data.getHost())) {
            ResponseBuilder builder = ResponseBuilder.create();
            builder.setStatus(-1);
            builder.setMessage("host cannot be null.");
            JsBridge.callJSMethod(caller, failCallback, builder.toJson());
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ResponseBuilder builder = ResponseBuilder.create();
            builder.setStatus(-1);
            builder.setMessage(activity.getString(R.string.js_sdk_no_network));
            JsBridge.callJSMethod(caller, failCallback, builder.toJson());
            return;
        }

        // Execution reaches here only after both checks pass, so every dispatched request has a
        // host and saw connectivity at this moment.
        Logger2.infoWithCaller(data.toString());
        sendRequest(activity, caller, data, successCallback, failCallback, completeCallback);
    }

    /**
     * The callback names are passed in as finals so the anonymous listener can capture them and
     * use them after this method returns.
     */
    public final void sendRequest(final Context activity, final JsCallListener caller, final NetworkRequestData data,
                             final String successCallback, final String failCallback, final String completeCallback) {
        NetworkRequestDispatcher
                .send(data, new AbstractRequest() {
                    @Override
                    public void onPrepared() {
                        RequestListenerHub.getInstance().notifyPrepared(data);
                    }

                    @Override
                    public void onRequestStart() {
                        RequestListenerHub.getInstance().notifyStart(data);
                        Logger2.infoWithCaller("request url: " + data.getHost() + data.getPath() + ".start time:" + System.currentTimeMillis());
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        Logger2.infoWithCaller(response + ",code:" + code);
                        // On success the raw response body goes unchanged to both the success and
                        // complete callbacks, and the script callbacks run before the hub
                        // listeners.
                        JsBridge.callJSMethod(caller, successCallback, response);
                        JsBridge.callJSMethod(caller, completeCallback, response);

                        // The HttpResult comes from the request bound to this listener and is only
                        // forwarded to hub listeners, never to script.
                        HttpResult<String> result = getRequest().getResult();

                        RequestListenerHub.getInstance().notifySuccess(data, response, code, result);
                        Logger2.infoWithCaller("request url: " + data.getHost() + data.getPath() + ".success time:" + System.currentTimeMillis());
                    }

                    @Override
                    public void onError(int code, String response, Throwable throwable) {
                        Logger2.infoWithCaller(response + ",code:" + code);
                        String message = "";
                        // The error body is read as JSON for a "message" field; when the body is
                        // not JSON or lacks that key, JSONException is caught and the message
                        // stays empty.
                        try {
                            JSONObject obj = new JSONObject(response);
                            message = obj.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger2.errorWithCaller("parsing message from failure request:" + e.getMessage());
                        }

                        // The localized fallback applies only when a context exists; with a null
                        // context the message stays empty.
                        if (TextUtils.isEmpty(message)) {
                            if (activity != null) {
                                message = activity.getString(R.string.js_sdk_request_fail);
                            }
                        }

                        // The fail callback gets a built JSON whose status is the HTTP code, while
                        // the complete callback gets the raw body. For example, code 400 with body
                        // {"message":"bad"} sends status 400 and message "bad" to fail, and the
                        // original string to complete.
                        ResponseBuilder builder = ResponseBuilder.create();
                        builder.setStatus(code);
                        builder.setMessage(message);
                        String jsonStr = builder.toJson();
                        JsBridge.callJSMethod(caller, failCallback, jsonStr);
                        JsBridge.callJSMethod(caller, completeCallback, response);

                        HttpResult<String> result = getRequest().getResult();

                        RequestListenerHub.getInstance().notifyFailure(data, response, code, result);
                        Logger2.infoWithCaller("request url: " + data.getHost() + data.getPath() + ".fail time:" + System.currentTimeMillis());
                    }
                });
    }
}
