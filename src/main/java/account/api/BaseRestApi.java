/*
 * Each helper builds a restvolley request of its HTTP method, sets the base URL and path, and
 * copies every map entry into the request. It then logs the request and wraps it in RequestSigner,
 * which adds headers and a signature before execute runs. The caller's callback is wrapped in an
 * adapter that forwards onSuccess and onFail unchanged; only post also forwards onStart.
 * Subclasses supply only baseUrl, and get delegates to getFromUrl so a caller can target another
 * host.
 */
package account.api;

import android.content.Context;

import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.DeleteRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.PutRequest;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.io.Serializable;
import java.util.Map;
import java.util.Random;

import app.util.Logger2;

public abstract class BaseRestApi {

    /**
     * Called once per request by get, post, put and delete; getFromUrl takes its host as an
     * argument instead.
     */
    public abstract String baseUrl();

    public <T extends Serializable> void get(final Context context, String action,
                                                Class<T> clazz, final RestVolleyCallback<T> callback, Map<String, Object> params) {

        getFromUrl(context, baseUrl(), action, clazz, callback, params);
    }

    /**
     * A null params map sends no parameters. Parameters must be added before RequestSigner is
     * built, because its constructor signs the URL parameters at that moment; anything added
     * afterwards would not be covered by hj_appsign.
     */
    public <T extends Serializable> void getFromUrl(final Context context, String baseUrl, String action,
                                              Class<T> clazz, final RestVolleyCallback<T> callback, Map<String, Object> params) {
        long startCalledTime = System.currentTimeMillis();
        Random random = new Random();
        String callId = String.valueOf(Math.abs(random.nextLong()));
        GetRequest getRequest = new GetRequest(context) {

            // Only shapes the log line below; it does not change what is sent.
            @Override
            public String toString() {
                return "{url : " + this.getUrl() + ", paramslist : " + this.getUrlParams().toString() + "}";
            }
        };
        getRequest.url(baseUrl, action);
        if (params != null) {
            for (String key : params.keySet()) {
                getRequest.addParams(key, params.get(key));
            }
        }
        // The log line includes every parameter value, access_token among them, whenever a caller
        // puts it in the map.
        Logger2.infoWithCaller("GetRequest -- " + getRequest.toString());

        RequestSigner signer = new RequestSigner(getRequest);

         // The adapter passes status, data, headers, cache flag, timestamp and message through
         // unchanged. callback must be non-null, or forwarding throws NullPointerException.
         signer.getRequest().execute(clazz, new RestVolleyCallback<T>() {
            @Override
            public void onSuccess(int i, T data, Map<String, String> map, boolean b, long l, String s) {

                long endCalledTime = System.currentTimeMillis();
                callback.onSuccess(i, data, map, b, l, s);
            }
            @Override
            public void onFail(int statusCode, T data, Map<String, String> headers, boolean isCache, long timestamp, String message) {
                long endCalledTime = System.currentTimeMillis();
                callback.onFail(statusCode, data, headers, isCache, timestamp, message);
            }
        });
    }

    /**
     * Same flow as getFromUrl, but always uses baseUrl(). The log shows both body parameters and
     * URL parameters.
     */
    public <T extends Serializable> void post(final Context context, String action,
                                                 Class<T> clazz, final RestVolleyCallback<T> callback, Map<String, Object> params) {
        long startCalledTime = System.currentTimeMillis();
        Random random = new Random();
        String callId = String.valueOf(Math.abs(random.nextLong()));
        PostRequest getRequest = new PostRequest(context) {
            @Override
            public String toString() {
                return "{url : " + this.getUrl() + ", paramslist : " + this.getParamsList().toString() + ", url_param : " + this.getUrlParams().toString() + "}";
            }
        };
        getRequest.url(baseUrl(), action);
        if (params != null) {
            for (String key : params.keySet()) {
                getRequest.addParams(key, params.get(key));
            }
        }
        Logger2.infoWithCaller("PostRequest -- " + getRequest.toString());
        RequestSigner signer = new RequestSigner(getRequest);

        signer.getRequest().execute(clazz, new RestVolleyCallback<T>() {
            @Override
            public void onSuccess(int i, T data, Map<String, String> map, boolean b, long l, String s) {
                long endCalledTime = System.currentTimeMillis();
                callback.onSuccess(i, data, map, b, l, s);
            }

            @Override
            public void onFail(int statusCode, T data, Map<String, String> headers, boolean isCache, long timestamp, String message) {
                long endCalledTime = System.currentTimeMillis();
                callback.onFail(statusCode, data, headers, isCache, timestamp, message);
            }

            // Only post forwards onStart: super runs first to keep the base behaviour, then the
            // caller is told the request has begun. Callers of get, put or delete never receive
            // onStart through this adapter.
            @Override
            public void onStart(RestVolleyRequest request) {
                super.onStart(request);
                callback.onStart(request);
            }
        });
    }

    /**
     * PUT version of the same build, log, sign and execute sequence. Like get and delete, it
     * forwards only onSuccess and onFail.
     */
    public <T extends Serializable> void put(final Context context, String action,
                                                Class<T> clazz, final RestVolleyCallback<T> callback, Map<String, Object> params) {
        long startCalledTime = System.currentTimeMillis();
        Random random = new Random();
        String callId = String.valueOf(Math.abs(random.nextLong()));
        PutRequest getRequest = new PutRequest(context) {
            @Override
            public String toString() {
                return "{url : " + this.getUrl() + ", paramslist : " + this.getParamsList().toString() + ", url_param : " + this.getUrlParams().toString() + "}";
            }
        };
        getRequest.url(baseUrl(), action);
        if (params != null) {
            for (String key : params.keySet()) {
                getRequest.addParams(key, params.get(key));
            }
        }
        Logger2.infoWithCaller("PutRequest -- " + getRequest.toString());
        RequestSigner signer = new RequestSigner(getRequest);

        signer.getRequest().execute(clazz, new RestVolleyCallback<T>() {
            @Override
            public void onSuccess(int i, T data, Map<String, String> map, boolean b, long l, String s) {
                long endCalledTime = System.currentTimeMillis();
                callback.onSuccess(i, data, map, b, l, s);
            }
            @Override
            public void onFail(int statusCode, T data, Map<String, String> headers, boolean isCache, long timestamp, String message) {
                long endCalledTime = System.currentTimeMillis();
                callback.onFail(statusCode, data, headers, isCache, timestamp, message);
            }
        });
    }

    /**
     * DELETE version of the same sequence; parameters go in through addParams, as for the other
     * methods.
     */
    public <T extends Serializable> void delete(final Context context, String action,
                                                   Class<T> clazz, final RestVolleyCallback<T> callback, Map<String, Object> params) {
        long startCalledTime = System.currentTimeMillis();
        Random random = new Random();
        String callId = String.valueOf(Math.abs(random.nextLong()));
        DeleteRequest getRequest = new DeleteRequest(context) {
            @Override
            public String toString() {
                return "{url : " + this.getUrl() + ", paramslist : " + this.getParamsList().toString() + ", url_param : " + this.getUrlParams().toString() + "}";
            }
        };
        getRequest.url(baseUrl(), action);
        if (params != null) {
            for (String key : params.keySet()) {
                getRequest.addParams(key, params.get(key));
            }
        }
        Logger2.infoWithCaller("DeleteRequest -- " + getRequest.toString());

        RequestSigner signer = new RequestSigner(getRequest);

        signer.getRequest().execute(clazz, new RestVolleyCallback<T>() {
            @Override
            public void onSuccess(int i, T data, Map<String, String> map, boolean b, long l, String s) {
                long endCalledTime = System.currentTimeMillis();
                callback.onSuccess(i, data, map, b, l, s);
            }

            @Override
            public void onFail(int statusCode, T data, Map<String, String> headers, boolean isCache, long timestamp, String message) {
                long endCalledTime = System.currentTimeMillis();
                callback.onFail(statusCode, data, headers, isCache, timestamp, message);
            }
        });
    }
}
