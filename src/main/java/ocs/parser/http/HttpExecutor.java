/*
 * Runs a request described by a RequestBuilder and turns its JSON body into an HttpResponse,
 * either on the calling thread or through an HttpTask that later reports to an HttpCallback2.
 * sendRequest never returns null: a missing response, an unreadable body or a null parse each
 * become a response whose status and message describe the outcome. sendAsync wraps sendRequest and
 * sends unsuccessful responses down the same onError path as task errors.
 */
package ocs.parser.http;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import app.util.JsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.task.HttpTask;
import app.util.Logger2;

import java.lang.reflect.Type;
import java.util.Map;

public class HttpExecutor {

    /**
     * type is the Gson target type for the whole body; when it is null the body is read as
     * HttpResponse<String>. The caller blocks while syncExecute runs.
     */
    public static HttpResponse sendRequest(RequestBuilder builder, Type type) {

        RestVolleyRequest request = builder.build();
        String url = request.getUrl();
        Map<String, Object> params = builder.getParams();
        Map<String, String> headers = builder.getHeaders();
        StringBuilder msb = new StringBuilder();
        msb.append("sendRequest[")
                .append(builder.getMethodName())
                .append("]:")
                .append(url).append("\n")
                .append("[params: ").append(params == null ? "null]" : params.toString()).append("\n")
                .append("[headers: ").append(headers == null ? "null]" : headers.toString());
        Logger2.debugWithCaller(msb.toString());
        RestVolleyResponse response = request.syncExecute();
        // Starts empty and is replaced by the parsed object only when parsing yields one;
        // otherwise status and message are filled in below.
        HttpResponse httpResponse = new HttpResponse();
        if (response != null) {
            String json = (String) response.data;
            Logger2.debugWithCaller("httpResponse:" + json);
            // With no body, the transport's own status code and message are passed through
            // unchanged.
            if (json != null) {
                try {
                    Type rtype = type;
                    if (type == null) {
                        rtype = new TypeToken<HttpResponse<String>>() {
                        }.getType();
                    }
                    HttpResponse parsed = JsonUtils.getGson().fromJson(json, rtype);
                    if (parsed != null) {
                        httpResponse = parsed;
                    } else {
                        // A body that Gson reads as null, such as empty text, is reported with
                        // status -2, the same status used for a syntax error.
                        httpResponse.status = -2;
                        httpResponse.message = "empty response body";
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    httpResponse.status = -2;
                    httpResponse.message = e.getMessage();
                }
            } else {
                httpResponse.status = response.statusCode;
                httpResponse.message = response.message;
            }
        } else {
            httpResponse.status = -1; // connection failed
        }
        return httpResponse;
    }

    /**
     * 发送异步请求
     */
    public static void sendAsync(final RequestBuilder builder, final HttpCallback2 callback, final Type type) {
        // computeResult runs sendRequest and its result reaches handleResponse; each override
        // calls super first, so HttpTask's own handling happens before the callback runs.
        HttpTask task = new HttpTask() {

            @Override
            public Object computeResult() {
                return sendRequest(builder, type);
            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
                // callback may be null, in which case the outcome is handled only by HttpTask.
                if (callback != null) {
                    callback.onError(statusCode, message);
                }
            }

            @Override
            public void handleResponse(HttpResponse result) {
                super.handleResponse(result);
                // A parsed response that reports failure is forwarded to onError with its status
                // and message, so the callback has one error path whether the task failed or the
                // server refused.
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    onError(result.status, result.message);
                }
            }
        };
        task.submit();
    }
}
