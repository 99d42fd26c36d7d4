/*
 * Turns a network request model from JavaScript into an HTTP request object and runs it on the
 * shared client. selectUrl swaps a registered host for the one that matches the current build
 * environment. send picks a request class from the method name and from whether a body is present,
 * then adds either query params or a JSON byte entity. setRequest and onPrepared are called on the
 * AbstractRequest before the request runs, and headers are added through RequestHeaders.
 */
package app.js.bridge.request;

import android.text.TextUtils;

import com.quavivik.js.model.NetworkRequestData;

import app.base.AppConfig;
import app.http.model.CacheableRequest;
import app.http.model.DeleteEntity;
import app.http.model.EntityRequest;
import app.http.model.ErrorListener;
import app.http.model.HttpClientHolder;
import app.http.model.HttpConnectOptions;
import app.http.model.HttpRequest;
import app.http.model.PostEntity;
import app.http.model.PutEntity;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

public class NetworkRequestDispatcher {
    /**
     * Returns "" for null so that send keeps the caller's host. Any environment other than alpha
     * or beta uses the default host.
     */
    public static String selectUrl(EnvironmentHost logic) {
        if (logic == null) {
            return "";
        }

        switch (AppConfig.getInstance().getEnvironment()) {
            case ENV_ALPHA:
                return logic.getAlphaHost();
            case ENV_BETA:
                return logic.getBetaHost();
            default:
                return logic.getDefaultHost();
        }
    }

    public static void send(NetworkRequestData data, AbstractRequest abstractRequest) {
        String host = data.getHost();

        // When the registry lookup yields null, selectUrl returns "", the check below fails and
        // the host from the page is used unchanged.
        String host2 = selectUrl(RequestRegistry.get(host));
        if (!TextUtils.isEmpty(host2)) {
            host = host2;
        }

        String path = data.getPath();
        String content = data.getBody();
        HashMap<String, String> headers = data.getHeaders();
        HashMap<String, String> params = data.getParams();

        HttpRequest request;

        // With no body, the method decides the class, compared in upper case so "get" matches
        // "GET". Unknown methods fall back to CacheableRequest, as GET does.
        if (TextUtils.isEmpty(content)) {
            if (TextUtils.equals(data.getMethod().toUpperCase(), "GET")) {
                request = new CacheableRequest(host, path);
            } else if (TextUtils.equals(data.getMethod().toUpperCase(), "POST")) {
                request = new PostEntity(host, path);
            } else if (TextUtils.equals(data.getMethod().toUpperCase(), "PUT")) {
                request = new PutEntity(host, path);
            } else if (TextUtils.equals(data.getMethod().toUpperCase(), "DELETE")) {
                request = new DeleteEntity(host, path);
            } else if (TextUtils.equals(data.getMethod().toUpperCase(), "HEAD")) {
                request = new ErrorListener(host, path);
            } else {
                request = new CacheableRequest(host, path);
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }

        } else {
            // getBytes() encodes the body with the platform default charset.
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(content.getBytes());
            byteArrayEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));

            // With a body, only PUT and DELETE keep their own classes. Every other method, GET
            // included, is sent as an EntityRequest that carries the JSON bytes.
            if (TextUtils.equals(data.getMethod().toUpperCase(), "PUT")) {
                request = new PutEntity(host, path);
            } else if (TextUtils.equals(data.getMethod().toUpperCase(), "DELETE")) {
                request = new DeleteEntity(host, path);
            } else {
                request = new EntityRequest(host, path, byteArrayEntity, "application/json");
            }
            ((EntityRequest) request).setEntity(byteArrayEntity);
        }

        // The callback object receives the request and its prepare hook runs before the client is
        // given the request.
        abstractRequest.setRequest(request);
        abstractRequest.onPrepared();

        // RequestHeaders wraps the request to apply the page's headers. The client runs the
        // wrapped request with an empty third argument and default connect options.
        HttpClientHolder.INSTANCE.execute(new RequestHeaders(request, headers).getRequest(), abstractRequest, "",
                HttpConnectOptions.createDefault());
    }

}
