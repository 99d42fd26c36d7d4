/*
 * Implements IDictRequest by building addresses from API.baseUrl and sending GetRequests through
 * one shared send, which turns RestVolleyCallback results into HttpCallback calls.
 */
package com.quavivik.supermenu.client;

import android.content.Context;
import android.net.Uri;

import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.supermenu.interf.IDictRequest;

import java.util.Map;

/**
 * Looks words up on the dictionary server: GET {base}/v1/dict/{lang}/{word}, and for Japanese
 * GET {base}/v1/dict/{lang}/split?word=&text= with the text around the word. The callback gets
 * the response body (a TranslateInfo) or the reason of the failure.
 */
public class DefaultDictRequest implements IDictRequest {

    public final Context context;

    public DefaultDictRequest(Context context) {
        this.context = context;
    }

    @Override
    public void doDictWord(String word, String lang, HttpCallback callback) {
        // appendPath encodes each segment, so a word such as "a b" becomes "a%20b" and a slash in
        // it stays inside one segment; any path already in baseUrl is kept in front.
        String url = Uri.parse(API.baseUrl).buildUpon().appendPath("v1").appendPath("dict").appendPath(lang)
                .appendPath(word).build().toString();
        send(new GetRequest(context).url(url), callback);
    }

    @Override
    public void doSplitWord(String word, String lang, String fuzzyText, HttpCallback callback) {
        String url = Uri.parse(API.baseUrl).buildUpon().appendPath("v1").appendPath("dict").appendPath(lang)
                .appendPath("split").build().toString();
        // Word and text go as parameters rather than path segments, so the surrounding text can
        // hold any characters.
        send(new GetRequest(context).url(url).addParams("word", word).addParams("text", fuzzyText), callback);
    }

    private void send(GetRequest request, final HttpCallback callback) {
        request.execute(new RestVolleyCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Map<String, String> headers, boolean notModified,
                                  long networkTimeMs, String message) {
                // Only the body is passed on; status, headers and timing are dropped.
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int statusCode, String data, Map<String, String> headers, boolean notModified,
                               long networkTimeMs, String message) {
                // The caller gets the failure message, not the response body.
                callback.onFail(message);
            }
        });
    }
}
