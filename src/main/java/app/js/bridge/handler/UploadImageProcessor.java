package app.js.bridge.handler;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.FileUploadImageData;
import com.quavivik.js.model.UploadResult;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.http.api.AbstractApiRequest;
import app.js.bridge.request.FileUploader;

import java.io.File;
import java.io.IOException;

/**
 * Uploads a local image ("uri", e.g. a localId from file_chooseImage) to the file store ("url", or
 * the environment's store when empty); the published URL goes to the "success" callback, a
 * failure to "fail". Only a file in shared storage goes up, where the bridge's pictures, recordings
 * and downloads lie, never the app's private data.
 */
public class UploadImageProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        FileUploadImageData upload = (FileUploadImageData) data;
        upload(upload.getUri(), upload.getURL(), upload.getSuccessCallback(), upload.getFailCallback(), callback);
    }

    public static void upload(String localPath, String host, final String successCallback, final String failCallback,
                              final JsCallListener callback) {
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists() || !inSharedStorage(localPath)) {
            ResponseBuilder builder = ResponseBuilder.create();
            builder.setStatus(-1);
            builder.setMessage("file is empty.");
            JsBridge.callJSMethod(callback, failCallback, builder.toJson());
            return;
        }
        FileUploader.upload(localPath, host, new AbstractApiRequest<UploadResult>() {
            @Override
            public void onSuccess(UploadResult result, int code) {
                ResponseBuilder builder = ResponseBuilder.create();
                builder.setStatus(0);
                builder.setMessage("success");
                if (result.getData() != null && !result.getData().isEmpty()) {
                    builder.putPayload("url", result.getData().get(0).getPublishUrl());
                }
                JsBridge.callJSMethod(callback, successCallback, builder.toJson());
            }

            @Override
            public boolean onFailure(UploadResult result, int code) {
                ResponseBuilder builder = ResponseBuilder.create();
                builder.setStatus(code);
                builder.setMessage(result == null ? "" : result.getMessage());
                JsBridge.callJSMethod(callback, failCallback, builder.toJson());
                return true;
            }
        });
    }

    static boolean inSharedStorage(String localPath) {
        try {
            // a volume's state: none for the app's private data or the system's files
            String state = Environment.getExternalStorageState(new File(localPath).getCanonicalFile());
            return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        } catch (IOException e) {
            return false;
        }
    }
}
