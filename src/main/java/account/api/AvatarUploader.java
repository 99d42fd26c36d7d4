/*
 * Two ways to set the user's avatar through the account host: a file goes as a multipart form sent
 * through RequestSigner, and an address goes through BaseRestApi.post as an ordinary param. Both
 * answer an AvatarUploadResponse to the given callback.
 */
package account.api;

import android.content.Context;

import com.quavivik.account.api.model.resp.AvatarUploadResponse;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The avatar API on the account host: POST /user/avatar with the user's access token and either
 * the picture (multipart part "avatar") or the address of a picture ("avatar_url", e.g. the avatar
 * of a social account). Answers the new avatar's address.
 */
public class AvatarUploader extends BaseRestApi {

    @Override
    public String baseUrl() {
        // Shares the account host with AccountApi2's instance, so both calls go to the same
        // server.
        return AccountApi2.getInstance().baseUrl();
    }

    public void uploadAvatar(Context context, String accessToken, File picture,
                             RestVolleyCallback<AvatarUploadResponse> callback) {
        PostRequest request = new PostRequest(context).url(baseUrl(), "/user/avatar");
        request.addParams("access_token", accessToken);
        request.addParams("avatar", picture);
        // Must come after every addParams, since it turns the params added so far, the file among
        // them, into the multipart body.
        request.paramsToMultipartEntity();
        new RequestSigner(request).getRequest().execute(AvatarUploadResponse.class, callback);
    }

    public void uploadAvatarUrl(Context context, String accessToken, String avatarUrl,
                                RestVolleyCallback<AvatarUploadResponse> callback) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("access_token", accessToken);
        params.put("avatar_url", avatarUrl);
        post(context, "/user/avatar", AvatarUploadResponse.class, callback, params);
    }
}
