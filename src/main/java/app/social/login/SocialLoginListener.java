package app.social.login;

/**
 * The outcome of a social platform's sign-in.
 */
public interface SocialLoginListener {
    /**
     * The three outcomes a sign-in reports: the info on success, a cancel, or an error text.
     */
    void onComplete(SocialLoginInfo info);

    void onCancel();

    void onError(String error);
}
