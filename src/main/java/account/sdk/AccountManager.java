/*
 * Holds the signed-in user as a process-wide singleton, persists it as JSON in preferences and
 * mirrors its id and access token into AppConfig. Login entry points record a login type and go
 * through saveLoginInfo and setUserInfo, which replace the cached UserInfo, save it and fire
 * onLogin to each registered listener. Token refresh and profile fetches feed server data back
 * through mergeUserInfo, which updates the cached object in place, fires onUserInfoUpdated and
 * saves again. Logout runs clearLoginState, which resets the user to the UserInfo.NULL sentinel
 * and wipes related preferences, static dialog state and auth cookies before listeners hear
 * onLogout.
 */
package account.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.quavivik.account.AccountOption;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.base.SingleAccessTokenRequest;
import com.quavivik.account.api.model.req.RefreshTokenRequest;
import com.quavivik.account.api.model.resp.GetUserBasicInfoResponse;
import com.quavivik.account.api.model.resp.RefreshTokenResponse;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.social.sdk.SocialPlatform;

import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import app.account.util.WeiboTokenStore;
import account.phone.dialog.RegisterPhoneDialog;
import app.activity.LoginLauncher;
import app.analytics.Analytics;
import app.base.AppConfig;
import app.http.model.HttpClientHolder;
import app.jsbridge.userinfo.UserInfoMapper;
import app.user.status.UserSecurityStatus;
import app.util.AesCipher;
import app.util.JsonUtils;
import app.util.Logger2;
import app.util.ParseUtils;
import app.util.ToastUtils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountManager {

    /**
     * Result of fetchUserBasicInfo; within this class onError is only ever called with false.
     */
    public interface UserInfoLoadCallback {

        void onUserInfoLoaded(UserInfo userInfo);

        void onError(boolean isAuthError);
    }

    /**
     * Outcome of refreshToken. On a server error refreshToken calls onRefreshFailed and then
     * onRefreshError on the same callback, so an implementer that handles both must guard against
     * reacting twice, as fetchUserBasicInfo does.
     */
    public interface RefreshTokenCallback {

        @Deprecated
        void onRefreshFailed();

        void onRefreshSuccess();

        void onRefreshError(int httpStatus, RefreshTokenResponse response);
    }

    /**
     * Told of login from setUserInfo, of profile changes from notifyUserInfoChanged, and of logout
     * from notifyLogout after the state has already been cleared.
     */
    public interface AccountChangeListener {
        void onLogin(UserInfo userInfo);

        void onUserInfoUpdated(UserInfo userInfo);

        void onLogout();
    }

    public interface FinishListener {
        void onFinish();
    }

    public interface LogoutCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Starts as the UserInfo.NULL sentinel and returns to it on logout; setUserInfo ignores null,
     * so this class's own paths keep it non-null.
     */
    public UserInfo userInfo = UserInfo.NULL;
    /**
     * Iterated directly during notifications, so a listener that adds or removes listeners from
     * inside a callback makes the ArrayList iterator throw ConcurrentModificationException.
     */
    public List<AccountChangeListener> listeners = new ArrayList<AccountChangeListener>();

    public String accountChannel;
    public PreferenceHelper preferences;
    public FinishListener finishListener;
    public static LogoutCallback logoutListener;
    /**
     * Stays null until setAccountOption is called; AccountSdk.getCurrentOption falls back to its
     * own default while it is null.
     */
    public AccountOption accountOption = null;

    /**
     * Restores the last saved user from the "userinfo" JSON, with preferences opened through
     * AppConfig's app context. Only a record with a positive user id is adopted and pushed into
     * AppConfig; otherwise the sentinel is kept.
     */
    public AccountManager() {
        preferences = PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext());

        UserInfo user = JsonUtils.fromJson(preferences.getString("userinfo", FirstUseChecker.firstUseKey), UserInfo.class);
        if (user != null && user.getUserId() > 0) {
            userInfo = user;
            AppConfig.getInstance().setUserId(userInfo.getUserId());
            AppConfig.getInstance().setAccessToken(userInfo.getAccessToken());
        } else {
            userInfo = UserInfo.NULL;
        }
    }

    public static AccountManager getInstance() {
        return AccountManager.SingletonHolder.getInstance();
    }

    /**
     * INSTANCE is built when this nested class is first initialized, normally on the first
     * getInstance call, so the constructor's preference read happens then.
     */
    public static class SingletonHolder {
        public static final AccountManager INSTANCE = new AccountManager();

        public static AccountManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 登录通行证账号
     *
     * @param context
     * @param userInfo
     */
    public void loginWithPassportAccount(Context context, UserInfo userInfo) {
        // The flag is written before saveLoginInfo, so it is already set when listeners receive
        // onLogin.
        preferences.putBoolean("is_quavivik_account_login", true);
        saveLoginInfo(context, userInfo, "1");
        Analytics.getInstance().logInfo("1");
    }

    /**
     * 登录第三方账号
     *
     * @param context
     * @param userInfo
     * @param socialPlatform 第三方平台
     */
    public void loginWithSocialPlatform(Context context, UserInfo userInfo, int socialPlatform) {
        preferences.putBoolean("is_quavivik_account_login", false);
        String loginType = "";
        // Maps the platform to a login-type code that is stored as last_login_type and also logged
        // to analytics; for example PLATFORM_QQ gives "2". A platform with no case here keeps the
        // empty code and logs nothing.
        switch (SocialPlatform.valueOf(socialPlatform)) {
            case PLATFORM_WEIXIN:
                loginType = "3";
                Analytics.getInstance().logInfo("3");
                break;
            case PLATFORM_SINA:
                loginType = "4";
                Analytics.getInstance().logInfo("4");
                break;
            case PLATFORM_QQ:
                loginType = "2";
                Analytics.getInstance().logInfo("2");
                break;
            case PLATFORM_HUAWEI:
                loginType = "5";
                Analytics.getInstance().logInfo("5");
                break;
            case PLATFORM_ONEKEY:
                loginType = "6";
                Analytics.getInstance().logInfo("6");
                break;
        }
        saveLoginInfo(context, userInfo, loginType);
    }

    /**
     * 登录其他账号
     *
     * @param context
     * @param userInfo
     */
    public void loginWithOtherAccount(Context context, UserInfo userInfo) {
        //无登录方式
        preferences.putBoolean("is_quavivik_account_login", false);
        saveLoginInfo(context, userInfo, "");
        Analytics.getInstance().logInfo("");
    }

    /**
     * State is cleared before notifying, so listeners that read getUserInfo or isLoggedIn inside
     * onLogout already see the logged-out sentinel.
     */
    public final void notifyLogout() {
        clearLoginState();
        for (AccountChangeListener listener : listeners) {
            listener.onLogout();
        }
    }

    /**
     * The context is not used; this is the same as notifyLogout.
     */
    public void logout(Context context) {
        notifyLogout();
    }


    /**
     * Stores the password encrypted with AesCipher's default key. If encryption throws, the error
     * is only printed and the previously stored value stays as it was.
     */
    public void  savePreviousPassword(String pwd) {
        try {
            preferences.putString("previous_user_password", AesCipher.encryptWithDefaultKey(pwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void savePreviousUserId(String userId) {
        preferences.putString("previous_user_id", userId);
    }

    public void savePreviousUserName(String userName) {
        preferences.putString("previous_user_name", userName);
    }

    /**
     * 获取原有的用户名
     *
     * @return username
     */
    public String getPreviousUserName() {
        return preferences.getString("previous_user_name", "");
    }

    /**
     * 获得原有的用户密码
     *
     * @return password
     */
    public String getPreviousPassword() {
        // Returns the empty string when nothing was stored, when clearPreviousUser blanked it, or
        // when decryption throws.
        String password = "";

        try {
            String encryptedPassword = preferences.getString("previous_user_password", "");
            if (!TextUtils.isEmpty(encryptedPassword)) {
                password = AesCipher.decryptWithDefaultKey(encryptedPassword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return password;
    }

    /**
     * 获得原用户的ID
     *
     * @return userId
     */
    public String getPreviousUserId() {
        return preferences.getString("previous_user_id", "");
    }

    /**
     * Reports a refresh_token page start to analytics, then posts the request; the outcome arrives
     * asynchronously through the callback below.
     */
    public void refreshToken(final String refreshToken, final RefreshTokenCallback callback) {
        Analytics.getInstance().onPageStart(AppConfig.getInstance().getAppContext(), "refresh_token");
        AccountApi2.getInstance().refreshToken(AppConfig.getInstance().getAppContext(), RefreshTokenRequest.instance(refreshToken), new AvatarResponseCallback<RefreshTokenResponse>() {
            // Server error path: reports the response code as a refresh_token_error event, then
            // calls both failure methods in order, and returns false in every case.
            @Override
            public boolean shouldShowServerMessage(int httpStatus, RefreshTokenResponse response) {
                HashMap<String, String> properties = new HashMap<String, String>();
                properties.put("error_code", Integer.toString(response.getCode()));
                Analytics.getInstance().trackEventInContext(AppConfig.getInstance().getAppContext(), "refresh_token_error", properties);
                if (null != callback) {
                    callback.onRefreshFailed();
                    callback.onRefreshError(httpStatus, response);
                }
                return false;
            }

            @Override
            public void onDataReceived(RefreshTokenResponse refreshTokenResponse) {
                String accessToken = refreshTokenResponse.getData().getAccessToken();
                String refreshToken = refreshTokenResponse.getData().getRefreshToken();
                long expireIn = Long.valueOf(refreshTokenResponse.getData().getExpireIn());

                // The new tokens are written onto the cached UserInfo itself. Merging that same
                // object into itself then changes no field, but it still reaches
                // notifyUserInfoChanged, which tells listeners and persists the new tokens.
                peekUserInfo(AccountManager.this).setAccessToken(accessToken);
                peekUserInfo(AccountManager.this).setRefreshToken(refreshToken);
                peekUserInfo(AccountManager.this).setExpireIn(expireIn);
                mergeUserInfo(peekUserInfo(AccountManager.this));

                if (null != callback) {
                    callback.onRefreshSuccess();
                }
            }
        });
    }


    /**
     * Null and already-registered listeners (compared by equals) are ignored, so registering the
     * same listener twice still yields one notification per event.
     */
    public void addAccountChangeListener(AccountChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Clears the cookie jars of both the system WebView and the com.tencent.smtt WebView, then
     * removes only the auth cookies from the cookie store of HttpClientHolder's java.net
     * CookieManager.
     */
    public void clearCookies() {
        // API 21 and up use the asynchronous removal calls with no completion callback, followed
        // by flush; older versions wrap the removal in CookieSyncManager start, stop and sync.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().flush();
            com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookies(null);
            com.tencent.smtt.sdk.CookieManager.getInstance().removeSessionCookies(null);
            com.tencent.smtt.sdk.CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(AppConfig.getInstance().getAppContext());
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();

            com.tencent.smtt.sdk.CookieSyncManager tencentCookieManager = com.tencent.smtt.sdk.CookieSyncManager.createInstance(AppConfig.getInstance().getAppContext());
            tencentCookieManager.startSync();
            com.tencent.smtt.sdk.CookieManager tencentCookie = com.tencent.smtt.sdk.CookieManager.getInstance();
            tencentCookie.removeAllCookie();
            tencentCookie.removeSessionCookie();
            tencentCookieManager.stopSync();
            tencentCookieManager.sync();
        }

        // A missing manager, store or URI list ends the pass quietly, since there is nothing to
        // remove.
        java.net.CookieManager manager = HttpClientHolder.INSTANCE.getCookieManager();
        if (manager == null) {
            return;
        }

        CookieStore store = manager.getCookieStore();
        if (store == null) {
            return;
        }

        List<URI> uris = store.getURIs();
        if (uris == null || uris.isEmpty()) {
            return;
        }
        for (URI uri : uris) {
            if (uri == null) {
                continue;
            }

            List<HttpCookie> cookies = store.get(uri);
            if (cookies == null || cookies.isEmpty()) {
                continue;
            }

            for (HttpCookie cookie : cookies) {
                if (cookie == null) {
                    continue;
                }

                // Only cookies named hj_token, ClubAuth_DEV or ClubAuth, in any letter case, are
                // removed; every other cookie in the store survives.
                if (!"hj_token".equalsIgnoreCase(cookie.getName())
                        && !"ClubAuth_DEV".equalsIgnoreCase(cookie.getName())
                        && !"ClubAuth".equalsIgnoreCase(cookie.getName())) {
                    continue;
                }

                store.remove(uri, cookie);
            }
        }
    }

    /**
     * Blanks the values instead of removing the keys; the getters then return "", and
     * getPreviousPassword skips decryption because the value is empty.
     */
    public void clearPreviousUser() {
        preferences.putString("previous_user_name", "");
        preferences.putString("previous_user_id", "");
        preferences.putString("previous_user_password", "");
    }

    public void clearAccountOption() {
        accountOption = null;
    }

    /**
     * userInfo is reset before saveUserInfo runs, so the persisted record is replaced by the
     * sentinel. The later steps drop login-related preferences, the phone-registration dialog's
     * static fields, the Weibo token, AppConfig's id and token, and the auth cookies.
     */
    public final void clearLoginState() {
        UserSecurityStatus.INSTANCE.removeStatusKeys();
        userInfo = UserInfo.NULL;

        // 设置未登录
        Analytics.getInstance().trackPage(null);
        Analytics.getInstance().logInfo("");
        saveUserInfo();
        preferences.remove("is_quavivik_account_login");
        preferences.remove("last_show_key");
        preferences.remove("last_audio_key");
        RegisterPhoneDialog.lastMaskInput = null;
        RegisterPhoneDialog.cachedMaskCode = null;
        RegisterPhoneDialog.lastPhone = null;
        RegisterPhoneDialog.audioHintShown = false;

        WeiboTokenStore.clearWeiboToken(AccountConfig.getInstance().getContext());
        AppConfig.getInstance().setUserId(0L);
        AppConfig.getInstance().setAccessToken(null);
        clearCookies();
    }

    @Deprecated
    public void clearSupportTrial() {
        preferences.putBoolean("is_support_trial", false);
    }

    /**
     * Writes the in-memory user to the same "userinfo" key that the constructor reads back on the
     * next start.
     */
    public final void saveUserInfo() {
        String userInfoJson = JsonUtils.toJson(userInfo);
        preferences.putString("userinfo", userInfoJson);
    }

    /**
     * Listeners are told first, and the state is persisted afterwards.
     */
    public void notifyUserInfoChanged() {
        for (AccountChangeListener listener : listeners) {
            listener.onUserInfoUpdated(userInfo);
        }
        saveUserInfo();
    }

    public String getAccountChannel() {
        return accountChannel;
    }

    public void setAccountChannel(String accountChannel) {
        this.accountChannel = accountChannel;
    }

    public FinishListener getLoginFinishListener() {
        return finishListener;
    }

    /**
     * Falls back to "" when the lookup throws, for example when getProfile returns null.
     */
    public String getOrgCode() {
        try {
            return userInfo.getProfile().getOrgCode();
        } catch (Exception e) {
            return "";
        }
    }

    public String getRefreshToken() {
        return userInfo.getRefreshToken();
    }

    /**
     * Changes only the in-memory object; the value is persisted on the next saveUserInfo call.
     */
    public void setRefreshToken(String refreshToken) {
        userInfo.setRefreshToken(refreshToken);
    }

    public AccountOption getAccountOption() {
        return accountOption;
    }

    public void setAccountOption(AccountOption options) {
        accountOption = options;
    }

    public long getUserId() {
        return userInfo.getUserId();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 返回缓存的userInfo
     */
    public static UserInfo peekUserInfo(AccountManager manager) {
        // Returns the live object the manager holds, so setters called on the result change the
        // cached user directly, which refreshToken relies on.
        return manager.userInfo;
    }

    public String getUserName() {
        return userInfo.getUserName();
    }

    @Deprecated
    public String getAccessToken() {
        return userInfo.getAccessToken();
    }

    /**
     * Also copies the token into AppConfig so both hold the same value; nothing is saved to
     * preferences until saveUserInfo runs.
     */
    @Deprecated
    public void setAccessToken(String accessToken) {
        userInfo.setAccessToken(accessToken);
        AppConfig.getInstance().setAccessToken(userInfo.getAccessToken());
    }

    /**
     * A UserInfo.NULL sentinel counts as logged out whatever its id.
     */
    public boolean isLoggedIn() {
        // 判断本地userInfo的userId字段是否大于0，标识是否登录
        return userInfo != null && userInfo != UserInfo.NULL && userInfo.getUserId() > 0;
    }

    /**
     * Does nothing when logged out, so the callback is not called in that case. On success the
     * server profile is merged into the cached user; a 50000 code triggers a token refresh, and
     * any other error code reaches no callback from here.
     */
    @Deprecated
    public void fetchUserBasicInfo(final UserInfoLoadCallback callback) {
        if (isLoggedIn()) { // 已经登录
            AccountApi2.getInstance().getUserBasicInfo(AppConfig.getInstance().getAppContext(), SingleAccessTokenRequest.instance(getAccessToken()), new AvatarResponseCallback<GetUserBasicInfoResponse>() {
                @Override
                public boolean shouldShowServerMessage(int httpStatus, GetUserBasicInfoResponse serverResponse) {
                    // 返回码为50000时刷新token
                    if (serverResponse.getCode() == 50000) {
                        AccountManager.getInstance().refreshToken(AccountManager.getInstance().getRefreshToken(), new RefreshTokenCallback() {
                            // Set by onRefreshFailed because refreshToken's error path calls
                            // onRefreshFailed and then onRefreshError. The flag makes the second
                            // call return early, so the caller is told once and the login screen
                            // opens once.
                            private boolean failureHandled;

                            @Override
                            public void onRefreshFailed() {
                                failureHandled = true;
                                // 刷新token失败，则回调
                                if (null != callback) {
                                    callback.onError(false);
                                } else {
                                    ToastUtils.showResId(AppConfig.getInstance().getAppContext(), R.string.invalid_login);
                                    LoginLauncher.launchDefault(AppConfig.getInstance().getAppContext());
                                }
                            }

                            // A successful refresh does not retry the profile request.
                            @Override
                            public void onRefreshSuccess() {

                            }

                            @Override
                            public void onRefreshError(int httpStatus, RefreshTokenResponse response) {
                                if (failureHandled) {
                                    return;
                                }
                                if (null != callback) {
                                    callback.onError(false);
                                } else {
                                    ToastUtils.showResId(AppConfig.getInstance().getAppContext(), R.string.invalid_login);
                                    LoginLauncher.launchDefault(AppConfig.getInstance().getAppContext());
                                }
                            }
                        });
                    }
                    return false;
                }

                @Override
                public void onDataReceived(GetUserBasicInfoResponse basicInfoResponse) {
                    // 服务器返回正确时，合并新的userInfo
                    UserInfo localFreshUserInfo = UserInfoMapper.fromBasicInfo(basicInfoResponse.getData());
                    String mobile = basicInfoResponse.getData().getMobile();
                    // The mobile number arrives Base64-encoded; it is decoded and turned into a
                    // String with the platform default charset.
                    if (!TextUtils.isEmpty(mobile)) {
                        localFreshUserInfo.setMobile(new String(Base64.decode(mobile.getBytes(), Base64.DEFAULT)));
                    }
                    // Merging ignores the fetched data if its user id differs from the cached one.
                    mergeUserInfo(localFreshUserInfo);
                    if (null != callback) {
                        callback.onUserInfoLoaded(peekUserInfo(AccountManager.this));
                    }
                }
            });
        }
    }

    public void removeAccountChangeListener(AccountChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Copies into the cached user only the fields that are set and differ: strings when non-null,
     * tokens when non-empty, expireIn when positive, so a source can never blank a field. For
     * example, a source with avatar "a.png" and nickName null changes only the avatar. A different
     * user id returns without notifying; otherwise listeners are notified and the user is saved
     * even when no field changed.
     */
    public void mergeUserInfo(UserInfo source) {
        if (userInfo.getUserId() != source.getUserId()) {
            return; // 不是自己的用户对象，忽略
        }
        if (source.getAvatar() != null && !source.getAvatar().equals(userInfo.getAvatar())) {
            userInfo.setAvatar(source.getAvatar());
        }
        if (source.getUserName() != null && !source.getUserName().equals(userInfo.getUserName())) {
            userInfo.setUserName(source.getUserName());
        }
        if (source.getEmail() != null && !source.getEmail().equals(userInfo.getEmail())) {
            userInfo.setEmail(source.getEmail());
        }
        if (source.getMobile() != null && !source.getMobile().equals(userInfo.getMobile())) {
            userInfo.setMobile(source.getMobile());
        }

        if (!TextUtils.isEmpty(source.getAccessToken()) && !source.getAccessToken().equals(userInfo.getAccessToken())) {
            userInfo.setAccessToken(source.getAccessToken());
        }
        if (!TextUtils.isEmpty(source.getRefreshToken()) && !source.getRefreshToken().equals(userInfo.getRefreshToken())) {
            userInfo.setRefreshToken(source.getRefreshToken());
        }
        if (source.getNickName() != null && !source.getNickName().equals(userInfo.getNickName())) {
            userInfo.setNickName(source.getNickName());
        }
        if (source.getSignature() != null && !source.getSignature().equals(userInfo.getSignature())) {
            userInfo.setSignature(source.getSignature());
        }
        if (source.getExpireIn() > 0 && source.getExpireIn() != userInfo.getExpireIn()) {
            userInfo.setExpireIn(source.getExpireIn());
        }
        notifyUserInfoChanged();
    }

    /**
     * Null input is logged and ignored, which leaves last_login_type untouched; otherwise the type
     * is stored before setUserInfo notifies listeners.
     */
    public final void saveLoginInfo(Context context, UserInfo userInfoNew, String loginType) {
        if (userInfoNew == null) {
            Logger2.debugTagged("AccountManager", "userInfo param is invalid.");
            return;
        }
        // 保存登录模式
        preferences.putString("last_login_type", loginType);
        // 保存登录的userInfo
        setUserInfo(userInfoNew);
    }

    /**
     * Takes the given object itself as the cached user. It then reports the id to analytics,
     * persists the user, mirrors id and token into AppConfig, and fires onLogin last, so listeners
     * see the saved state.
     */
    public final void setUserInfo(UserInfo user) {
        if (user == null) {
            return;
        }

        userInfo = user;

        Analytics.getInstance().trackPageLegacy(AccountConfig.getInstance().getContext(), ParseUtils.longToString(userInfo.getUserId()));
        // 保存到文件中
        saveUserInfo();

        // 保存userId
        AppConfig.getInstance().setUserId(userInfo.getUserId());
        AppConfig.getInstance().setAccessToken(userInfo.getAccessToken());

        for (AccountChangeListener listener : listeners) {
            listener.onLogin(userInfo);
        }
    }
}
