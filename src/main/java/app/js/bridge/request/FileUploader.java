/*
 * Uploads a local file as multipart form data with the app key, user token and no-cache headers.
 * It then hands the request to RequestRouter with default connection options.
 */
package app.js.bridge.request;

import android.text.TextUtils;

import com.quavivik.js.model.UploadResult;

import app.http.api.AbstractApiRequest;
import app.http.model.HttpConnectOptions;
import app.http.model.HttpRequest;
import app.http.model.MultipartEntity;
import app.js.bridge.auth.AuthManager;
import app.js.network.DfsUrlProvider;
import app.request.callback.RequestRouter;

import java.io.File;

public class FileUploader {
    public static void addAuthHeaders(HttpRequest request) {
        request.addHeader("quavivik-app-key", AuthManager.getInstance().getAppCredentials().getUploadAppKey());
        request.addHeader("quavivik-access-token", AuthManager.getInstance().getAppCredentials().getUserToken());
        request.addHeader("cache-control", "no-cache");
    }

    public static void upload(String actualUrl, String host, AbstractApiRequest<UploadResult> abstractRequest) {
        // An empty or null host falls back to the DfsUrlProvider URL, and the entity is built with
        // an empty path.
        if (TextUtils.isEmpty(host)) {
            host = DfsUrlProvider.getDfsUrl();
        }

        MultipartEntity multipartEntity = new MultipartEntity(host, "");
        multipartEntity.addParam("file", new File(actualUrl));
        addAuthHeaders(multipartEntity);

        // The response is parsed into UploadResult and passed to abstractRequest.
        RequestRouter.getInstance().execute(multipartEntity, UploadResult.class, abstractRequest, "",
                HttpConnectOptions.createDefault());
    }
}
