/*
 * Runs a RequestBuilder request and hands back the raw response body without JSON parsing.
 * executeSync blocks and folds the outcome into an HttpResponse. executeAsync runs it on an
 * HttpResponseTask and routes the result to a Callback2, and send is a shortcut that builds a
 * default GET.
 */
package app.barrage.http;

import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.task.executor.HttpResponseTask;
import app.util.Logger2;

import java.util.Map;

public class HttpClient {

    public static HttpResponse executeSync(RequestBuilder requestBuilder) {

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

            // A 2xx status or a not-modified reply counts as success and keeps the raw body string
            // as data; any other status copies the status code and message instead, so a 404
            // leaves data unset and status 404.
            if (response.statusCode >= 200 && response.statusCode < 300
                    || response.notModified) {
                httpResponse.data = strResponse;
            } else {
                httpResponse.status = (response.statusCode);
                httpResponse.message = (response.message);
            }
        } else {
            // No response at all is marked with status -1.
            httpResponse.status = -1;
        }
        return httpResponse;
    }

    public static void executeAsync(final RequestBuilder requestBuilder, final Callback2 callback) {

        new HttpResponseTask<HttpResponse>() {

            @Override
            public HttpResponse doInBackground() {
                return executeSync(requestBuilder);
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
                // Failed responses are sent through this task's own onError, so the callback gets
                // one failure path for both thrown errors and bad statuses.
                if (httpResponse.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(httpResponse);
                    }
                } else {
                    onError(httpResponse.status, httpResponse.message);
                }
            }

        }.execute();
    }

    public static void send(String url, Map<String, Object> params, Map<String, String> headers,
                            Callback2 callback) {
        // The builder keeps its default method, GET, so the params go with a GET request.
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        requestBuilder.setHeaders(headers);
        executeAsync(requestBuilder, callback);
    }
}
