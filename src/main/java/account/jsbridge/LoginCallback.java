/*
 * Receives the outcome of a social login: info, cancel, or error.
 */
package account.jsbridge;

import app.social.login.SocialLoginInfo;

public interface LoginCallback {
    void onComplete(SocialLoginInfo info);
    void onCancel();
    void onError(String error);
}
