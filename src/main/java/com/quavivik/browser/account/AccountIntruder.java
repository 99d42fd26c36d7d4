/*
 * Forwards every account call (login state, tokens, token refresh, club auth, login screen) to one
 * AccountHandler held by a process-wide singleton. The handler starts as AccountHandler.NULL and
 * is replaced through setAccountHandler, so callers can use getInstance() before the host installs
 * a real handler.
 */
package com.quavivik.browser.account;

import android.content.Context;

/**
 * 账户代理类
 */

public class AccountIntruder implements AccountHandler {

    /**
     * Never null: it starts as NULL and setAccountHandler ignores null, so the forwarding methods
     * need no null check.
     */
    private AccountHandler mAccountHandler = AccountHandler.NULL;

    private AccountIntruder() {
    }

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first touches this nested class.
     */
    public static class AccountIntruderSingleton {
        private static final AccountIntruder INSTANCE = new AccountIntruder();

        private AccountIntruderSingleton() {
        }
    }

    public static AccountIntruder getInstance() {
        return AccountIntruderSingleton.INSTANCE;
    }

    @Override
    public void closeTrial() {
        mAccountHandler.closeTrial();
    }

    @Override
    public int getInvalidAccessTokenCode() {
        return mAccountHandler.getInvalidAccessTokenCode();
    }

    @Override
    public String getRefreshToken() {
        return mAccountHandler.getRefreshToken();
    }

    @Override
    public String getUserToken() {
        return mAccountHandler.getUserToken();
    }

    @Override
    public boolean isLogin() {
        return mAccountHandler.isLogin();
    }

    @Override
    public void refreshToken(final Callback callback) {
        mAccountHandler.refreshToken(callback);
    }

    @Override
    public void requestClubAuth(RequestClubAuthCallback callback) {
        mAccountHandler.requestClubAuth(callback);
    }

    @Override
    public void requestClubAuth(RequestClubAuthCookieCallback callback) {
        mAccountHandler.requestClubAuth(callback);
    }

    /**
     * A null argument keeps the current handler rather than clearing it.
     */
    public void setAccountHandler(AccountHandler accountHandler) {
        if (accountHandler != null) {
            mAccountHandler = accountHandler;
        }
    }

    @Override
    public void startLoginActivity(Context context) {
        mAccountHandler.startLoginActivity(context);
    }
}
