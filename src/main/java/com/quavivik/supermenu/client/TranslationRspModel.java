/*
 * Response model for a phrase translation, meant to be read through getContent rather than by
 * walking data directly.
 */
package com.quavivik.supermenu.client;

/**
 * The translation server's answer: {"status":0,"message":"","data":{"content":"..."}}.
 */
public class TranslationRspModel {

    public int status;

    public String message;

    public Data data;

    public static class Data {

        public String content;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        // Returns null instead of throwing when data is absent, so callers must handle a null
        // content.
        return data == null ? null : data.content;
    }
}
