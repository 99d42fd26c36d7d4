/*
 * Stand-in for Tencent VasSonic's SonicEngine (not served by a registry): only the members the app
 * calls. It keeps one engine with its runtime and config, and the sessions created for URLs
 * (preCreateSession makes one ahead, createSession hands it out once).
 */
package com.tencent.sonic.sdk;

import java.util.HashMap;
import java.util.Map;

public class SonicEngine {

    private static SonicEngine sInstance;

    private final SonicRuntime mRuntime;
    private final SonicConfig mConfig;
    private final Map<String, SonicSession> mPreloadedSessions = new HashMap<>();

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        mRuntime = runtime;
        mConfig = config;
    }

    public static synchronized boolean isInit() {
        return sInstance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            sInstance = new SonicEngine(runtime, config);
        }
        return sInstance;
    }

    public static synchronized SonicEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return sInstance;
    }

    public SonicRuntime getRuntime() {
        return mRuntime;
    }

    public SonicConfig getConfig() {
        return mConfig;
    }

    /**
     * False when the runtime does not take the URL or a session for it is already waiting.
     */
    public synchronized boolean preCreateSession(String url, SonicSessionConfig sessionConfig) {
        if (!mRuntime.isSonicUrl(url) || mPreloadedSessions.containsKey(url)) {
            return false;
        }
        // Kept by the exact URL string with no cap; VasSonic keys preloaded sessions by session id
        // and caps their number through its config.
        mPreloadedSessions.put(url, new SonicSession(url, sessionConfig));
        return true;
    }

    /**
     * The pre-created session for the URL if there is one, else a new one; null for a URL the
     * runtime does not take.
     */
    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (!mRuntime.isSonicUrl(url)) {
            return null;
        }
        SonicSession session = mPreloadedSessions.remove(url);
        return session != null ? session : new SonicSession(url, sessionConfig);
    }
}
