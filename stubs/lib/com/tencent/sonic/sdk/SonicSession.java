/*
 * Stand-in for Tencent VasSonic's SonicSession (not served by a registry). It fetches nothing
 * ahead: once its client is bound and ready, the client loads the session's URL itself.
 */
package com.tencent.sonic.sdk;

public class SonicSession {

    private final String mUrl;
    private final SonicSessionConfig mConfig;
    private SonicSessionClient mClient;
    private boolean mDestroyed;

    SonicSession(String url, SonicSessionConfig config) {
        mUrl = url;
        mConfig = config;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (mDestroyed || mClient != null) {
            return false;
        }
        mClient = client;
        client.session = this;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return mClient;
    }

    void onClientReady() {
        if (!mDestroyed && mClient != null) {
            // Always loads the URL itself; VasSonic's session serves cached or fetched data when
            // it has some.
            mClient.loadUrl(mUrl, null);
        }
    }

    public void destroy() {
        mDestroyed = true;
        if (mClient != null) {
            mClient.session = null;
            mClient = null;
        }
    }
}
