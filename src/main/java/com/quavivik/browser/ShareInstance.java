/*
 * Keeps four per-page tables in one eagerly built singleton: share callbacks, mini-program share
 * callbacks, share info by URL, and the name of the JS callback to answer. Every accessor is
 * synchronized on the instance, so calls from the bridge thread and from the main thread see one
 * state. Each setter replaces what the same page stored before, and each remover drops only that
 * page's entry.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-page share state: the share and mini-program callbacks of each web page (keyed by its
 * activity), the share info a page set for a URL, and the JS callback that answers the share.
 * Weak keys, so a finished activity that was not removed does not stay alive.
 */
public class ShareInstance {

    private static final ShareInstance INSTANCE = new ShareInstance();

    /**
     * Keys are compared with equals, which for an Activity is identity, so each activity instance
     * has its own entries.
     */
    private final Map<Context, ShareCallback> mShareCallbacks = new WeakHashMap<>();
    private final Map<Context, MiniProgramShareCallback> mMiniProgramShareCallbacks = new WeakHashMap<>();
    /**
     * Two levels, first the page and then the URL within that page, so one page can hold different
     * share info for each URL it visited.
     */
    private final Map<Context, Map<String, ShareInfo>> mShareInfos = new WeakHashMap<>();
    private final Map<Context, String> mShareJsCallBacks = new WeakHashMap<>();

    public static ShareInstance getInstance() {
        return INSTANCE;
    }

    public interface ShareCallback {
        void onShare(Activity activity, ShareInfo shareInfo, String callbackID);
    }

    public interface MiniProgramShareCallback {
        void onShare(Activity activity, ShareMiniProgramInfo miniProgramInfo, String callbackID);
    }

    public synchronized void setShareCallback(Context context, ShareCallback callback) {
        mShareCallbacks.put(context, callback);
    }

    public synchronized ShareCallback getShareCallback(Context context) {
        return mShareCallbacks.get(context);
    }

    public synchronized void removeShareCallback(Context context) {
        mShareCallbacks.remove(context);
    }

    public synchronized void setMiniProgramShareCallback(Context context, MiniProgramShareCallback callback) {
        mMiniProgramShareCallbacks.put(context, callback);
    }

    public synchronized MiniProgramShareCallback getMiniProgramShareCallback(Context context) {
        return mMiniProgramShareCallbacks.get(context);
    }

    public synchronized void removeMiniProgramShareCallback(Context context) {
        mMiniProgramShareCallbacks.remove(context);
    }

    /**
     * Creates the page's URL table on first use; setting a URL again replaces its info, while the
     * page's other URLs keep theirs.
     */
    public synchronized void setShareInfo(Context context, ShareInfo info, String url) {
        Map<String, ShareInfo> infos = mShareInfos.get(context);
        if (infos == null) {
            infos = new HashMap<>();
            mShareInfos.put(context, infos);
        }
        infos.put(url, info);
    }

    /**
     * The info the page set for this URL, or null when it set none.
     */
    public synchronized ShareInfo getShareInfo(Context context, String url) {
        Map<String, ShareInfo> infos = mShareInfos.get(context);
        return infos == null ? null : infos.get(url);
    }

    /**
     * Drops the info of every URL of the page at once.
     */
    public synchronized void removeShareInfo(Context context) {
        mShareInfos.remove(context);
    }

    public synchronized void setShareJsCallBack(Context context, String callbackName) {
        mShareJsCallBacks.put(context, callbackName);
    }

    public synchronized String getShareJsCallBack(Context context) {
        return mShareJsCallBacks.get(context);
    }

    public synchronized void removeShareJsCallBack(Context context) {
        mShareJsCallBacks.remove(context);
    }
}
