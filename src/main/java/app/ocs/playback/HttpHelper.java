/*
 * Wraps a Volley-based REST library in blocking request calls, a file download and one
 * callback-based upload. request picks a GET, HEAD or POST object, builds it with the app context
 * from AppConfig and applies shared settings: a default retry policy, caching, a 10 second
 * timeout, UTF-8, headers and the app user agent. It then adds params and runs the request with
 * syncExecute. get and head go through request and keep only status-200 results. download uses a
 * separate downloader with a 30 second timeout, and put reads its body from a file via
 * readFileBytes and reports through a callback.
 */
package app.ocs.playback;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.HeadRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.PutRequest;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import app.base.AppConfig;

/**
 * 网络请求帮助类
 */
public class HttpHelper {

    /**
     * Reads the whole file into memory in 1024-byte chunks through a growing buffer; a missing
     * file or any read error is printed and gives null instead of an exception.
     */
    public static byte[] readFileBytes(String filePath) {
        try {
            File path = new File(filePath);
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int readLength = 0;
            while ((readLength = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, readLength);
            }
            fis.close();
            baos.close();
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String get(String url, Map<String, String> params, Map<String, String> headers) {
        RestVolleyResponse<String> response = request(url, params, headers, "get", null);
        // Only status 200 counts: a null response or any other status, such as 204, yields null.
        if (response != null && response.statusCode == 200) {
            return response.data;
        }
        return null;
    }

    public static Map<String, String> head(String url, Map<String, String> params, Map<String, String> headers) {
        RestVolleyResponse<String> response = request(url, params, headers, "head", null);
        // Returns the response headers rather than the body, again only for status 200.
        if (response != null && response.statusCode == 200) {
            return response.headers;
        }
        return null;
    }

    public static RestVolleyDownload.DownloadResponse download(String url, Map<String, String> headers, String filePath) {
        Context context = AppConfig.getInstance().getAppContext();
        RestVolleyDownload restVolleyDownload = new RestVolleyDownload(context);
        // Headers are optional; each entry is copied onto the downloader one at a time.
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                restVolleyDownload.addHeader(key, headers.get(key));
            }
        }
        restVolleyDownload.url(url);
        restVolleyDownload.setTimeout(30 * 1000);
        restVolleyDownload.setUserAgent(AppConfig.getInstance().getUserAgent());
        // filePath is the download target, and the result object comes straight from the
        // downloader.
        return restVolleyDownload.syncDownload(filePath);
    }

    public static RestVolleyResponse<String> request(String url, Map<String, String> params, Map<String, String> headers, String method, String body) {
        Context context = AppConfig.getInstance().getAppContext();
        RestVolleyRequest request;
        // The method name is matched case-insensitively; anything other than post or head,
        // including "put" or null, builds a GET request.
        if ("post".equalsIgnoreCase(method)) {
            request = new PostRequest(context);
        } else if ("head".equalsIgnoreCase(method)) {
            request = new HeadRequest(context);
        } else {
            request = new GetRequest(context);
        }
        request.url(url);
        request.setRetryPolicy(new DefaultRetryPolicy());
        request.setShouldCache(true);
        request.setTimeout(10 * 1000);
        request.setPriority(Request.Priority.NORMAL)
                .setCharset("UTF-8")
                .addHeaders(headers)
                .setUserAgent(AppConfig.getInstance().getUserAgent());
        // Null params add nothing; otherwise every entry is added after the headers and settings.
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                request.addParams(key, params.get(key));
            }
        }
        // A body is attached only to POST; for GET and HEAD a non-null body is ignored.
        if (body != null && request instanceof PostRequest) {
            ((PostRequest) request).setBody(body);
        }
        return request.syncExecute();
    }

    public static void put(String url, String body, Map<String, String> params,
                           Map<String, String> headers, RestVolleyCallback<String> callback) {
        PutRequest request = new PutRequest(AppConfig.getInstance().getAppContext());
        request.url(url);
        request.addHeaders(headers);
        // body here is a file path, not content: the file's bytes become the request body, and an
        // unreadable file makes readFileBytes return null.
        byte[] bodyData = readFileBytes(body);
        request.setBody(bodyData);
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                request.addParams(key, params.get(key));
            }
        }
        // Unlike request, this runs with a callback, and the response is delivered to it as a
        // String.
        request.execute(String.class, callback);
    }
}
