/*
 * Runs a RequestBuilder request and parses the reply body as JSON into an HttpResponse of a
 * caller-chosen type. executeSync blocks and reports problems through the returned status.
 * executeAsync runs it on an HttpResponseTask and routes success or failure to a Callback2, as
 * sendBarrage does for posts.
 */
package app.barrage.http;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import app.util.JsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.task.executor.HttpResponseTask;
import app.util.Logger2;

import java.lang.reflect.Type;
import java.util.Map;

public class RequestExecutor {

    public static HttpResponse executeSync(RequestBuilder requestBuilder, Type jsonType) {

        RestVolleyRequest requestImpl = requestBuilder.build();
        String url = requestImpl.getUrl();
        Map<String, Object> params = requestBuilder.getParams();
        Map<String, String> headers = requestBuilder.getHeaders();
        // 只记录请求头的名称，不记录其值（包含用户签名）
        Logger2.debugWithCaller("sendRequest["+requestBuilder.getMethodName()+"]:" + url
                + "\n[params: " + (params != null ? params.toString() : "null]")
                + "\n[headers: " + (headers != null ? headers.keySet().toString() : "null]"));
        RestVolleyResponse response = requestImpl.syncExecute();
        HttpResponse httpResponse = new HttpResponse();
        if (response != null) {
            String strResponse = (String) response.data;
            Logger2.debugWithCaller("httpResponse:" + strResponse);

            // Any non-null body is parsed whatever the status code, so an error reply whose JSON
            // carries its own status and message is read the same way as a success.
            if (strResponse != null) {
                // Without a given type the body is read as HttpResponse<String>.
                Type type = jsonType != null ? jsonType : new TypeToken<HttpResponse<String>>() {
                }.getType();
                try {
                    httpResponse = JsonUtils.getGson().fromJson(strResponse, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Unparsable JSON is marked with status -2 and the parser's message, set apart
                    // from -1 for no response.
                    httpResponse.status = -2;
                    httpResponse.message = e.getMessage();
                }
            } else {
                // A response with a null body falls back to the HTTP status and message.
                httpResponse.status = (response.statusCode);
                httpResponse.message = (response.message);
            }
        } else {
            httpResponse.status = -1;
        }
        return httpResponse;
    }

    public static void executeAsync(final RequestBuilder requestBuilder, final Callback2 callback,
                                     final Type jsonType) {

        new HttpResponseTask<HttpResponse>() {

            @Override
            public HttpResponse doInBackground() {
                return executeSync(requestBuilder, jsonType);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onHttpResponse(HttpResponse httpResponse) {
                super.onHttpResponse(httpResponse);
                if (httpResponse.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(httpResponse);
                    }
                } else {
                    // Unsuccessful parsed responses go through onError, so the callback's
                    // onFailure sees the parsed status and message.
                    onError(httpResponse.status, httpResponse.message);
                }
            }

        }.execute();
    }

}
