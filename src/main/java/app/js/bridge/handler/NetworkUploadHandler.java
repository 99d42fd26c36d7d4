/*
 * Uploads a local file named by JavaScript as a multipart POST and reports the result back to
 * JavaScript. process checks that the file exists and that UploadImageProcessor.inSharedStorage
 * accepts its path, then builds the request from host, path and headers. The response arrives
 * later in an asynchronous callback, which calls the success or fail callback name through
 * JsBridge.callJSMethod.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.NetworkUploadData;
import com.quavivik.restvolley.upload.RestVolleyUpload;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import app.base.AppConfig;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;

import java.io.File;
import java.util.Map;

public class NetworkUploadHandler implements JsModelHandler {
    @Override
    public void process(Context context, final BaseJSModelData data, String callbackId, final JsCallListener callback) {
        // If the cast data is null, the method returns without calling any JavaScript callback.
        final NetworkUploadData uploadData = (NetworkUploadData) data;
        if (uploadData == null)
            return;

        File file = new File(uploadData.getFilePath());
        // A missing file and a path outside shared storage both send the same "file is empty."
        // message to the fail callback, before any network call.
        if (file.exists() == false || !UploadImageProcessor.inSharedStorage(file.getPath())) {
            JsBridge.callJSMethod(callback, uploadData.getFailCallback(), "file is empty.");
            return;
        }

        RestVolleyUpload restVolley = new RestVolleyUpload(AppConfig.getInstance().getAppContext());
        PostRequest task = restVolley.url(uploadData.getHost() + uploadData.getPath()).addHeaders(uploadData.getHeaders())
                .addParams("file", file);

        task.paramsToMultipartEntity().execute(String.class, new RestVolleyCallback<String>() {
            @Override
            public void onFail(int arg0, String arg1, Map<String, String> arg2, boolean arg3, long arg4, String arg5) {
                // A failure whose message is null reaches no JavaScript callback.
                if (arg1 != null) {
                    JsBridge.callJSMethod(callback, uploadData.getFailCallback(), String.valueOf(arg1));
                }

            }

            @Override
            public void onSuccess(int arg0, String arg1, Map<String, String> arg2, boolean arg3, long arg4, String arg5) {
                // String.valueOf turns a null body into the text "null".
                JsBridge.callJSMethod(callback, uploadData.getSuccessCallback(), String.valueOf(arg1));
            }
        });
    }

}
