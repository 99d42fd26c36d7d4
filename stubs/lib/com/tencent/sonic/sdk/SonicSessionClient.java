/*
 * Stand-in for Tencent VasSonic's SonicSessionClient (not served by a registry): the web view side
 * of a session, which the app implements with its loads.
 */
package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

public abstract class SonicSessionClient {

    SonicSession session;

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers);

    /**
     * The web view is set up: the bound session may start loading through this client.
     */
    public boolean clientReady() {
        if (session == null) {
            return false;
        }
        session.onClientReady();
        return true;
    }

    /**
     * Empty in this stub, so the bound session never hears that the page finished, unlike
     * VasSonic, which passes the call on to the session.
     */
    public void pageFinish(String url) {
    }
}
