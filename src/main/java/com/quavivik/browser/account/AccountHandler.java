/*
 * Declares the account operations the browser calls, together with a NULL implementation that
 * reports no login and empty tokens and answers every callback with failure. Asynchronous work
 * reports back through the three nested callback interfaces. The two requestClubAuth overloads
 * differ only in whether success also carries the cookie's expiry.
 */
package com.quavivik.browser.account;

import android.content.Context;

import java.util.List;

/**
 * What the browser needs from the app's account layer: the tokens, the login state, the login
 * page, and the exchange of the access token for the web pages' account cookie. The app hands its
 * implementation to AccountIntruder.
 */
public interface AccountHandler {

    /**
     * Stands in until the app sets its handler: nobody is logged in and every request fails.
     */
    AccountHandler NULL = new AccountHandler() {
        @Override
        public void closeTrial() {
        }

        @Override
        public int getInvalidAccessTokenCode() {
            // -1 is what NULL reports; implementations return their own code.
            return -1;
        }

        @Override
        public String getRefreshToken() {
            return "";
        }

        @Override
        public String getUserToken() {
            return "";
        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        public void refreshToken(Callback callback) {
            // Null callbacks are allowed here and in both requestClubAuth overloads, and the
            // failure is reported synchronously, before the call returns.
            if (callback != null) {
                callback.onFailure();
            }
        }

        @Override
        public void requestClubAuth(RequestClubAuthCallback callback) {
            if (callback != null) {
                callback.onFailure(-1);
            }
        }

        @Override
        public void requestClubAuth(RequestClubAuthCookieCallback callback) {
            if (callback != null) {
                callback.onFailure(-1);
            }
        }

        @Override
        public void startLoginActivity(Context context) {
        }
    };

    void closeTrial();

    int getInvalidAccessTokenCode();

    String getRefreshToken();

    String getUserToken();

    boolean isLogin();

    void refreshToken(Callback callback);

    void requestClubAuth(RequestClubAuthCallback callback);

    void requestClubAuth(RequestClubAuthCookieCallback callback);

    void startLoginActivity(Context context);

    interface Callback {
        void onSuccess();

        void onFailure();
    }

    interface RequestClubAuthCallback {
        /**
         * Gives one cookie name and value, with the list of domains it is to be set for.
         */
        void onSuccess(String cookieKey, String cookieValue, List<String> domainList);

        void onFailure(int errorCode);
    }

    interface RequestClubAuthCookieCallback {
        /**
         * Same as RequestClubAuthCallback, plus cookieExpiry.
         */
        void onSuccess(String cookieKey, String cookieValue, List<String> domainList, long cookieExpiry);

        void onFailure(int errorCode);
    }
}
