/*
 * Tracks the web session's cookie expiry time and the app's background flag in one shared
 * instance, and fans login and logout events out to observers. setCookieExpiry turns a seconds
 * timestamp into milliseconds, and substitutes a one-day window when that time has already passed.
 * checkCookieExpiry then compares the stored time with the current time plus a margin chosen by
 * the caller's tag. Observers are held through WeakReference, so registering one does not by
 * itself keep it reachable.
 */
package com.quavivik.browser;

import app.util.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebBrowserAccountHelper {
    /**
     * Tags passed to checkCookieExpiry to choose how much remaining lifetime still counts as
     * valid.
     */
    public static final String CHECK_IN_LIFECYCLE = "check_in_lifecycle";
    public static final String CHECK_IN_LOAD_URL = "check_in_load_url";

    public interface WebAccountObserver {

        /**
         * 登录
         */
        void onLogin();

        /**
         * 登出
         */
        void onLogout();
    }

    /**
     * volatile lets the double-checked locking in instance() publish a fully constructed object to
     * other threads.
     */
    private static volatile WebBrowserAccountHelper sInstance = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static WebBrowserAccountHelper instance() {
        if (sInstance == null) {
            synchronized (WebBrowserAccountHelper.class) {
                if (sInstance == null) {
                    sInstance = new WebBrowserAccountHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Entries whose referent has been collected stay in the list; dispatch skips them but nothing
     * here prunes them.
     */
    private List<WeakReference<WebAccountObserver>> mCommentObservers = new ArrayList<WeakReference<WebAccountObserver>>();

    // cookie过期时间（毫秒）
    private long mCookieExpiry = 0;

    /**
     * Only stored and returned here; no logic in this class reads it.
     */
    private boolean mIsBackGround = false;

    public WebBrowserAccountHelper() {

    }

    /**
     * fromRequest must be non-null because equals is called on it; any other string adds no
     * margin. Example: with expiry at now plus 10 minutes, the lifecycle tag gives false and the
     * load-url tag gives true.
     */
    public boolean checkCookieExpiry(String fromRequest) {
        long currTime = System.currentTimeMillis();
        if (fromRequest.equals(CHECK_IN_LIFECYCLE)) {
            // 生命周期检查时，剩余不足1800000毫秒就视为过期
            currTime += 1800000;
        } else if (fromRequest.equals(CHECK_IN_LOAD_URL)) {
            // 加载url检查时，剩余不足1分钟就视为过期
            currTime += 60000;
        }

        Logger2.debugWithCaller("clubAuth -> currTime: " + currTime + " expiryTime: " + mCookieExpiry);
        // Strict comparison, so an expiry of 0 (never set) always yields false.
        return mCookieExpiry > currTime;
    }

    public long getCookieExpiry() {
        return mCookieExpiry;
    }

    /**
     * 是否处于后台
     */
    public boolean getIsBackGround() {
        return mIsBackGround;
    }

    public void onLogin() {
        for (WeakReference<WebAccountObserver> observerWeakReference : mCommentObservers) {
            if (observerWeakReference.get() != null) {
                observerWeakReference.get().onLogin();
            }
        }
    }

    public void onLogout() {
        for (WeakReference<WebAccountObserver> observerWeakReference : mCommentObservers) {
            if (observerWeakReference.get() != null) {
                observerWeakReference.get().onLogout();
            }
        }
    }

    /**
     * Duplicates are detected by identity (==), not equals, so the same object is never stored
     * twice.
     */
    public void registerObserver(WebAccountObserver accountObserver) {
        if (accountObserver == null) {
            return;
        }
        for (WeakReference<WebAccountObserver> webAccountObserverWeakReference : mCommentObservers) {
            if (webAccountObserverWeakReference != null && accountObserver == webAccountObserverWeakReference.get()) {
                return;
            }
        }
        WeakReference<WebAccountObserver> weakReference = new WeakReference<WebAccountObserver>(accountObserver);
        mCommentObservers.add(weakReference);

    }

    /**
     * Treats the argument as seconds: 1700000000 becomes 1700000000000 ms. A result at or before
     * the current time, including 0, is replaced by now plus 86400000 ms.
     */
    public void setCookieExpiry(long cookieExpiry) {
        Logger2.debugWithCaller("KKK cookieExpiry: " + cookieExpiry);
        mCookieExpiry = cookieExpiry * 1000;

        if (mCookieExpiry <= System.currentTimeMillis()) {
            mCookieExpiry = System.currentTimeMillis() + (24 * 3600 * 1000);
            Logger2.debugWithCaller("KKK mCookieExpiry is early system time: " + cookieExpiry);
        }

    }

    public void setIsBackGround(boolean isBackGround) {
        mIsBackGround = isBackGround;
    }

    public void unRegisterObserver(WebAccountObserver accountObserver) {
        if (accountObserver == null) {
            return;
        }
        for (WeakReference<WebAccountObserver> webAccountObserverWeakReference : mCommentObservers) {
            if (webAccountObserverWeakReference != null && accountObserver == webAccountObserverWeakReference.get()) {
                // The break right after removal keeps the for-each iterator from advancing over a
                // modified list, which would throw ConcurrentModificationException.
                mCommentObservers.remove(webAccountObserverWeakReference);
                break;
            }
        }
    }
}
