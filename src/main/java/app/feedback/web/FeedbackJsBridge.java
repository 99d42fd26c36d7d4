/*
 * Bridges a feedback web page running in an X5HJWebView with the native player and a feedback
 * dialog. The page calls the @JavascriptInterface methods, passing the names of JavaScript
 * functions to call back. Completion and close events go to the FeedbackCallback. State queries
 * read the PlayerModel and PlayerController singletons and answer through callJSMethod. A snapshot
 * upload reads the cached screenshot, PUTs it with the current item's sign and tenant headers, and
 * reports the remote URL or an error status to the callback names given in the request's JSON.
 */
package app.feedback.web;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.util.Logger2;
import ocs.PlayerModel;
import app.ocs.evaluate.ui.FeedbackDialog;
import app.ocs.page.PlayerController;
import app.ocs.playback.HttpHelper;
import app.ocs.playback.OcsCacheUtils;
import app.ocs.playback.OcsUrlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackJsBridge extends JsBridge {
    /**
     * May be null; every handler checks it before use, so page events with no listener only get
     * logged.
     */
    public FeedbackDialog.FeedbackCallback listener;

    /**
     * The web view must be set as the JS callback before any handler runs, because responses go
     * through mJSCallback.
     */
    public FeedbackJsBridge(X5HJWebView webView, FeedbackDialog.FeedbackCallback l) {
        setJSCallback(webView);
        registerContext(webView.getContext());
        listener = l;
    }

    /**
     * Called by the page when feedback is finished; it dismisses the dialog through the listener
     * and sends nothing back to JavaScript.
     */
    @JavascriptInterface
    public void ocs_feedBackComplete(String msg, String callback) {
        Logger2.debugWithCaller("ocs_feedBackComplete:" + msg + "callback:" + callback);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Forwards the raw params string unparsed to the listener.
     */
    @JavascriptInterface
    public void ocs_CustomerSatisfactionComplete(String params, String callback) {
        Logger2.debugWithCaller("ocs_feedBackComplete:" + params + "callback:" + callback);
        if (listener != null) {
            listener.onMessage(params);
        }
    }

    @JavascriptInterface
    public void ocs_CustomerSatisfactionClose(String params, String callback) {
        Logger2.debugWithCaller("ocs_feedBackComplete:" + params + "callback:" + callback);
        if (listener != null) {
            listener.close();
        }
    }

    /**
     * Replies to the JavaScript function named by handler with the current page index and player
     * position.
     */
    @JavascriptInterface
    public void ocs_getCoursewareStateInfo(String value, String handler) {
        JSONObject result = new JSONObject();
        // If either put throws, the reply is still sent, holding only the fields set before the
        // failure.
        try {
            result.put("pageIndex", PlayerModel.getInstance().getCurrentPage());
            result.put("playerTime", PlayerController.getInstance().getPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        callJSMethod(mJSCallback, handler, result.toString());
    }

    @JavascriptInterface
    public void ocs_uploadCoursewareSnapshot(String params, String callback) {
        String successCallback = "";
        String failureCallback = "";
        // params is expected to be JSON such as {"success":"onOk","failure":"onErr"}; a missing
        // key or unparsable params leaves that callback name empty.
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("success")) {
                successCallback = jsonObject.getString("success");
            }
            if (jsonObject.has("failure")) {
                failureCallback = jsonObject.getString("failure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileName = "courseware_screenshot.jpg";
        // The screenshot must already exist at this fixed name in the cache directory.
        String fullName = OcsCacheUtils.getCacheDir2() + File.separatorChar + fileName;
        // A missing file sends status -9999 to the failure callback and makes no upload.
        if (!new File(fullName).exists()) {
            //文件不存在
            sendStatus(-9999, "cannot find file !", failureCallback);
            return;
        }
        String userSign = PlayerModel.getInstance().getCurrentItem().mXUserSign;
        String tenantId = PlayerModel.getInstance().getCurrentItem().mXTenantID;
        String lessonId = PlayerModel.getInstance().getCurrentItem().mLessonID + "";

        // The name is the user ID followed by the current millisecond time, e.g. user 42 at time
        // 1000 gives "421000.jpg".
        String imageFileName = PlayerModel.getInstance().getCurrentItem().mUserID + System.currentTimeMillis() + ".jpg";
        // For tenant t1 and lesson 7 this gives <upload
        // host>/ocs_feedback/t1/snapshot/7/421000.jpg.
        String imageUploadUrl = OcsUrlUtils.getHostBase(HostType.UPLOAD) + "/ocs_feedback/" + tenantId + "/snapshot/" + lessonId + "/" + imageFileName;

        Map<String, String> parameters = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("X-User-Sign", userSign);
        headers.put("X-Tenant-ID", tenantId);
        // Effectively final copies so the anonymous callback below can capture them.
        String finalSuccessCallback = successCallback;
        String finalFailureCallback = failureCallback;
        HttpHelper.put(imageUploadUrl, fullName, parameters, headers, new RestVolleyCallback<String>() {
            @Override
            public void onSuccess(int code, String response, final Map<String, String> headers, boolean isProgress, long progress, String extra) {
                try {
                    // Stays empty when the response has no "data" object, so the success reply
                    // then carries an empty serverUrl.
                    String imageRemoteUrl = "";
                    final JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        imageRemoteUrl = OcsUrlUtils.getHostBase(HostType.ELEMENT) + data.getString("filePath");
                        Logger2.debugWithCaller("ocs_uploadImage:" + imageRemoteUrl);
                    }

                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("serverUrl", imageRemoteUrl);
                    JSONObject jsonObject3 = new JSONObject();
                    jsonObject3.put("status", "0");
                    jsonObject3.put("message", "ok");
                    // The key is new, so accumulate stores the object directly, giving
                    // {"status":"0","message":"ok","data":{"serverUrl":...}}; status here is the
                    // string "0", not a number.
                    jsonObject3.accumulate("data", jsonObject2);

                    callJSMethod(getJsCallback(FeedbackJsBridge.this), finalSuccessCallback, jsonObject3.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    // Invalid JSON, or a "data" object without "filePath", ends up here and
                    // reports -9998 together with the raw response.
                    notifyStatus(FeedbackJsBridge.this, -9998, "parse error " + response, finalFailureCallback);
                }
            }

            @Override
            public void onFail(int code, String response, final Map<String, String> headers, boolean isProgress, long progress, String extra) {
                // The failure callback receives the HTTP code and response body as status and
                // message.
                notifyStatus(FeedbackJsBridge.this, code, response, finalFailureCallback);
            }
        });

        // Runs as soon as HttpHelper.put returns, replying with an empty JSON object no matter how
        // the upload later ends.
        callJSMethod(mJSCallback, callback, new JSONObject().toString());
    }

    /**
     * Sends {"status":validate,"message":message} to the named JavaScript function; any exception
     * is printed and swallowed.
     */
    public final void sendStatus(int validate, String message, String callback) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("status", validate);
            obj.put("message", message);
            callJSMethod(mJSCallback, callback, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helpers that reach the given bridge's sendStatus and mJSCallback; the upload callback
     * uses them with FeedbackJsBridge.this.
     */
    public static void notifyStatus(FeedbackJsBridge bridge, int validate, String message, String callback) {
        bridge.sendStatus(validate, message, callback);
    }

    public static JsCallListener getJsCallback(FeedbackJsBridge bridge) {
        return bridge.mJSCallback;
    }
}
