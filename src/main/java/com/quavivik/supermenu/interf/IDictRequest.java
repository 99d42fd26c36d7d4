/*
 * Lookup contract whose results come back through the HttpCallback argument rather than as return
 * values.
 */
package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.client.HttpCallback;

/**
 * Looks a word up in the dictionary; Japanese goes through word splitting with the text around it.
 */
public interface IDictRequest {

    void doDictWord(String word, String lang, HttpCallback callback);

    /**
     * Takes the surrounding text as fuzzyText in addition to the word and its language.
     */
    void doSplitWord(String word, String lang, String fuzzyText, HttpCallback callback);
}
