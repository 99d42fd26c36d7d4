package account.sdk;

/**
 * Callbacks for the start and end of registration and login; the int argument identifies the
 * register or login type.
 */
public interface AccountStateListener {

    /**
     * 注册回调
     *
     * @param registType
     */
    void onRegisterStarted(int registType);

    /**
     * 注册回调
     *
     * @param registType
     */
    void onRegisterFinished(int registType);

    /**
     * 登录回调
     *
     * @param loginType
     */
    void onLoginStarted(int loginType);

    /**
     * 登录回调
     *
     * @param loginType
     */
    void onLoginFinished(int loginType);
}
