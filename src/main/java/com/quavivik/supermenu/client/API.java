/*
 * Holds the dictionary server's base address, which DefaultDictRequest also builds on, and sends
 * translation requests with the app-wide context from AppConfig, so callers need no Context of
 * their own.
 */
package com.quavivik.supermenu.client;

import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import app.base.AppConfig;

/**
 * The dictionary and translation server of the word menu.
 */
public class API {

    /**
     * Mutable, so changing it moves every later translation and dictionary request to another
     * server.
     */
    public static String baseUrl = "https://dict.api.example";

    /** POST {base}/v1/translate with the text and its language; the answer is a TranslationRspModel. */
    public static void postTranslate(String text, String fromLang, RestVolleyCallback<TranslationRspModel> callback) {
        new PostRequest(AppConfig.getInstance().getAppContext()).url(baseUrl + "/v1/translate")
                .addParams("text", text).addParams("from", fromLang)
                .execute(TranslationRspModel.class, callback);
    }
}
